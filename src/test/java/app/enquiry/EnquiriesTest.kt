/*
 * Runs a tutor's enquiry list and edit screens under Robolectric against a backend seeded with two
 * colour-coded statuses and two enquiries: one New and due today, one Converted and missed. Tests
 * open the list, wait for its rows and filter with the status or follow-up spinner. A row tap
 * starts an intent that the tests follow into the edit screen, where saving writes back to the
 * backend's enquiry object.
 */
package app.enquiry

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.tutor.enquiry.edit.EditEnquiryActivity
import co.classplus.app.ui.tutor.enquiry.list.EnquiriesActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class EnquiriesTest {

    private lateinit var backend: BackendStub
    /**
     * The backend's own copy of the Converted enquiry is kept so tests can check it after a save
     * and can pass its id to the list screen.
     */
    private lateinit var ravi: BackendStub.Enquiry

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        backend.enquiryStatuses["New"] = "#1E88E5"
        backend.enquiryStatuses["Converted"] = "#43A047"
        backend.addEnquiry("Asha", "9000000001", "New", "today")
        ravi = backend.addEnquiry("Ravi", "9000000002", "Converted", "missed")
    }

    private fun names(screen: Activity): List<String> {
        val list = screen.findViewById<LinearLayout>(R.id.ll_enquiries)
        // Each row is a TextView whose text begins with the name followed by two spaces.
        // substringBefore keeps only the name, and a row without two spaces is kept whole.
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString().substringBefore("  ") }
    }

    /**
     * Builds and sets up the list screen with the given intent, then polls until at least one row
     * shows. A test therefore never reads an empty list that has not loaded yet.
     */
    private fun open(intent: Intent = Intent()) =
        Robolectric.buildActivity(EnquiriesActivity::class.java, intent).setup().get().also { screen ->
            waitUntil("the enquiries") { names(screen).isNotEmpty() }
        }

    private fun openEdit(screen: Activity): EditEnquiryActivity {
        // nextStartedActivity consumes the intent the list started last. The assertion fails
        // unless it targets the edit screen, and that same intent then builds the screen.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(EditEnquiryActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(EditEnquiryActivity::class.java, intent).setup().get()
    }

    @Test
    fun pickAStatusThenEditAndSaveAnEnquiry() {
        val screen = open()
        assertEquals(listOf("Asha", "Ravi"), names(screen))
        // The test expects status position 2 to leave only the Converted enquiry.
        screen.findViewById<Spinner>(R.id.spinner_status).setSelection(2)
        waitUntil("the converted ones") { names(screen) == listOf("Ravi") }

        val list = screen.findViewById<LinearLayout>(R.id.ll_enquiries)
        list.getChildAt(0).performClick()
        val edit = openEdit(screen)
        assertEquals("Ravi", edit.findViewById<EditText>(R.id.et_name).text.toString())
        edit.findViewById<EditText>(R.id.et_notes).setText("Call after exams")
        edit.findViewById<Button>(R.id.btn_save).performClick()

        // The edit screen finishing marks the end of the save. After that, the backend copy holds
        // the new notes, the confirmation toast has shown and the result returned to the list is
        // RESULT_OK.
        waitUntil("the save") { edit.isFinishing }
        assertEquals("Call after exams", ravi.notes)
        assertEquals("Enquiry updated", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
    }

    @Test
    fun theFollowUpPickerFiltersAndItsFirstRowHasNoIcon() {
        val screen = open()
        val followup = screen.findViewById<Spinner>(R.id.spinner_followup)
        // getView is called directly with a throwaway parent, so row layouts can be inspected
        // without opening the dropdown. Row 0 hides its image and row 3 shows it.
        val first = followup.adapter.getView(0, null, FrameLayout(screen))
        assertEquals(View.GONE, first.findViewById<View>(R.id.ll_image).visibility)
        assertEquals(View.VISIBLE, followup.adapter.getView(3, null, FrameLayout(screen)).findViewById<View>(R.id.ll_image).visibility)
        // Selecting follow-up position 3 must leave only the missed enquiry.
        followup.setSelection(3)
        waitUntil("the missed ones") { names(screen) == listOf("Ravi") }
    }

    @Test
    fun aRefusedEditStaysWithTheBackendsReason() {
        // The id goes in as a string extra. The test expects the list to start the edit screen for
        // that enquiry on its own, without any row tap.
        val screen = open(Intent().putExtra("PARAM_ENQUIRY_ID", ravi.id.toString()))
        val edit = openEdit(screen)
        edit.findViewById<EditText>(R.id.et_name).setText("")
        edit.findViewById<Button>(R.id.btn_save).performClick()
        // With an empty name the save is refused: the error toast shows, the screen stays open and
        // the backend keeps the old name.
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() == "Enter the name" }
        assertFalse(edit.isFinishing)
        assertEquals("Ravi", ravi.name)
    }
}
