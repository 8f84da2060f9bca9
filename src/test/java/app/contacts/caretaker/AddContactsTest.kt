/*
 * Follows a tutor from the batch overview's add-student action into the add-from-contacts screen
 * and on to the backend. The test seeds the batch both as a batch and as batch details, then opens
 * the details screen by code. It clicks add student and checks which screen was started. It then
 * launches that intent itself, since Robolectric only records it. The typed name and number are
 * cleaned before sending, and the stub's user, batch and last query show what arrived.
 */
package app.contacts.caretaker

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.batch.view.BatchOverviewFragment
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Adding a student to a batch from the pick-contacts screen, opened as the batch's overview opens it. */
@RunWith(RobolectricTestRunner::class)
class AddContactsTest {

    @Test
    fun theTutorAddsAStudentToTheBatch() {
        val backend = TestBackend.fresh()
        val tutor = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val batch = backend.addBatch("Physics 11", "PHY101", 0)
        // The same code is seeded twice: as a batch, which collects the students, and as details,
        // which the overview opens.
        backend.addBatchDetails("PHY101", "Physics 11", tutor.id)
        val details = Robolectric.buildActivity(BatchDetailsActivity::class.java,
            Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup().get()
        waitUntil("the overview") { details.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag()) != null }
        // Starts left over from the login are drained so the next read is the click's own start.
        while (shadowOf(details).nextStartedActivity != null) Unit // the login's own start of the home
        details.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag())!!
            .requireView().findViewById<View>(R.id.tv_add_student).performClick()
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(AddStudentFromContactsActivity::class.java.name, intent.component!!.className)

        // The screen is built from the captured intent, so it gets exactly the extras the overview
        // set.
        val screen = Robolectric.buildActivity(AddStudentFromContactsActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.et_student_name).setText("Asha Rao!")
        // The name's trailing "!" is dropped, and "+91 98765-00001" loses its prefix, space and
        // dash, arriving as 9876500001.
        screen.findViewById<EditText>(R.id.et_student_mobile).setText("+91 98765-00001")
        screen.findViewById<View>(R.id.button_add).performClick()
        waitUntil("the answer") { screen.isFinishing }

        val student = backend.user("9876500001")
        assertEquals("Asha Rao", student.name)
        assertEquals(listOf(student.studentId), batch.students)
        assertEquals("Students added successfully", ShadowToast.getTextOfLatestToast())
        // The add carries batchId 1 as a query parameter, the id of the batch added above.
        assertTrue(backend.lastQuery("v2/batches/students")["batchId"] == "1")
    }
}
