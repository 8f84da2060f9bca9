/*
 * Checks the answer-sheet upload screen as its deep link opens it for a logged-in student.
 * openSheet builds the intent from the link and launches the screen. It then taps the add-files
 * control and idles the looper so the bottom sheet of upload choices is attached, and returns both
 * the screen and the sheet. Each test taps one choice and reads the intent the screen started.
 */
package app.ui.upload.answers

import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import app.deeplink.DeeplinkRouter
import app.testing.TestBackend
import app.testing.logIn
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.videostore.subjectiveTest.UploadAnswerSheetActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The answer sheet screen as its link opens it: the sheet of ways to add answers, and the camera or picker chosen. */
@RunWith(RobolectricTestRunner::class)
class UploadAnswersTest {

    /**
     * Each call starts its own stub backend and login, so the two tests share no state.
     */
    private fun openSheet(): Pair<UploadAnswerSheetActivity, UploadAnswersDialog> {
        val backend = TestBackend.fresh()
        logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9876500001")
        val intent = DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(), DeeplinkModel().apply {
            // paramOne is a JSON object carrying the test id, and paramTwo's 5 is the limit the
            // sheet shows as "up to 5 files".
            screen = "UTIL_UPLOAD_ATTACHMENTS"; paramOne = "{\"testId\":7}"; paramTwo = "5"
        })!!
        val screen = Robolectric.buildActivity(UploadAnswerSheetActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.addFiles).performClick()
        ShadowLooper.idleMainLooper()
        return screen to screen.supportFragmentManager.findFragmentByTag("UploadAnswersDialog") as UploadAnswersDialog
    }

    @Test
    fun theSheetOffersCameraAndImagesAndStartsTheOneChosen() {
        val (screen, sheet) = openSheet()
        val view = sheet.requireView()
        assertEquals("You can add up to 5 files", view.findViewById<TextView>(R.id.tv_FilesCountInfo).text.toString())
        // On this path the PDF choice is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.upload_pdfs).visibility)

        view.findViewById<View>(R.id.take_pictures).performClick()
        ShadowLooper.idleMainLooper()
        // Taking pictures starts the camera capture action and also dismisses the sheet, so
        // afterwards the tag lookup returns null.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).nextStartedActivity.action)
        assertNull(screen.supportFragmentManager.findFragmentByTag("UploadAnswersDialog"))
    }

    @Test
    fun addImagesOpensThePickerForPhotos() {
        val (screen, sheet) = openSheet()
        sheet.requireView().findViewById<View>(R.id.add_images).performClick()
        val started = shadowOf(screen).nextStartedActivity
        // The image choice starts an activity whose MIME type restricts picking to images.
        assertEquals("image/*", started.type)
    }
}
