/*
 * Checks the download rules against a fresh backend per test. setUp adds course 7 and creates the
 * service runner before logging in as a student, and tearDown destroys the service. Tests add
 * videos to the course, open its content and tap a row's download button. They then poll the
 * application's download tracker by the video's URL, running the service inside each wait. Checks
 * read the tracker's state and request, the row's views and what the backend recorded.
 */
package app.download

import android.net.Uri
import android.view.View
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.iron.psvql.R
import com.google.android.exoplayer2.offline.Download
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** The download rules: signed links, failed signatures and files, used-up views, a content error. */
@RunWith(RobolectricTestRunner::class)
class OfflineDownloadRulesTest {

    private lateinit var backend: BackendStub
    private lateinit var service: DownloadServiceRunner
    /**
     * Tests change this course's flags and content after setUp, before opening the content screen.
     */
    private val course = BackendStub.Course().apply { id = 7; name = "Physics" }
    /**
     * The tracker is read on each access, since every test has a new application.
     */
    private val tracker get() = (RuntimeEnvironment.getApplication() as ClassplusApplication).courseAdapter

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.courses.add(course)
        service = DownloadServiceRunner()
        logIn(backend, BackendStub.STUDENT, "Sam", "9123456780")
    }

    @After
    fun tearDown() = service.stop()

    private fun tapDownload(activity: co.classplus.app.ui.common.videostore.batchdetail.ContentActivity, name: String) =
        activity.row(name).findViewById<View>(R.id.btn_download).performClick()

    @Test
    fun aSignedCourseDownloadsFromTheSignedLinkUnderTheVideosOwnUrl() {
        // With signatures on, the app asks v2/videos/signature with the video's URL. The download
        // stays keyed by that URL as its request id, while its uri is the one signed URL the stub
        // issued.
        course.jwSignatureEnabled = 1
        val a = video(backend, 1, "Motion", "motion.mp4")
        course.content.add(a)
        val activity = openContent(7)
        tapDownload(activity, "Motion")
        waitUntil("the download") { service.run(); tracker.getDownload(Uri.parse(a.url))?.state == Download.STATE_COMPLETED }
        val request = tracker.getDownload(Uri.parse(a.url))!!.request
        assertEquals(a.url, request.id)
        assertEquals(backend.signedUrls.single(), request.uri.toString())
        assertEquals(a.url, backend.lastQuery("v2/videos/signature")["url"])
    }

    @Test
    fun aRefusedSignatureStartsNoDownload() {
        course.jwSignatureEnabled = 1
        // The URL is moved off the backend's files path. The signature request must still be made,
        // yet no download may exist afterwards and the button must stay visible.
        val a = video(backend, 1, "Motion", "motion.mp4").apply { url = "http://127.0.0.1:9/files/motion.mp4" }
        course.content.add(a)
        val activity = openContent(7)
        tapDownload(activity, "Motion")
        waitUntil("the signature's answer") { backend.requests().contains("GET v2/videos/signature") }
        // A download that never starts has no state to wait on. The looper is idled 20 times with
        // 20 ms sleeps so any late callback runs before the service and the checks.
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        service.run()
        assertTrue(tracker.downloads.isEmpty())
        assertEquals(View.VISIBLE, activity.row("Motion").findViewById<View>(R.id.btn_download).visibility)
    }

    @Test
    fun aMissingFileFailsAndCanBeRequestedAgain() {
        // With no bytes registered the fetch fails. The row shows "Download failed 0%", the
        // tracker keeps no request for the video, and the button is offered again.
        val a = video(backend, 1, "Motion", "motion.mp4", bytes = null)
        course.content.add(a)
        val activity = openContent(7)
        tapDownload(activity, "Motion")
        waitUntil("the download to fail") { service.run(); tracker.getDownload(Uri.parse(a.url))?.state == Download.STATE_FAILED }
        assertEquals("Download failed 0%", activity.row("Motion").text(R.id.tv_download_state))
        assertNull(tracker.getDownloadRequest(Uri.parse(a.url)))
        assertEquals(View.VISIBLE, activity.row("Motion").findViewById<View>(R.id.btn_download).visibility)
    }

    @Test
    fun aVideoWithNoViewsLeftIsDimmedAndATapLeavesIt() {
        // A maximum of 3 with 0 available still downloads. In the offline list the row is marked
        // exhausted and set to alpha 0.5, and a click starts nothing, so the download stays
        // completed.
        val a = video(backend, 1, "Motion", "motion.mp4").apply { videoMaxCount = 3; videoCountAvailable = 0 }
        course.content.add(a)
        val activity = openContent(7)
        tapDownload(activity, "Motion")
        waitUntil("the download") { service.run(); tracker.getDownload(Uri.parse(a.url))?.state == Download.STATE_COMPLETED }

        val list = openOffline()
        val row = list.rows(R.id.rv_offline_videos).single()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_exhausted).visibility)
        assertEquals("0 views left", row.text(R.id.tv_viewsremaining))
        assertEquals(0.5f, row.alpha)
        row.performClick()
        service.run()
        assertEquals(Download.STATE_COMPLETED, tracker.getDownload(Uri.parse(a.url))?.state)
    }

    @Test
    fun aContentErrorIsToldAndListsNothing() {
        // Listing GET v2/course/content as down makes the stub fail it. The screen is built
        // directly because openContent would wait for rows, and here the wait ends at the first
        // toast.
        backend.down.add("GET v2/course/content")
        val intent = app.deeplink.DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(),
            co.classplus.app.data.model.common.deeplink.DeeplinkModel().apply { screen = "CONTENT_DETAILS"; paramTwo = "7" })!!
        val activity = org.robolectric.Robolectric.buildActivity(
            co.classplus.app.ui.common.videostore.batchdetail.ContentActivity::class.java, intent).setup().get()
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Couldn't load, please try again", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.rows(R.id.rv_course_content).isEmpty())
    }
}
