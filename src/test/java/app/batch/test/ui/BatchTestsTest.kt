/*
 * Follows a tutor through the tests tab: the tests grouped under Ongoing and Past headers with
 * their times, a test's performance screen with its leaderboard, and assigning a new test. The
 * backend gets one test with a start and an end, one with only a start, and some ranks, all before
 * openTests opens the tab. rows and text read the laid-out list. openTests, rows and text are
 * top-level so BatchTestsRulesTest shares them. local turns the stored GMT times into the text the
 * screen shows in the default time zone.
 */
package app.batch.test.ui

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.data.model.base.TestBaseModel
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import app.ui.practicetest.upload.PracticeTestFragment
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.ui.tutor.createtest.CreateTestActivity
import co.classplus.app.ui.tutor.testdetails.TestPerformanceActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The tests tab of a tutor's batch, opened as the batches list opens the batch: the tests under
 * their titles with their dates, a test's performance (its leaderboard in the batch), and assigning a test.
 */
@RunWith(RobolectricTestRunner::class)
class BatchTestsTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
    }

    @Test
    fun tutorSeesTestsByWhenTheyRunAndOpensOneAndAssignsAnother() {
        val tutor = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        backend.addBatchDetails("PHY101", "Physics 11", tutor.id).addProperty("currentStudentsCount", 3)
        backend.batchTabs["PHY101"] = listOf("OVERVIEW", "TESTS")
        backend.addTest("PHY101", "Optics quiz", 1, 1, "Tina Tutor", "2026-03-02T10:00:00.000Z", "2026-03-02T11:00:00.000Z")
            .addProperty("testId", 7)
        backend.addTest("PHY101", "Waves", 2, 2, "Tina Tutor", "2026-02-20T09:30:00.000Z", "")
        // Three ranks for test 7: two share batchTestId 700 and Chen's is 701. The leaderboard is
        // expected to list only the two 700 ranks, Bala's 95 above Asha's 80.
        listOf(Triple("Asha", 80, 700), Triple("Bala", 95, 700), Triple("Chen", 99, 701)).forEach { (name, score, batchTest) ->
            backend.ranks.add(BackendStub.Rank().also { it.testId = 7; it.batchTestId = batchTest; it.name = name; it.score = score })
        }

        val fragment = openTests(backend)
        val list = rows(fragment, 4)
        assertEquals("Ongoing", text(list, 0, R.id.tv_header_text))
        assertEquals("Optics quiz", text(list, 1, R.id.tv_test_name))
        assertEquals("By Tina Tutor", text(list, 1, R.id.tv_assignee_name))
        // A test with both times shows them as a range; one with an empty end, like Waves, shows
        // Starts at with its start.
        assertEquals("${local("2026-03-02T10:00:00.000Z")} - ${local("2026-03-02T11:00:00.000Z")}", text(list, 1, R.id.tv_test_time))
        assertEquals("Past", text(list, 2, R.id.tv_header_text))
        assertEquals("Starts at ${local("2026-02-20T09:30:00.000Z")}", text(list, 3, R.id.tv_test_time))

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val performance = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(TestPerformanceActivity::class.java.name, performance.component!!.className)
        // The performance screen gets the whole test as a parcel under param_test.
        assertEquals("Optics quiz", performance.getParcelableExtra<TestBaseModel>("param_test")!!.testName)
        val board = Robolectric.buildActivity(TestPerformanceActivity::class.java, performance).setup().get()
            .findViewById<RecyclerView>(R.id.rv_leaderboard)
        // The leaderboard loads after setup, so its count is awaited before layout.
        waitUntil("the test's leaderboard in the batch") { board.adapter?.itemCount == 2 }
        board.measure(0, 0); board.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Bala", "Asha"), (0..1).map { text(board, it, R.id.tv_name) })

        fragment.requireView().findViewById<Button>(R.id.btn_assign_test).performClick()
        val create = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(CreateTestActivity::class.java.name, create.component!!.className)
        val screen = Robolectric.buildActivity(CreateTestActivity::class.java, create).setup().get()
        // The create screen hosts PracticeTestFragment under FORM_TAG, and the batch reaches it as
        // a parcel argument.
        val form = screen.supportFragmentManager.findFragmentByTag(CreateTestActivity.FORM_TAG) as PracticeTestFragment
        assertEquals("PHY101", form.requireArguments().getParcelable<BatchBaseModel>("param_batch_details")!!.batchCode)
    }

    private fun local(gmt: String): String {
        // Parses the stored time as GMT and formats it in the default time zone, so the expected
        // text holds in whatever zone the tests run. With GMT as the default,
        // 2026-03-02T10:00:00.000Z gives Mar 02 2026, 10:00 AM.
        val from = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("GMT") }
        return SimpleDateFormat("MMM dd yyyy, hh:mm aa", Locale.ENGLISH).format(from.parse(gmt)!!)
    }
}

/** Opens the batch PHY101 as the batches list does (a student's batch screen for a student) and chooses its tests tab. */
fun openTests(backend: BackendStub, activityClass: Class<out BatchDetailsActivity> = BatchDetailsActivity::class.java): BatchDetailsTestsFragment {
    // Defaults to the tutor's BatchDetailsActivity; student tests pass
    // StudentBatchDetailsActivity, a subtype, so the same lookup works.
    val activity = Robolectric.buildActivity(activityClass,
        Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup().get()
    waitUntil("the tabs") { activity.tabs.size > 1 }
    // The tab is chosen by its place in activity.tabs; a missing TESTS gives index -1, a null tab
    // and a failing !!.
    activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(activity.tabs.indexOf("TESTS"))!!.select()
    return activity.supportFragmentManager.findFragmentByTag("TESTS") as BatchDetailsTestsFragment
}

/** The tests list once it holds that many rows, laid out. */
fun rows(fragment: BatchDetailsTestsFragment, count: Int): RecyclerView {
    val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_tests)
    // Waits for exactly count items, 0 included, then lays the list out at a fixed size so holders
    // exist.
    waitUntil("$count rows") { list.adapter!!.itemCount == count }
    list.measure(0, 0); list.layout(0, 0, 1080, 1920)
    return list
}

/**
 * Reads a TextView's text from the holder at position; the list must already be laid out, as rows
 * and the leaderboard code ensure.
 */
fun text(list: RecyclerView, position: Int, id: Int): String =
    list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
