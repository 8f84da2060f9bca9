package app.quasalix

import android.view.View
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.pdfview.PdfViewerActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class QuasaLixFragmentTest {

    @Test
    fun aTutorSeesTheCoursesUpdatesOpensOneAndAcceptsThem() {
        val backend = TestBackend.fresh()
        logIn(backend, 1, "Tina", "9876543210")
        backend.courses.add(BackendStub.Course().apply {
            id = 7; name = "Physics"; lastModified = "2024-03-05T10:00:00.000Z"
            updates.add(update(31, "Motion notes", 2) { url = backend.url() + "files/motion.pdf" })
            updates.add(update(32, "Waves", 1) { videoType = "exo_hosted"; url = backend.url() + "files/waves.m3u8" })
            updates.add(update(33, "Weekly test", 3) { isTestNative = 1; testId = "T9" })
        })

        val activity = openUpdates(7, "Physics")
        assertEquals(listOf("Motion notes", "Waves", "Weekly test"),
            activity.rows().map { it.findViewById<android.widget.TextView>(R.id.tv_content_name).text.toString() })
        assertEquals("05 Mar 2024", activity.text(R.id.tv_date))
        assertEquals("1\nVideo(s)", activity.text(R.id.tv_videos))
        assertEquals("1\nFile(s)", activity.text(R.id.tv_files))
        assertEquals("1\nTest(s)", activity.text(R.id.tv_tests))

        activity.row("Motion notes").performClick()
        val pdf = shadowOf(activity).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, pdf.component!!.className)
        assertEquals(backend.url() + "files/motion.pdf", pdf.getStringExtra("PARAM_DOC_URL"))

        activity.findViewById<View>(R.id.btn_accept).performClick()
        waitUntil("the list to reload empty") { activity.findViewById<View>(R.id.layout_empty).visibility == View.VISIBLE }
        assertEquals(7, backend.lastBody("v2/course/updates/accept").get("courseId").asInt)
        assertEquals(3, backend.courses[0].content.size)
    }
}
