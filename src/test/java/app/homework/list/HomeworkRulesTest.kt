/*
 * Checks the homework tab's guards and edge cases, each test starting from a fresh backend made in
 * setUp. The batch helper seeds the batch with one homework and a student count, and can add
 * co-owner settings; it gives the batch only the homework tab. openHomework then shows that tab
 * inside a batch screen. Opening the batch screen may itself start activities, so drain empties
 * the started-activity queue. A later nextStartedActivity check then sees only what the click
 * under test launched.
 */
package app.homework.list

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.classplus.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/**
 * The homework tab's rules: a student opens the student's detail; a co-owner without the homework
 * right is refused; a batch without students asks for them; search; a failed load.
 */
@RunWith(RobolectricTestRunner::class)
class HomeworkRulesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
    }

    /**
     * currentStudentsCount is set directly on the batch's JSON, so the add button's students check
     * depends on this count alone. coownerSettings is parsed as JSON and left off when null.
     * Returns the batch id the backend assigned.
     */
    private fun batch(ownerId: Int, students: Int = 2, coownerSettings: String? = null): Int {
        val b = backend.addBatchDetails("PHY101", "Physics 11", ownerId)
        b.addProperty("currentStudentsCount", students)
        coownerSettings?.let { b.add("coownerSettings", JsonParser.parseString(it)) }
        backend.batchTabs["PHY101"] = listOf("HOMEWORK")
        val id = b.get("batchId").asInt
        backend.addHomework(id, "Optics problems", "Pending", "#F44336", "Olga Owner",
            "2026-03-09T12:00:00.000Z", "2026-03-02T10:00:00.000Z")
        return id
    }

    private fun drain(fragment: HomeworkListFragment) {
        // Each nextStartedActivity call removes the intent it returns, so looping until null
        // clears every earlier start.
        while (shadowOf(fragment.requireActivity()).nextStartedActivity != null) { /* earlier screens */ }
    }

    @Test
    fun aStudentOpensTheStudentsDetail() {
        // The owner is only added, and the logged-in user is the student, so the batch belongs to
        // someone else.
        val owner = backend.addUser(AppConstants.ROLE_TYPE.TUTOR.value, "Olga Owner", "9000000001", null)
        logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        batch(owner.id)
        // Opened in the student's batch screen instead of the default tutor one.
        val fragment = openHomework(backend, StudentBatchDetailsActivity::class.java)
        drain(fragment)
        // Waits for two rows, the month header and the homework, then clicks the homework at
        // position 1.
        row(homeworkRows(fragment, 2), 1).performClick()
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(StudentHomeworkDetailActivity::class.java.name, started.component!!.className)
        // 900 is the id of the one seeded homework, the same id the other homework tests expect.
        assertEquals(900, started.getIntExtra("PARAM_HOMEWORK_ID", 0))
    }

    @Test
    fun aCoOwnerWithoutTheHomeworkRightIsRefused() {
        // Logged in before the owner is added, so the batch built next is owned by another tutor.
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Fred Faculty", "9876543210")
        val owner = backend.addUser(AppConstants.ROLE_TYPE.TUTOR.value, "Olga Owner", "9000000001", null)
        // With homeworkManagementPermission at 0, both opening a homework and adding one are
        // refused in this test.
        batch(owner.id, coownerSettings = """{"homeworkManagementPermission":0}""")
        val fragment = openHomework(backend)
        drain(fragment)
        row(homeworkRows(fragment, 2), 1).performClick()
        assertEquals("Faculty can't do this, ask the institute's owner", ShadowToast.getTextOfLatestToast())
        fragment.requireView().findViewById<TextView>(R.id.add_button).performClick()
        // drain ran before the row click, so null here shows that neither the row click nor the
        // add button started anything.
        assertNull(shadowOf(fragment.requireActivity()).nextStartedActivity)
    }

    @Test
    fun withNoStudentsTheOwnerIsAskedToAddThem() {
        val me = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        // A student count of zero makes the add button show a dialog instead of starting the add
        // screen.
        batch(me.id, students = 0)
        val fragment = openHomework(backend)
        // Waits for the list to load before draining, so starts made during loading are cleared
        // too.
        homeworkRows(fragment, 2)
        drain(fragment)
        fragment.requireView().findViewById<TextView>(R.id.add_button).performClick()
        assertEquals("No students added", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        assertNull(shadowOf(fragment.requireActivity()).nextStartedActivity)
    }

    @Test
    fun aSearchFindingNothingSaysSo() {
        val me = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        batch(me.id)
        val fragment = openHomework(backend)
        homeworkRows(fragment, 2)
        // submit is false, so only the text change triggers the search.
        fragment.requireView().findViewById<SearchView>(R.id.search_view).setQuery("essay", false)
        // Waiting for the request that carries the query keeps the row check below from passing on
        // the list as it was before the search.
        waitUntil("the search") { backend.lastQuery("v2/batches/homework")["search"] == "essay" }
        homeworkRows(fragment, 0)
        waitUntil("the empty state") { fragment.requireView().findViewById<TextView>(R.id.empty_title).text.toString() == "No assignment found" }
    }

    @Test
    fun aFailedLoadStopsTheSpinnerAndListsNothing() {
        val me = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        batch(me.id)
        // Marks the list request as failing before the screen opens, so even the first load fails.
        backend.down.add("GET v2/batches/homework")
        val fragment = openHomework(backend)
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // Both conditions are needed: checking the spinner alone could pass before the request is
        // even made.
        waitUntil("the failed load") { backend.requests().contains("GET v2/batches/homework") && !refresh.isRefreshing }
        assertEquals(0, homeworkRows(fragment, 0).adapter!!.itemCount)
    }
}
