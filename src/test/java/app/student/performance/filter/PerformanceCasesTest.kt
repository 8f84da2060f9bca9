/*
 * Exercises the performance tab's filter sheet, its empty states and its course tests against a
 * stubbed backend. setUp logs in a student and resets the fragment's companion range, so every
 * test starts with no time range. batch and test add data to the stub. open builds the tab and
 * returns the view of the named sub-tab's fragment, keeping the tab for activity checks. sheet
 * waits for the list header, taps its filter button, waits for the batch list and lays that list
 * out by hand; apply taps apply and waits. query reads the parameters of the last performance
 * request, which is how the assertions check what each filter sent.
 */
package app.student.performance.filter

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.openTab
import app.profile.rows
import app.profile.user.performance.PerformanceTabFragment
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The performance tab's filters (some or all batches, test type, dates, clear all), its empty states and course tests. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class PerformanceCasesTest {

    private lateinit var backend: BackendStub
    private lateinit var student: BackendStub.User
    private val online = AppConstants.TEST_TYPE.Online.value
    private val offline = AppConstants.TEST_TYPE.Offline.value

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        student = logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        // the applied range is kept for the whole process (companion); each test starts as a new process would
        StudentPerformanceFragment.selectedTimeRangeId = 0
    }

    /**
     * The batch code is the upper-cased name, and the student is added to the batch's students
     * before any tab opens.
     */
    private fun batch(name: String) = backend.addBatch(name, name.uppercase(), 1).also { it.students.add(student.studentId) }

    /**
     * Every result is stamped 10:00 UTC on the given day and scored 5 of 10. A real batchId with
     * courseId 0 makes a batch test; batchId 0 with a course id makes a course test.
     */
    private fun test(name: String, type: Int, day: String, batchId: Int, courseId: Int = 0) =
        backend.addTestResult(student, name, type, "${day}T10:00:00.000Z", batchId, courseId, 5f, 10f)

    private var tab: PerformanceTabFragment? = null

    private fun open(subTab: String = "Batch test"): View {
        val tab = openTab<PerformanceTabFragment>(student, "performance").also { this.tab = it }
        // Sub-tabs are told apart by subTab.name, so the string must match exactly, such as "Batch
        // test" or "Course test".
        return tab.childFragmentManager.fragments.filterIsInstance<StudentPerformanceFragment>().first { it.subTab.name == subTab }.requireView()
    }

    private fun list(root: View) = root.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Row 0 is the header holding the count and the filter button, so drop(1) leaves only the
     * result rows.
     */
    private fun names(root: View) = list(root).rows().drop(1).map { it.findViewById<TextView>(R.id.name).text.toString() }

    private fun query() = backend.lastQuery("v2/users/${student.id}/profile/performance")

    private fun sheet(root: View, batches: Int): Dialog {
        waitUntil("the header") { list(root).rows().isNotEmpty() }
        list(root).getChildAt(0).findViewById<View>(R.id.ll_filter).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        waitUntil("the batches") { sheet.findViewById<RecyclerView>(R.id.rv_Batches).adapter?.itemCount == batches }
        // The batch list is measured 1000 px wide and at most 2000 px high, then laid out, so that
        // its rows exist as children for getChildAt to tick.
        sheet.findViewById<RecyclerView>(R.id.rv_Batches).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1000, measuredHeight)
        }
        return sheet
    }

    private fun apply(sheet: Dialog, what: String, done: () -> Boolean) {
        sheet.findViewById<View>(R.id.btn_apply_payment_filter).performClick()
        waitUntil(what, done)
        // Idling after the wait lets the rebound list finish binding before the assertions read
        // its rows.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun someBatchesAndATestTypeNarrowTheListAndClearAllBringsItBack() {
        val maths = batch("Maths")
        val physics = batch("Physics")
        test("Algebra", online, "2026-12-01", maths.batchId)
        test("Geometry", offline, "2026-12-02", maths.batchId)
        test("Optics", online, "2026-12-03", physics.batchId)
        val root = open()
        // Three results plus the header row make an item count of 4.
        waitUntil("the results") { list(root).adapter?.itemCount == 4 }

        val sheet = sheet(root, 2)
        // The first batch row is Maths. Ticking it along with the online box leaves only Algebra,
        // because Geometry is offline and Optics is in Physics. That gives 2 items with the
        // header.
        sheet.findViewById<RecyclerView>(R.id.rv_Batches).getChildAt(0).findViewById<View>(R.id.cb_batch).performClick()
        sheet.findViewById<View>(R.id.chk_onlinetest).performClick()
        apply(sheet, "the filtered list") { list(root).adapter?.itemCount == 2 }
        assertEquals("${maths.batchId}", query()["batchIds"])
        assertEquals("$online", query()["testTypes"])
        assertEquals(listOf("Algebra"), names(root))
        // The header's dot shows while a filter is applied and goes away after clear all.
        assertEquals(View.VISIBLE, list(root).getChildAt(0).findViewById<View>(R.id.iv_dot).visibility)

        val again = sheet(root, 2)
        // Clear all followed by apply brings back all four items and drops both batchIds and
        // testTypes from the request.
        again.findViewById<View>(R.id.tv_clear_all_button).performClick()
        apply(again, "every result") { list(root).adapter?.itemCount == 4 }
        assertNull(query()["batchIds"])
        assertNull(query()["testTypes"])
        assertEquals(View.GONE, list(root).getChildAt(0).findViewById<View>(R.id.iv_dot).visibility)
    }

    @Test
    fun selectAllTakesEveryBatchAndAPresetRangeSendsItsStart() {
        val ids = (1..3).map { batch("Batch $it").batchId }
        test("Algebra", online, "2026-12-01", ids[0])
        val root = open()
        val sheet = sheet(root, 3)
        // Select all ticks all three batches, and the count text reads that selection back.
        sheet.findViewById<View>(R.id.tv_select_all).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("3 batches selected", sheet.findViewById<TextView>(R.id.tv_batches_count).text.toString())
        sheet.findViewById<View>(R.id.radio_btn_one).performClick()
        // The wait is on the request rather than a list count, since the result's date is fixed
        // while the preset range moves with today.
        apply(sheet, "the filtered request") { query()?.get("batchIds") != null }

        // The expected start is today minus seven days, formatted as yyyy-MM-dd; the preset sends
        // no end date.
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }
        assertEquals(ids.joinToString(","), query()["batchIds"])
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(start.time), query()["startDate"])
        assertNull(query()["endDate"])
    }

    @Test
    fun theEmptyStateSaysWhetherFiltersLeftNothing() {
        val root = open()
        val title = root.findViewById<TextView>(R.id.empty_title_text)
        // With no results and no filters, the empty title names the student and says no test was
        // attempted.
        waitUntil("the empty state") { root.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        assertEquals("Sam Student hasn't attempted any test yet", title.text.toString())

        val maths = batch("Maths")
        test("Algebra", offline, "2026-12-01", maths.batchId)
        // A fresh tab opened after the data is added finds the offline result. Filtering to online
        // tests then leaves none, so the title switches to the "Your filters" text while the list
        // stays visible.
        val again = open()
        val sheet = sheet(again, 1)
        sheet.findViewById<View>(R.id.chk_onlinetest).performClick()
        apply(sheet, "the filtered answer") { again.findViewById<TextView>(R.id.empty_title_text).text.startsWith("Your filters") }
        assertEquals(View.VISIBLE, list(again).visibility)
    }

    @Test
    fun courseTestsShowTheirCourseAndAnOfflineTestOpensNothing() {
        // Course 41 is marked purchased. Mock 1 links to it with batch 0, whereas Batch only has a
        // batch, so the course sub-tab shows Mock 1 plus the header.
        backend.courses.add(BackendStub.Course().apply { id = 41; name = "JEE Crash Course"; isPurchased = 1 })
        test("Mock 1", offline, "2026-12-01", 0, 41)
        test("Batch only", offline, "2026-12-02", batch("Maths").batchId)
        val root = open("Course test")
        waitUntil("the course tests") { list(root).adapter?.itemCount == 2 }
        val row = list(root).rows()[1]
        assertEquals("Mock 1", row.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("JEE Crash Course", row.findViewById<TextView>(R.id.batchName).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.ll_timings).visibility)
        // Tapping the offline course test's row starts no activity, which is checked on the
        // activity of the tab that open kept.
        row.performClick()
        assertNull(shadowOf(tab!!.requireActivity()).nextStartedActivity)
    }
}
