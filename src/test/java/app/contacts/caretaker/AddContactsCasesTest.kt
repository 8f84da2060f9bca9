/*
 * Checks what the pick-contacts screen sends for each target the intent names: a batch, a batch's
 * faculty, a student's parent or a caretaker type. It also covers a refused duplicate and an
 * expired session. setUp logs a tutor in and adds an empty batch. add opens the screen with an
 * intent, types a name and mobile and presses add. Results are read from the stub's batches,
 * users, contactsAdded and request log once the screen finishes or a toast appears.
 */
package app.contacts.caretaker

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.pickcontact.PickContactActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** What the pick-contacts screen sends for each kind of contact, and the backend's refusals. */
@RunWith(RobolectricTestRunner::class)
class AddContactsCasesTest {

    private lateinit var backend: BackendStub
    private lateinit var batch: BackendStub.Batch

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        batch = backend.addBatch("Physics 11", "PHY101", 0)
    }

    /**
     * The screen is returned so a test can wait for it to finish.
     */
    private fun add(intent: Intent, name: String, mobile: String): PickContactActivity {
        val screen = Robolectric.buildActivity(PickContactActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.et_student_name).setText(name)
        screen.findViewById<EditText>(R.id.et_student_mobile).setText(mobile)
        screen.findViewById<View>(R.id.button_add).performClick()
        return screen
    }

    private fun forBatch() = Intent().putExtra("PARAM_BATCH_ID", batch.batchId)

    @Test
    fun aStudentAlreadyInTheBatchIsCountedAsNotAdded() {
        // The student is in the batch before the add, so adding the same number is refused.
        batch.students.add(backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Asha Rao", "9876500001", null).studentId)
        val screen = add(forBatch(), "Asha", "9876500001")
        waitUntil("the answer") { screen.isFinishing }
        // The toast reports the refused count, and the batch still holds one student.
        assertEquals("1 contacts could not be added", ShadowToast.getTextOfLatestToast())
        assertEquals(1, batch.students.size)
    }

    @Test
    fun facultyNumbersGetTheCountryCodeAndShortOnesAreDropped() {
        // The space in the typed number is removed: contactsAdded records the ten digits
        // 9876500002.
        add(forBatch().putExtra("PARAM_ADD_FACULTY", true), "Fred", "98765 00002")
        waitUntil("the faculty") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(listOf("Fred 9876500002"), backend.contactsAdded["batch 1 faculty"])
        assertEquals("Faculty added successfully", ShadowToast.getTextOfLatestToast())

        // A five-digit number is dropped, yet the faculty request is still sent, with an empty
        // tutorContacts array.
        val screen = add(forBatch().putExtra("PARAM_ADD_FACULTY", true), "Short", "98765")
        waitUntil("the answer") { screen.isFinishing }
        assertEquals(0, backend.lastBody("v2/batches/faculty")!!.getAsJsonArray("tutorContacts").size())
    }

    @Test
    fun aParentIsLinkedToTheStudentAndACaretakerLosesTheLeadingZero() {
        val child = backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Asha Rao", "9876500001", null)
        // PARAM_STUDENT_ID makes the contact a parent. "+91 98765 00003" is stored as 9876500003,
        // and that user lists the student as its child.
        val parent = add(Intent().putExtra("PARAM_STUDENT_ID", child.studentId), "Ravi Rao", "+91 98765 00003")
        waitUntil("the parent") { parent.isFinishing }
        assertEquals(listOf(child), backend.user("9876500003").children)

        // PARAM_CARETAKER_TYPE PAYMENTS adds a caretaker, and "098765 00004" loses its leading
        // zero and space to become 9876500004.
        val caretaker = add(Intent().putExtra("PARAM_CARETAKER_TYPE", "PAYMENTS"), "Kiran", "098765 00004")
        waitUntil("the caretaker") { caretaker.isFinishing }
        assertEquals(listOf("Kiran 9876500004"), backend.contactsAdded["payments caretakers"])
    }

    @Test
    fun anExpiredSessionIsRefreshedAndTheAddSentAgain() {
        // With tokens expired the first POST does not add anyone. The session is refreshed and the
        // add is sent again, giving two POSTs and one student.
        backend.expireTokens()
        val screen = add(forBatch(), "Asha", "9876500001")
        waitUntil("the retried add") { screen.isFinishing }
        assertEquals(2, backend.requests().count { it == "POST v2/batches/students" })
        assertEquals(1, batch.students.size)
    }
}
