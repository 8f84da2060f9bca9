/*
 * Robolectric tests of the practice-test form hosted in CreateTestActivity, with companion helpers
 * that the rules test reuses. open builds a fresh stub backend holding a logged-in tutor and one
 * batch, then starts the activity with a matching batch model as an extra. pickPdf then drives the
 * upload sheet and answers the picker itself. open must run before pickPdf, because the helper
 * looks up the form by its tag.
 */
package app.ui.practicetest.upload

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.testing.TestBackend
import app.testing.logIn
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.ui.tutor.createtest.CreateTestActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The practice-test form in the assign-test screen, opened from a batch's tests with the batch. */
@RunWith(RobolectricTestRunner::class)
class PracticeTestUploadTest {

    @Test
    fun aPickedPaperAndACountAreSavedWithTheirTotal() {
        val screen = open()
        pickPdf(screen, "file:///sdcard/Download/paper.pdf")
        assertEquals("1 question paper", screen.findViewById<TextView>(R.id.tv_question_paper_count).text.toString())

        screen.findViewById<EditText>(R.id.et_no_of_questions).setText("10")
        // Typing the count fills in total marks by itself: a count of 10 gives "40.0", which is
        // four marks per question in this setup.
        assertEquals("40.0", screen.findViewById<EditText>(R.id.et_total_marks).text.toString())
        screen.findViewById<View>(R.id.tv_save_paper).performClick()

        // Saving finishes the screen with RESULT_OK. The result carries the count as an int, the
        // total as a double and a single attachment named after the picked file.
        assertEquals(true, screen.isFinishing)
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(10, result.getIntExtra("PARAM_QUESTION_COUNT", 0))
        assertEquals(40.0, result.getDoubleExtra("PARAM_TOTAL_MARKS", 0.0), 0.0)
        assertEquals("paper.pdf", result.getParcelableArrayListExtra<Attachment>("PARAM_ATTACHMENTS")!!.single().fileName)
    }

    companion object {
        fun open(): CreateTestActivity {
            val backend = TestBackend.fresh()
            val tutor = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
            backend.addBatchDetails("PHY101", "Physics 11", tutor.id)
            // Both storage permissions are granted before the activity starts, so the upload flow
            // runs as it would where they are already allowed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            // This batch model matches the one added to the backend: the same code, and owned by
            // the logged-in tutor. Its batchId is set to 1 here.
            val batch = BatchBaseModel().apply { batchId = 1; batchCode = "PHY101"; ownerId = tutor.id }
            return Robolectric.buildActivity(CreateTestActivity::class.java,
                Intent().putExtra("param_batch_details", batch)).setup().get()
        }

        /** "Upload PDFs" in the sheet the form opens with, and the picker answering with that file. */
        fun pickPdf(screen: CreateTestActivity, file: String) {
            // Idling the main looper commits the form fragment and the sheet it opens. Without
            // this, the tag lookups can return null and the !! throws.
            ShadowLooper.idleMainLooper()
            val form = screen.supportFragmentManager.findFragmentByTag(CreateTestActivity.FORM_TAG)!!
            val sheet = form.childFragmentManager.findFragmentByTag("UploadQuePaperBottomSheet") as UploadOptionsBottomSheet.Sheet
            sheet.requireView().findViewById<View>(R.id.upload_pdfs).performClick()
            // The picker started by "Upload PDFs" is never run. Instead, its result is delivered
            // directly: RESULT_OK with a one-URI list under "SELECTED_DOCS".
            val picker = shadowOf(screen).nextStartedActivity
            shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                Intent().putParcelableArrayListExtra("SELECTED_DOCS", arrayListOf(Uri.parse(file))))
        }
    }
}
