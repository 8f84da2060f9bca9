/*
 * Runs Robolectric tests that open UserProfileActivity on its assignment tab as a logged-in
 * student. Each test seeds BackendStub with batches, courses and assignments, then drives the
 * filter sheet opened from the list's header row. After clicking checkboxes and buttons, it checks
 * the query the backend last received and the rows or empty state on screen. The sheet's lists
 * have no window to lay them out, so they are measured and laid out by hand before their children
 * are read.
 */
package app.assignment.filter

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.userprofile.UserProfileActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

/** The assignments tab's filters (batches, courses bought and clear all, select all, view more), and its empty states. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class AssignmentsCasesTest {

    private lateinit var backend: BackendStub
    private lateinit var student: BackendStub.User

    @Before
    fun setUp() {
        // Every test starts with a fresh backend and the same student logged in, so batch ids
        // start from 1 in each test, as the asserted queries show.
        backend = TestBackend.fresh()
        student = logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
    }

    /**
     * Creates the batch and enrols the student, returning it so tests can read its batchId.
     */
    private fun batch(name: String) = backend.addBatch(name, name.uppercase(), 1).also { it.students.add(student.studentId) }

    /**
     * Opens the profile with EXTRA_TAB_NAME set to assignment and waits until the
     * AssignmentsTabFragment among fl_user_profile's child fragments has a view. It then returns
     * that view.
     */
    private fun open(): View {
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java,
            Intent().putExtra("EXTRA_TAB_NAME", "assignment")).setup().get()
        waitUntil("the tab") { profile.supportFragmentManager.findFragmentById(R.id.fl_user_profile)?.childFragmentManager?.fragments?.firstOrNull { it is AssignmentsTabFragment }?.view != null }
        return profile.supportFragmentManager.findFragmentById(R.id.fl_user_profile)?.childFragmentManager?.fragments?.firstOrNull { it is AssignmentsTabFragment }!!.requireView()
    }

    private fun list(root: View) = root.findViewById<RecyclerView>(R.id.rv_assignment)

    /**
     * Waits for the header row, taps its ll_filter, and waits until the sheet lists min(batches,
     * 5) batches. With 6 batches, for example, 5 show before view more is tapped.
     */
    private fun sheet(root: View, batches: Int): Dialog {
        waitUntil("the header") { list(root).childCount > 0 }
        list(root).getChildAt(0).findViewById<View>(R.id.ll_filter).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        waitUntil("the batches") { sheet.findViewById<RecyclerView>(R.id.rv_Batches).adapter?.itemCount == minOf(batches, 5) }
        // Lays out the batch rows so callers can reach them with getChildAt.
        rows(sheet)
        return sheet
    }

    /** The sheet's batch rows, laid out as the dialog's window would. */
    private fun rows(sheet: Dialog): RecyclerView = sheet.findViewById<RecyclerView>(R.id.rv_Batches).apply {
        // Without measure and layout the RecyclerView has no child views, and getChildAt would
        // return null. The width is exactly 1000 and the height at most 2000.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, measuredHeight)
    }

    @Test
    fun aBatchFilterNarrowsTheListAndMarksTheFilter() {
        // The last two arguments are a batch id and a course id, with 0 meaning none. Maths gets
        // batch id 1 and Physics id 2.
        backend.addAssignment(student, "Algebra", "2026-12-01T10:00:00.000Z", batch("Maths").batchId, 0)
        backend.addAssignment(student, "Optics", "2026-12-02T10:00:00.000Z", batch("Physics").batchId, 0)
        val root = open()
        // Three rows: the header holding the filter, then the two assignments.
        waitUntil("the assignments") { list(root).adapter?.itemCount == 3 }
        val sheet = sheet(root, 2)
        // Child 1 is the second batch, Physics, which has id 2.
        rows(sheet).getChildAt(1).findViewById<View>(R.id.cb_batch).performClick()
        sheet.findViewById<View>(R.id.btn_apply_payment_filter).performClick()
        waitUntil("the filtered list") { list(root).adapter?.itemCount == 2 }
        // Idles the main looper so pending UI updates, such as the header's dot, finish before the
        // asserts.
        ShadowLooper.idleMainLooper()

        assertEquals("2", backend.lastQuery("v2/users/${student.id}/profile/assignments")["batchIds"])
        assertEquals("Optics", list(root).getChildAt(1).findViewById<TextView>(R.id.tvAssignmentName).text.toString())
        // The header's iv_dot is shown while a filter is applied.
        assertEquals(View.VISIBLE, list(root).getChildAt(0).findViewById<View>(R.id.iv_dot).visibility)
    }

    @Test
    fun clearAllDropsTheCourseFilter() {
        backend.courses.add(BackendStub.Course().apply { id = 41; name = "JEE Crash Course" })
        backend.addPurchase(student, 41)
        backend.addAssignment(student, "Algebra", "2026-12-01T10:00:00.000Z", batch("Maths").batchId, 0)
        // This assignment belongs to course 41 and to no batch.
        backend.addAssignment(student, "Mock essay", "2026-12-02T10:00:00.000Z", 0, 41)
        val root = open()
        waitUntil("the assignments") { list(root).adapter?.itemCount == 3 }
        val sheet = sheet(root, 1)
        val courses = sheet.findViewById<RecyclerView>(R.id.rv_courses)
        waitUntil("the courses") { courses.adapter?.itemCount == 1 }
        // The course list is laid out the same way as the batch rows before its first child is
        // read.
        courses.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        courses.layout(0, 0, 1000, courses.measuredHeight)
        courses.getChildAt(0).findViewById<View>(R.id.cb_batch).performClick()
        sheet.findViewById<View>(R.id.btn_apply_payment_filter).performClick()
        waitUntil("the course's assignments") { list(root).adapter?.itemCount == 2 }
        assertEquals("41", backend.lastQuery("v2/users/${student.id}/profile/assignments")["courseIds"])

        // Reopening the sheet and clearing all, then applying, must drop courseIds from the query
        // and bring back all 3 rows.
        val again = sheet(root, 1)
        again.findViewById<View>(R.id.tv_clear_all_button).performClick()
        again.findViewById<View>(R.id.btn_apply_payment_filter).performClick()
        waitUntil("every assignment") { list(root).adapter?.itemCount == 3 }
        assertEquals(null, backend.lastQuery("v2/users/${student.id}/profile/assignments")["courseIds"])
    }

    @Test
    fun selectAllTakesEveryBatchAndViewMoreShowsTheRest() {
        (1..6).forEach { batch("Batch $it") }
        // Six batches, ids 1 to 6. The assignment in batch 1 makes the list show its header row,
        // which the sheet needs.
        backend.addAssignment(student, "Algebra", "2026-12-01T10:00:00.000Z", 1, 0)
        val root = open()
        val sheet = sheet(root, 6)
        val more = sheet.findViewById<TextView>(R.id.tv_view_more_less)
        // More than 5 batches shows view more; tapping it lists all 6 and relabels the link.
        assertEquals(View.VISIBLE, more.visibility)
        more.performClick()
        assertEquals(6, sheet.findViewById<RecyclerView>(R.id.rv_Batches).adapter!!.itemCount)
        assertEquals("VIEW LESS", more.text.toString())

        sheet.findViewById<View>(R.id.tv_select_all).performClick()
        // Lets the select-all change reach the count text before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals("6 batches selected", sheet.findViewById<TextView>(R.id.tv_batches_count).text.toString())
        sheet.findViewById<View>(R.id.btn_apply_payment_filter).performClick()
        waitUntil("the filtered request") { backend.lastQuery("v2/users/${student.id}/profile/assignments")?.get("batchIds") != null }
        // Select all sends every id, comma-joined in ascending order.
        assertEquals("1,2,3,4,5,6", backend.lastQuery("v2/users/${student.id}/profile/assignments")["batchIds"])
    }

    @Test
    fun theCourseFilterOffersOnlyTheCoursesTheStudentBought() {
        backend.courses.add(BackendStub.Course().apply { id = 41; name = "JEE Crash Course" })
        backend.courses.add(BackendStub.Course().apply { id = 42; name = "NEET Crash Course" })
        backend.addPurchase(student, 41)
        // Course 42 was bought by another student, so the sheet must offer course 41 alone.
        backend.addPurchase(backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Ria", "9123456781", null), 42)
        backend.addAssignment(student, "Algebra", "2026-12-01T10:00:00.000Z", batch("Maths").batchId, 0)
        val sheet = sheet(open(), 1)
        val courses = sheet.findViewById<RecyclerView>(R.id.rv_courses)
        waitUntil("the courses") { courses.adapter?.itemCount == 1 }
        courses.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        courses.layout(0, 0, 1000, courses.measuredHeight)
        assertEquals("JEE Crash Course", courses.getChildAt(0).findViewById<TextView>(R.id.tv_batch_name).text.toString())
    }

    @Test
    fun theEmptyStateSaysWhetherFiltersLeftNothing() {
        val maths = batch("Maths")
        // Physics gets no assignment, which the second half of the test uses to filter down to
        // nothing.
        batch("Physics")
        val root = open()
        // With no assignments and no filter, the empty text says none were given and the list is
        // hidden.
        waitUntil("the empty state") { root.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        assertEquals("You have not been given any assignment yet", root.findViewById<TextView>(R.id.empty_view_text).text.toString())
        assertEquals(View.GONE, list(root).visibility)

        backend.addAssignment(student, "Algebra", "2026-12-01T10:00:00.000Z", maths.batchId, 0)
        // A new profile is opened after adding a Maths assignment, so the header and its filter
        // now exist.
        val again = open()
        val sheet = sheet(again, 2)
        // Choosing Physics, child 1, filters out the only assignment.
        rows(sheet).getChildAt(1).findViewById<View>(R.id.cb_batch).performClick()
        sheet.findViewById<View>(R.id.btn_apply_payment_filter).performClick()
        val empty = again.findViewById<TextView>(R.id.empty_view_text)
        waitUntil("the filtered answer") { empty.text.toString() == "Your filters returned no results" }
        // When filters leave nothing, the list stays visible, unlike the unfiltered empty case
        // above.
        assertEquals(View.VISIBLE, list(again).visibility)
    }
}
