/*
 * Robolectric tests of LeaderboardActivity, built from a bare Intent whose extras choose the
 * course or batch view. The backend records each request by method and path, so the tests count
 * calls and wait on them alongside the views. One test swaps RxJava's io scheduler for a gated
 * one, so responses arrive only after the screen is destroyed.
 */
package app.leaderboard

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.leaderboard.LeaderboardActivity
import co.iron.psvql.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

/** The leaderboard's rules: a course's ranks page by page, ranks that come after the screen closed, the empty state, no filter for a batch's test. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class LeaderboardCasesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        // A student is added and logged in directly on the backend, without going through any
        // screen.
        backend.addUser(BackendStub.STUDENT, "Sam Student", "9123456780", null)
        backend.logIn("9123456780")
    }

    private fun open(extras: Intent.() -> Unit): LeaderboardActivity = screen(extras).get()

    private fun screen(extras: Intent.() -> Unit) = Robolectric.buildActivity(LeaderboardActivity::class.java, Intent().apply(extras)).setup()

    /**
     * Shared extras: the course view for course 3 and content 9, which the seeded ranks below
     * match.
     */
    private val courseRanks: Intent.() -> Unit = { putExtra("PARAM_TYPE_VIEW", "COURSE"); putExtra("PARAM_COURSE_ID", 3); putExtra("PARAM_CONTENT_ID", 9) }

    @Test
    fun aCoursesRanksLoadPageByPage() {
        // 25 ranks, scored 1 to 25, make a first page of 20 and a second page of 5.
        for (i in 1..25) backend.ranks.add(BackendStub.Rank().also { it.courseId = 3; it.contentId = 9; it.name = "S$i"; it.score = i })
        val screen = open(courseRanks)
        val list = screen.findViewById<RecyclerView>(R.id.rv_leaderboard)
        // The first page's 20 rows all fit on the screen, so reaching its end asks for the next one.
        waitUntil("both pages") { list.adapter?.itemCount == 25 }
        // Exactly one request per page.
        assertEquals(2, backend.requests().count { it == "GET v2/course/3/leaderboard" })
        // The course view hides the filters.
        assertEquals(View.GONE, screen.findViewById<LinearLayout>(R.id.ll_filters).visibility)
    }

    @Test
    fun ranksThatArriveAfterTheScreenClosedAreDroppedWithoutACrash() {
        // the requests wait until the screen is gone
        val gate = CountDownLatch(1)
        val pending = AtomicInteger()
        // Each io task runs on a new thread that blocks until the gate opens; pending is raised
        // before the thread starts, so the wait below cannot see zero too early.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { task -> pending.incrementAndGet(); Thread { gate.await(); task.run(); pending.decrementAndGet() }.start() } }
        val crashes = mutableListOf<Throwable>()
        // Uncaught errors on this thread are collected so they can be asserted on.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // The screen is fully torn down before the gate opens, so every response lands after
            // destroy.
            screen(courseRanks).pause().stop().destroy()
            gate.countDown()
            waitUntil("the requests") { pending.get() == 0 }
            // Runs the results the finished tasks posted to the main thread, where a crash would
            // surface.
            ShadowLooper.idleMainLooper()
        } finally {
            // The default scheduler and handler are restored even on failure, so later tests are
            // unaffected.
            RxJavaPlugins.setIoSchedulerHandler(null)
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aBatchTestWithNoResultsShowsTheEmptyStateAndNoSharing() {
        val screen = open { putExtra("PARAM_TYPE_VIEW", "BATCH"); putExtra("PARAM_TEST_ID", 7); putExtra("PARAM_BATCH_TEST_ID", 70) }
        // Waits for both the request and the empty state, since the request alone can come before
        // the view changes.
        waitUntil("the answer") { backend.requests().contains("GET v2/tests/7/leaderboard") &&
            screen.findViewById<LinearLayout>(R.id.ll_no_students).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<RecyclerView>(R.id.rv_leaderboard).visibility)
        assertFalse(screen.findViewById<Button>(R.id.share_button).isEnabled)
    }
}
