/*
 * Tests the edit-profile screen in two ways. open() builds it directly from a hand-made section of
 * four fields (name, date of birth, gender, blood group), passed the same way the student-info tab
 * passes it. One test reaches the screen through the tab instead. Each test fills fields through
 * the row view holders, presses save, and checks the profile the backend stub stored, the toast
 * shown, and the result the screen sets for its caller.
 */
package app.ui.editprofile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import app.profile.nextStarted
import app.profile.openTab
import app.profile.rows
import app.studentinfo.StudentInfoFragment
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import app.ui.editprofile.info.ProfileFieldViewHolder
import co.classplus.app.data.model.studentprofile.info.InfoAdapterModel
import co.classplus.app.data.model.studentprofile.info.InfoItemModel
import co.classplus.app.ui.common.edituserprofile.EditUserProfile
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class EditProfileTest {

    private lateinit var backend: BackendStub
    private lateinit var student: BackendStub.User

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        // This is the student whose profile is edited; the saved fields are checked in its profile
        // map.
        student = backend.addUser(BackendStub.STUDENT, "Sam Student", "9123456780", null)
    }

    /**
     * isValueEditable is 1 on every field, so every row accepts input; a mandatory value of 1
     * marks a required field.
     */
    private fun field(id: Int, name: String, type: String, value: String?, mandatory: Int = 0, options: String? = null) =
        InfoItemModel().apply {
            this.id = id; subSectionName = name; this.type = type; this.value = value
            isMandatory = mandatory; isValueEditable = 1; this.options = options
        }

    /** Opened as the student-info tab opens it: the section in a bundle, the user and the row. */
    private fun open(): EditUserProfile {
        val section = InfoAdapterModel().apply {
            sectionId = 7; sectionName = "Personal details"
            // Field ids 1 to 4 sit at rows 0 to 3, so row 1 is the date and row 3 the blood group;
            // the options JSON gives the radio group its two labels.
            subSections = arrayListOf(
                field(1, "Name", "text", "Sam", 1),
                field(2, "Date of birth", "date", ""),
                field(3, "Gender", "radio", "Male", options = """[{"label":"Male"},{"label":"Female"}]"""),
                field(4, "Blood group", "text", "", 1))
        }
        val intent = Intent().putExtra(EditUserProfile.bundleKey(), Bundle().apply { putParcelable(EditUserProfile.bundleKey(), section) })
            .putExtra(EditUserProfile.studentIdKey(), student.id).putExtra(EditUserProfile.positionKey(), 2)
        return Robolectric.buildActivity(EditUserProfile::class.java, intent).setup().get()
    }

    private fun row(screen: EditUserProfile, position: Int) =
        screen.findViewById<RecyclerView>(R.id.rv_fields).findViewHolderForAdapterPosition(position) as ProfileFieldViewHolder

    @Test
    fun textDateAndChoiceFieldsAreSaved() {
        val screen = open()
        row(screen, 3).valueInput.setText("O+")
        val gender = row(screen, 2).itemView.findViewById<RadioGroup>(R.id.radio)
        (0 until gender.childCount).map { gender.getChildAt(it) as RadioButton }.first { it.text == "Female" }.performClick()
        row(screen, 1).datePickerView.performClick()
        // The click posts the date picker fragment, so the looper is idled before the fragment is
        // looked up by tag.
        ShadowLooper.idleMainLooper()
        val picker = screen.supportFragmentManager.findFragmentByTag("DatePickerFragment")!!
        (picker as androidx.fragment.app.DialogFragment).dialog.let { it as DatePickerDialog }.apply {
            // DatePickerDialog counts months from zero, so 4 is May, and the field shows
            // day/month/year as 09/05/2001.
            updateDate(2001, 4, 9)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        ShadowLooper.idleMainLooper()
        assertEquals("09/05/2001", row(screen, 1).datePickerView.text.toString())

        screen.findViewById<android.widget.Button>(R.id.save).performClick()
        waitUntil("the save") { screen.isFinishing }
        // Name keeps its value Sam because untouched fields are sent too, and the gender is stored
        // as its label.
        assertEquals(mapOf(1 to "Sam", 2 to "09/05/2001", 3 to "Female", 4 to "O+"), student.profile)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        // The position from the intent, 2, comes back, so the caller knows which row to update.
        assertEquals(2, result.getIntExtra(EditUserProfile.positionKey(), -1))
        val saved = result.getBundleExtra(EditUserProfile.bundleKey())!!.getParcelable<InfoAdapterModel>(EditUserProfile.bundleKey())!!
        // subSections[3] is the blood group field, and it carries the new value back to the
        // caller.
        assertEquals("O+", saved.subSections[3].value)
    }

    @Test
    fun aNameTheBackendRequiresIsNotSentEmpty() {
        val tab = openTab<StudentInfoFragment>(student, "info")
        val sections = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the sections") { sections.adapter?.itemCount == 2 }
        sections.rows()[0].findViewById<View>(R.id.editLayout).performClick()
        val screen = Robolectric.buildActivity(EditUserProfile::class.java,
            tab.requireActivity().nextStarted(EditUserProfile::class.java).intent).setup().get()
        // The name is mandatory in the section the backend gives, so clearing it must be caught on
        // the screen.
        row(screen, 0).valueInput.setText("")
        screen.findViewById<android.widget.Button>(R.id.save).performClick()
        assertEquals("Name is required", ShadowToast.getTextOfLatestToast())
        // No profile PUT reached the backend, so the check happens before any request is made.
        assertFalse(backend.requests().any { it.startsWith("PUT") && it.contains("/profile/") })
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aFailedSaveStaysOnTheScreenWithTheReason() {
        // Makes the stub fail the section save route, which is written with {id} in place of the
        // user and section ids.
        backend.down.add("PUT v2/users/{id}/profile/sections/{id}")
        val screen = open()
        row(screen, 3).valueInput.setText("B+")
        screen.findViewById<android.widget.Button>(R.id.save).performClick()
        // The toast shows the unavailable-service message; waiting for it covers the asynchronous
        // failure.
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() == "Service unavailable, try again later" }
        // After the failure the screen stays open, and the student's profile stays empty.
        assertFalse(screen.isFinishing)
        assertTrue(student.profile.isEmpty())
    }
}
