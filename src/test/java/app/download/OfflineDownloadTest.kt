/*
 * Robolectric tests of offline video downloads, from a course's content list through the offline
 * list to the player. A tap on a row only queues a start intent for the download service, so every
 * wait that expects a download to begin or go calls service.run() to deliver the queued intents.
 * The download's state is then read back through the application's tracker, keyed by the video's
 * URL, and compared with what the rows show. The runner is built in setUp, after the fresh backend
 * and before logging in, and is destroyed in tearDown.
 */
package app.download

import android.net.Uri
import android.view.View
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import co.classplus.app.ui.common.videostore.batchdetail.ContentActivity
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.iron.psvql.R
import com.google.android.exoplayer2.offline.Download
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class OfflineDownloadTest {

    private lateinit var backend: BackendStub
    private lateinit var service: DownloadServiceRunner
    private val course = BackendStub.Course().apply { id = 7; name = "Physics" }

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.courses.add(course)
        // A new runner per test marks the network as validated and clears the download service's
        // static helper map, so the previous test's download manager is not reused.
        service = DownloadServiceRunner()
        logIn(backend, BackendStub.STUDENT, "Sam", "9123456780")
    }

    @After
    fun tearDown() = service.stop()

    /**
     * Evaluated on every access, so it always reads the current application's courseAdapter.
     */
    private val tracker get() = (RuntimeEnvironment.getApplication() as ClassplusApplication).courseAdapter

    @Test
    fun aStudentDownloadsACourseVideoSeesItDoneAndRemovesIt() {
        val lesson = video(backend, 1, "Motion", "motion.mp4")
        course.content.add(lesson)
        val activity = openContent(7)

        activity.row("Motion").findViewById<View>(R.id.btn_download).performClick()
        // The click only queues an intent, so the service must be run inside the loop; the wait
        // ends once any download record exists for the URL.
        waitUntil("the download request") { service.run(); tracker.getDownload(Uri.parse(lesson.url)) != null }
        // Once the service holds the request, the download goes on without further intents, so
        // this loop only polls the state.
        waitUntil("the download to finish") { tracker.getDownload(Uri.parse(lesson.url))?.state == Download.STATE_COMPLETED }
        assertEquals("Download completed 100%", activity.row("Motion").text(R.id.tv_download_state))
        // 48 × 1024 is the default size of the bytes that video() serves, so the whole file was
        // fetched.
        assertEquals(48 * 1024L, tracker.getDownload(Uri.parse(lesson.url))!!.bytesDownloaded)
        assertTrue(backend.requests().contains("GET files/motion.mp4"))

        activity.row("Motion").findViewById<View>(R.id.btn_remove).performClick()
        // Removal also travels as a service intent; the download counts as gone when getDownload
        // returns null.
        waitUntil("the download to go") { service.run(); tracker.getDownload(Uri.parse(lesson.url)) == null }
        assertEquals(View.VISIBLE, activity.row("Motion").findViewById<View>(R.id.btn_download).visibility)
        assertEquals("", activity.row("Motion").text(R.id.tv_download_state))
    }

    /**
     * Clicks every row first, then runs the service on each poll so intents queued by later clicks
     * are delivered too; it returns only when all videos are completed.
     */
    private fun download(activity: ContentActivity, vararg videos: BackendStub.Content) {
        videos.forEach { activity.row(it.name).findViewById<View>(R.id.btn_download).performClick() }
        waitUntil("the downloads to finish") {
            service.run()
            videos.all { tracker.getDownload(Uri.parse(it.url))?.state == Download.STATE_COMPLETED }
        }
    }

    @Test
    fun removeAllRemovesEveryDownload() {
        val a = video(backend, 1, "Motion", "motion.mp4")
        val b = video(backend, 2, "Waves", "waves.mp4")
        course.content.addAll(listOf(a, b))
        val activity = openContent(7)
        download(activity, a, b)

        activity.findViewById<View>(R.id.btn_remove_all).performClick()
        // Remove all goes through the service as well, and finishes when the tracker holds no
        // downloads at all.
        waitUntil("no downloads") { service.run(); tracker.downloads.isEmpty() }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE),
            activity.rows(R.id.rv_course_content).map { it.findViewById<View>(R.id.btn_download).visibility })
    }

    @Test
    fun theOfflineListShowsADownloadedVideoAndItsTrashRemovesIt() {
        val a = video(backend, 1, "Motion", "motion.mp4")
        course.content.add(a)
        download(openContent(7), a)

        val list = openOffline()
        // single() fails unless the offline list shows exactly one row.
        val row = list.rows(R.id.rv_offline_videos).single()
        assertEquals("Motion", row.text(R.id.tv_title))
        row.findViewById<View>(R.id.iv_trash).performClick()
        waitUntil("the row to go") { service.run(); list.rows(R.id.rv_offline_videos).isEmpty() }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tv_no_videos).visibility)
        assertNull(tracker.getDownload(Uri.parse(a.url)))
    }

    @Test
    fun tappingADownloadedRowPlaysIt() {
        val a = video(backend, 1, "Motion", "motion.mp4")
        course.content.add(a)
        download(openContent(7), a)

        val list = openOffline()
        list.rows(R.id.rv_offline_videos).single().performClick()
        // The tap's player activity is captured from the shadow rather than launched.
        val started = org.robolectric.Shadows.shadowOf(list).nextStartedActivity
        assertEquals(OnlineExoPlayerActivity::class.java.name, started.component!!.className)
        val content = started.getSerializableExtra("PARAM_CONTENT") as ContentBaseModel
        assertEquals(listOf("Motion", a.url), listOf(content.name, content.url))
        // Running the service after the tap shows that opening the video queued no removal: the
        // download stays completed and its row remains.
        service.run()
        assertEquals(Download.STATE_COMPLETED, tracker.getDownload(Uri.parse(a.url))?.state)
        assertEquals(1, list.rows(R.id.rv_offline_videos).size)
    }

    @Test
    fun theVideoPausesWhileTheScreenIsHiddenAndGoesOnWhenItShowsAgain() {
        // The controller is kept so the lifecycle can be driven; pause then stop hides the screen,
        // and start then resume shows it again.
        val screen = playerScreen(video(backend, 1, "Motion", "motion.mp4"))
        screen.get().player.play()
        screen.pause().stop()
        assertFalse(screen.get().player.playWhenReady)
        screen.start().resume()
        assertTrue(screen.get().player.playWhenReady)
    }

    @Test
    fun theSpeedMenuSetsThePlayersSpeed() {
        val player = openPlayer(video(backend, 1, "Motion", "motion.mp4"))
        player.findViewById<View>(R.id.tv_speed).performClick()
        val item = player.speedPopup!!.contentView.findViewById<TextView>(1003)
        assertEquals("Speed 1.5x", item.text.toString())
        item.performClick()
        assertEquals(1.5f, player.player.playbackParameters.speed)
        // The chosen item is marked by a ForegroundColorSpan, and its last span must carry
        // colorPrimary.
        val chosen = (item.text as android.text.Spanned).getSpans(0, item.text.length, ForegroundColorSpan::class.java)
        assertEquals(player.getColor(R.color.colorPrimary), chosen.last().foregroundColor)
        assertEquals("Speed 1.5x", player.findViewById<TextView>(R.id.tv_speed).text.toString())
    }
}
