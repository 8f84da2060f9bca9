/*
 * Each test gets a fresh backend holding the same one-course setup, logs in as a tutor or a
 * student, adds updates, and opens the course's updates screen. The tests cover four things. A
 * refresh after a full page of 20 fetches and appends the next page. Each kind of test or video
 * update opens its own screen with the right extras. The add icon opens ContentActivity for tutors
 * and is hidden for students. An empty course shows the empty layout, while a failed load shows
 * neither layout.
 */
package app.quasalix

import android.view.View
import android.widget.TextView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.classplus.app.ui.common.videostore.batchdetail.ContentActivity
import co.classplus.app.ui.student.cms.instructions.InstructionsActivity
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity
import co.classplus.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/** The updates screen's rules: paging, how each kind of content opens, adding, who may add, errors. */
@RunWith(RobolectricTestRunner::class)
class QuasaLixRulesTest {

    private lateinit var backend: BackendStub
    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh course, which
     * setUp adds to a fresh backend.
     */
    private val course = BackendStub.Course().apply { id = 7; name = "Physics" }

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.courses.add(course)
    }

    @Test
    fun aRefreshAfterAFullPageAppendsTheNextPage() {
        logIn(backend, BackendStub.TUTOR, "Tina", "9876543210")
        (1..25).forEach { course.updates.add(update(it, "Item $it", 2)) }
        val activity = openUpdates(7, "Physics")
        assertEquals(20, activity.rows().size)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fl_updates) as QuasaLixFragment
        // Calling onRefresh directly stands in for a pull. After a full page it fetches page two
        // and appends 5 rows, for 25 in all. That makes two GETs, with "Item 25" last.
        fragment.onRefresh()
        waitUntil("the second page") { activity.rows().size == 25 }
        assertTrue(backend.requests().count { it == "GET v2/course/updates" } == 2)
        assertEquals("Item 25", activity.rows().last().findViewById<TextView>(R.id.tv_content_name).text.toString())
    }

    @Test
    fun eachKindOfContentOpensItsScreen() {
        logIn(backend, BackendStub.TUTOR, "Tina", "9876543210")
        course.updates.add(update(1, "App test", 3) { isTestNative = 1; testId = "T1"; cmsAccessToken = "cms" })
        course.updates.add(update(2, "Web test", 3) { isTestNative = 0; testUrl = "http://127.0.0.1/t/2" })
        course.updates.add(update(3, "Lecture", 1) { videoType = "youtube"; url = "https://youtu.be/abc123" })
        course.updates.add(update(4, "Hosted", 1) { videoType = "exo_hosted"; url = "http://127.0.0.1/v.m3u8" })
        val activity = openUpdates(7, "Physics")
        // Each click is followed by popping the next started intent, so every call sees only the
        // screen that its own row opened.
        fun open(name: String) = activity.row(name).performClick().let { shadowOf(activity).nextStartedActivity }

        // A native test opens the instructions screen with its testId and its cmsAccessToken.
        val native = open("App test")
        assertEquals(InstructionsActivity::class.java.name, native.component!!.className)
        assertEquals("T1", native.getStringExtra("PARAM_TEST_ID"))
        assertEquals("cms", native.getStringExtra("PARAM_CMS_ACT"))
        // A non-native test opens the CMS web view on its testUrl.
        val web = open("Web test")
        assertEquals(CMSWebviewActivity::class.java.name, web.component!!.className)
        assertEquals("http://127.0.0.1/t/2", web.getStringExtra("PARAM_CMS_URL"))
        // A youtube video opens PlayVideoActivity. The video id is the link's last path segment,
        // and the source id is the course id as a String.
        val youtube = open("Lecture")
        assertEquals(PlayVideoActivity::class.java.name, youtube.component!!.className)
        assertEquals("abc123", youtube.getStringExtra("PARAM_VIDEO_ID"))
        assertEquals("7", youtube.getStringExtra("PARAM_SOURCE_ID"))
        // A hosted video opens the online player with a serialized ContentBaseModel that carries
        // the course id and the URL.
        val hosted = open("Hosted")
        assertEquals(OnlineExoPlayerActivity::class.java.name, hosted.component!!.className)
        val content = hosted.getSerializableExtra("PARAM_CONTENT") as ContentBaseModel
        assertEquals(7, content.courseId)
        assertEquals("http://127.0.0.1/v.m3u8", content.url)
    }

    @Test
    fun aTutorAddsAnUpdatesContent() {
        logIn(backend, BackendStub.TUTOR, "Tina", "9876543210")
        course.updates.add(update(5, "Optics", 2))
        val activity = openUpdates(7, "Physics")
        // The add icon is looked up inside the row itself.
        activity.row("Optics").findViewById<View>(R.id.iv_add).performClick()
        val add = shadowOf(activity).nextStartedActivity
        assertEquals(ContentActivity::class.java.name, add.component!!.className)
        // The update's String id "5" is sent as the Int 5, and PARAM_COURSE_NAME carries the
        // update's name, not the course's.
        assertEquals(5, add.getIntExtra("PARAM_CONTENT_ID", 0))
        assertEquals(7, add.getIntExtra("PARAM_COURSE_ID", 0))
        assertEquals("Optics", add.getStringExtra("PARAM_COURSE_NAME"))
    }

    @Test
    fun aStudentHasNoAdd() {
        logIn(backend, BackendStub.STUDENT, "Sam", "9123456780")
        course.updates.add(update(5, "Optics", 2))
        val student = openUpdates(7, "Physics")
        // With a student logged in, the same row hides its add icon completely (GONE, not
        // INVISIBLE).
        assertEquals(View.GONE, student.row("Optics").findViewById<View>(R.id.iv_add).visibility)
    }

    @Test
    fun aCourseWithoutUpdatesShowsTheEmptyStateAndAFailedLoadShowsNothing() {
        logIn(backend, BackendStub.TUTOR, "Tina", "9876543210")
        val empty = openUpdates(7, "Physics")
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.layout_empty).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.layout_content).visibility)

        // Adding the request to down makes the stub fail it. wait=false is needed because neither
        // rows nor the empty layout ever show. The count reaches 2 because the first screen
        // already made one GET. Idling then lets the failure be handled before the layouts are
        // checked.
        backend.down.add("GET v2/course/updates")
        val missing = openUpdates(7, "Physics", wait = false)
        waitUntil("the failed call") { backend.requests().count { it == "GET v2/course/updates" } == 2 }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, missing.findViewById<View>(R.id.layout_content).visibility)
        assertEquals(View.GONE, missing.findViewById<View>(R.id.layout_empty).visibility)
    }
}
