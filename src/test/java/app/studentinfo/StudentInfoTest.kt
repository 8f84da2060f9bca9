/*
 * Drives the student-info tab through Robolectric: a tutor logs in against a fresh backend stub,
 * the tab is opened for a student, and the test waits on the section list before tapping rows.
 * Intents the tab starts are read back from the activity with nextStarted and nextStartedWhere
 * instead of being launched. The save test is the exception: it builds the edit screen from the
 * captured intent and hands the result back with receiveResult, so the profile header can be
 * checked. Each test begins with TestBackend.fresh(), so it starts from an emptied backend.
 */
package app.studentinfo

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.nextStarted
import app.profile.nextStartedWhere
import app.profile.openTab
import app.profile.rows
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import app.ui.editprofile.info.ProfileFieldViewHolder
import co.classplus.app.data.model.chat.DbParticipant
import co.classplus.app.data.model.studentprofile.info.InfoAdapterModel
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.classplus.app.ui.common.edituserprofile.EditUserProfile
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A student's profile opened by a tutor, info tab: the sections, a parent called or chatted with, a section edited, the name saved. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudentInfoTest {

    @Test
    fun aTutorExpandsTheSectionsContactsTheParentAndEditsASection() {
        val backend = TestBackend.fresh()
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val student = backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780", null)
        val parent = backend.addUser(AppConstants.ROLE_TYPE.PARENT.value, "Pat Parent", "9012345678", null)
        // Linking the parent to the student is what gives the Parent Details section a row, so it
        // is done before openTab loads the sections.
        parent.children.add(student)

        val tab = openTab<StudentInfoFragment>(student, "info")
        val sections = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter is filled asynchronously from the backend, so its count is polled; a count
        // of two means both sections have arrived.
        waitUntil("the sections") { sections.adapter?.itemCount == 2 }
        assertEquals("Sam Student", tab.requireActivity().title)
        var rows = sections.rows()
        assertEquals(listOf("Basic Info", "Parent Details"), rows.map { it.findViewById<TextView>(R.id.sectionName).text.toString() })
        // The first section starts expanded: its nested list is visible before any tap.
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.recyclerView).visibility)

        // Tapping the second header expands it and collapses the first, so only one section is
        // open at a time; rows are read again after the tap so the assertions see the current
        // views.
        rows[1].findViewById<View>(R.id.layout_header).performClick()
        rows = sections.rows()
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.recyclerView).visibility)
        val parentRow = (rows[1].findViewById<RecyclerView>(R.id.recyclerView)).rows()[0]
        assertEquals("Pat Parent", parentRow.findViewById<TextView>(R.id.title).text.toString())

        // The call button opens the dialler with a tel: URI of the parent's number instead of
        // placing a call, so ACTION_DIAL is looked for among the started intents.
        parentRow.findViewById<View>(R.id.iv_call).performClick()
        val call = tab.requireActivity().nextStartedWhere("the dialler") { it.action == Intent.ACTION_DIAL }.intent
        assertEquals("tel:9012345678", call.data.toString())

        parentRow.findViewById<View>(R.id.iv_sms).performClick()
        val chat = tab.requireActivity().nextStarted(ChatWindowActivity::class.java).intent
        // The chat screen receives the parent as a serialized DbParticipant under
        // Participant_Parcel, and its userId must be the parent's backend id.
        assertEquals(parent.id, (chat.getSerializableExtra("Participant_Parcel") as DbParticipant).userId)

        // Expanding the first section again brings its edit control back into view before it is
        // tapped.
        rows[0].findViewById<View>(R.id.layout_header).performClick()
        rows = sections.rows()
        rows[0].findViewById<View>(R.id.editLayout).performClick()
        val edit = tab.requireActivity().nextStarted(EditUserProfile::class.java).intent
        // The section travels as a parcelable inside a bundle, both under the same bundleKey, with
        // the student's id as an int extra; the default of -1 makes a missing extra fail the
        // assert.
        val section = edit.getBundleExtra(EditUserProfile.bundleKey())!!.getParcelable<InfoAdapterModel>(EditUserProfile.bundleKey())!!
        assertEquals("Basic Info", section.sectionName)
        assertEquals(student.id, edit.getIntExtra(EditUserProfile.studentIdKey(), -1))
    }

    @Test
    fun aNameSavedInInfoShowsInTheProfilesHeader() {
        val backend = TestBackend.fresh()
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val student = backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780", null)
        val tab = openTab<StudentInfoFragment>(student, "info")
        val sections = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the sections") { sections.adapter?.itemCount == 2 }

        sections.rows()[0].findViewById<View>(R.id.editLayout).performClick()
        val started = tab.requireActivity().nextStarted(EditUserProfile::class.java).intent
        // The edit screen is built from the captured intent, because nothing launches the started
        // activity by itself under Robolectric.
        val edit = Robolectric.buildActivity(EditUserProfile::class.java, started).setup().get()
        (edit.findViewById<RecyclerView>(R.id.rv_fields).findViewHolderForAdapterPosition(0) as ProfileFieldViewHolder).valueInput.setText("Samuel Student")
        edit.findViewById<View>(R.id.save).performClick()
        // The save goes to the backend asynchronously, so the test waits for the screen to finish
        // instead of checking right after the click.
        waitUntil("the save") { edit.isFinishing }
        // Handing the edit screen's result code and intent back to the profile activity is what
        // lets it update its header; without this step the header would still show Sam Student.
        shadowOf(tab.requireActivity()).receiveResult(started, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertEquals("Samuel Student", tab.requireActivity().findViewById<TextView>(R.id.userName).text.toString())
    }
}
