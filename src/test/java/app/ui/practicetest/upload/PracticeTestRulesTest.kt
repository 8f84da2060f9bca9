/*
 * Robolectric tests that press save on the practice-test form with one required input left out.
 * Each test builds the screen with the upload test's helpers, fills either the file or the count,
 * and checks that the activity has not finished. Because the screen stays open, nothing is handed
 * back to the caller.
 */
package app.ui.practicetest.upload

import android.view.View
import android.widget.EditText
import app.ui.practicetest.upload.PracticeTestUploadTest.Companion.open
import app.ui.practicetest.upload.PracticeTestUploadTest.Companion.pickPdf
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The form's checks: no count or no file, and the save is refused. */
@RunWith(RobolectricTestRunner::class)
class PracticeTestRulesTest {

    @Test
    fun anEmptyCountIsRefusedAndMarked() {
        val screen = open()
        pickPdf(screen, "file:///sdcard/Download/paper.pdf")
        screen.findViewById<View>(R.id.tv_save_paper).performClick()
        // With a file picked but no count, the count's error view must become visible, and the
        // click must not finish the screen.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.no_of_questions_error).visibility)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun noFileIsRefused() {
        val screen = open()
        screen.findViewById<EditText>(R.id.et_no_of_questions).setText("10")
        screen.findViewById<View>(R.id.tv_save_paper).performClick()
        assertFalse(screen.isFinishing)
    }
}
