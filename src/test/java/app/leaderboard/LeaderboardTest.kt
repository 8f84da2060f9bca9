/*
 * Checks a test's leaderboard as a logged-in student sees it. The ranks are ordered by score, the
 * top rank can be shared, and the filter sheet narrows the ranks by batch. A course test's
 * leaderboard is also reached from the course content screen. Ranks are seeded into the backend
 * with the rank helper, and the screen is built directly from an intent whose extras pick the
 * leaderboard kind. Each read of the list first idles the main looper so that rows bound by posted
 * work are present.
 */
package app.leaderboard

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.download.openContent
import app.download.row
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.leaderboard.LeaderboardActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

/**
 * A test's leaderboard as its screen opens it, logged in as a student: ranks, batch filter, paging,
 * sharing; a course test's from the course's content.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class LeaderboardTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.addUser(BackendStub.STUDENT, "Sam Student", "9123456780", null)
        backend.logIn("9123456780")
    }

    /**
     * Every rank defaults to test 7, the test the screens here open.
     */
    private fun rank(name: String, score: Int, batchId: Int, batchName: String, testId: Int = 7) =
        backend.ranks.add(BackendStub.Rank().also {
            it.testId = testId; it.name = name; it.score = score; it.batchId = batchId; it.batchName = batchName
        })

    private fun open(extras: Intent.() -> Unit): LeaderboardActivity = Robolectric.buildActivity(
        LeaderboardActivity::class.java, Intent().apply(extras)).setup().get()

    private fun RecyclerView.names(): List<String> {
        // Runs posted main-thread work so the children match the adapter's current rows.
        ShadowLooper.idleMainLooper()
        // Reads attached children, not adapter positions, so only rows laid out on screen are
        // listed.
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    @Test
    fun theTestsRanksAreFilteredByBatchAndShared() {
        rank("Asha", 80, 1, "Physics XI")
        rank("Bala", 95, 2, "Maths XII")
        rank("Chen", 60, 1, "Physics XI")
        // Opened as an institute leaderboard, which lists the ranks of both batches together.
        val screen = open { putExtra("PARAM_TYPE_VIEW", "INSTITUTE"); putExtra("PARAM_TEST_ID", 7) }
        val list = screen.findViewById<RecyclerView>(R.id.rv_leaderboard)
        waitUntil("the ranks") { list.adapter?.itemCount == 3 }
        // Highest score first: 95, then 80, then 60.
        assertEquals(listOf("Bala", "Asha", "Chen"), list.names())

        val share = screen.findViewById<Button>(R.id.share_button)
        assertTrue(share.isEnabled)
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.leaderboard_container) as LeaderboardFragment
        val shared = fragment.sharingContent
        // The share text names the top-ranked student.
        assertEquals("Top of the leaderboard: Bala", shared.text)
        assertTrue(shared.bitmap != null)

        screen.findViewById<TextView>(R.id.tv_filters).performClick()
        ShadowLooper.idleMainLooper()
        // The sheet is read from the fragment's private filterDialog field by reflection, so
        // renaming that field breaks this test.
        val sheet = fragment.javaClass.getDeclaredField("filterDialog").apply { isAccessible = true }.get(fragment)
            as com.google.android.material.bottomsheet.BottomSheetDialog
        val batches = sheet.findViewById<RecyclerView>(R.id.rv_batches)!!
        ShadowLooper.idleMainLooper()
        (batches.getChildAt(0) as CheckBox).performClick()
        sheet.findViewById<TextView>(R.id.btn_apply_payment_filter)!!.performClick()
        // Applying the filter leaves the two ranks of batch 1, still ordered 80 then 60.
        waitUntil("the filtered ranks") { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Asha", "Chen"), list.names())
        assertTrue(backend.requests().contains("GET v2/tests/7/leaderboard"))
    }

    @Test
    fun aCourseTestOpensItsLeaderboardFromTheCourseContent() {
        val course = BackendStub.Course().apply { id = 3; name = "Physics" }
        // The ranks seeded below use contentId 9, which matches this content's id given as text.
        course.content.add(BackendStub.Content().apply { id = "9"; name = "Optics test"; type = 3 })
        backend.courses.add(course)
        listOf("Asha" to 70, "Bala" to 90).forEach { (name, score) ->
            backend.ranks.add(BackendStub.Rank().also { it.courseId = 3; it.contentId = 9; it.name = name; it.score = score })
        }
        val content = openContent(3)
        // Clicking the test's row starts the leaderboard from the content screen.
        content.row("Optics test").performClick()
        val started = shadowOf(content).nextStartedActivity
        assertEquals(LeaderboardActivity::class.java.name, started.component!!.className)
        // Built from the started intent, so the extras set by the content screen decide which
        // leaderboard loads.
        val list = Robolectric.buildActivity(LeaderboardActivity::class.java, started).setup().get()
            .findViewById<RecyclerView>(R.id.rv_leaderboard)
        waitUntil("the ranks") { list.adapter?.itemCount == 2 }
        // Higher score first: 90 before 70.
        assertEquals(listOf("Bala", "Asha"), list.names())
    }
}
