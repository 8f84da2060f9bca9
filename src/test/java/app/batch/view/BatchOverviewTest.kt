/*
 * Drives the batch overview on a stub backend for a tutor, a student, an archived batch,
 * pull-to-refresh and a survey. fullBatch stores a complete batch record under the code PHY101.
 * open launches a details activity with that code and waits for the overview fragment, and each
 * test then reads its views or clicks its buttons. Backend state is set before open, because the
 * screen reads the batch as it starts. Requests the screen sends are read back from the stub
 * through requests and lastBody.
 */
package app.batch.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.announcement.history.NoticeHistoryActivity
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.common.surveymonkey.SMSurveyActivity
import co.classplus.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.classplus.app.ui.tutor.attendance.AttendanceActivity
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.iron.psvql.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import f.u.a.g.c_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

/**
 * The batch overview, opened as the batches list opens it: the batch's code.
 */
@RunWith(RobolectricTestRunner::class)
class BatchOverviewTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
    }

    private fun json(text: String) = JsonParser.parseString(text)

    /**
     * Adds to the stub's base record two subjects, two weekly timings, two students and one
     * faculty, with currentStudentsCount matching the student list. Returns the stored JsonObject
     * so a test can add fields such as isArchive.
     */
    private fun fullBatch(ownerId: Int): JsonObject = backend.addBatchDetails("PHY101", "Physics 11", ownerId).apply {
        add("subjects", json("""["Math","Physics"]"""))
        add("timings", json("""[{"day":2,"start":"17:30","end":"18:30"},{"day":4,"start":"09:00","end":"10:00"}]"""))
        addProperty("currentStudentsCount", 2)
        add("students", json("""[{"name":"Asha Rao"},{"name":"Ravi Kumar"}]"""))
        add("faculties", json("""[{"name":"Tina Tutor"}]"""))
    }

    /**
     * cls defaults to the tutor's BatchDetailsActivity. The student test passes
     * StudentBatchDetailsActivity, which Class<out BatchDetailsActivity> accepts, so both are
     * handled as a BatchDetailsActivity.
     */
    private fun open(cls: Class<out BatchDetailsActivity> = BatchDetailsActivity::class.java): Pair<BatchDetailsActivity, BatchOverviewFragment> {
        val activity = Robolectric.buildActivity(cls, Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup().get()
        // The fragment only exists once the batch has loaded, so the cast below waits for it.
        waitUntil("the overview") { activity.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag()) != null }
        val fragment = activity.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag()) as BatchOverviewFragment
        return activity to fragment
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun tutorSeesTheBatchWithItsTimingsPeopleAndTabs() {
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        fullBatch(tutor.id)
        // The stub lists ATTENDANCE before OVERVIEW. The final assertion expects OVERVIEW first,
        // so the tab order shown is not the order the backend sends.
        backend.batchTabs["PHY101"] = listOf("ATTENDANCE", "OVERVIEW")

        val (activity, fragment) = open()
        val root = fragment.requireView()
        assertEquals("Physics 11", text(root, R.id.tv_batch_name))
        assertEquals("PHY101", text(root, R.id.tv_batch_code))
        // Subjects are joined with a comma and a space: ["Math","Physics"] gives "Math, Physics".
        assertEquals("Math, Physics", text(root, R.id.tv_subject))
        // One row per timing entry, so the two timings give an itemCount of 2.
        assertEquals(2, root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_batches).adapter!!.itemCount)
        assertEquals("Students (2)", text(root, R.id.tv_total_students))
        // The students line uses only first names joined by "and", so the two full names in
        // fullBatch become two first names.
        assertEquals("Asha and Ravi", text(root, R.id.tv_students))
        assertEquals("Tina Tutor", text(root, R.id.tv_faculties))
        assertEquals("Mark attendance", text(root, R.id.b_done))
        // The tabs arrive after the overview itself, so they are awaited separately.
        waitUntil("the tabs") { activity.tabs.isNotEmpty() }
        assertEquals(listOf("OVERVIEW", "ATTENDANCE"), activity.tabs)
    }

    @Test
    fun studentSeesTheOverviewWithoutTheTutorsSections() {
        val tutor = backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", null)
        // The tutor is only added, not logged in. The student's logIn is the session the screen
        // uses.
        logIn(backend, BackendStub.STUDENT, "Sam Student", "9123456780")
        fullBatch(tutor.id)
        backend.addNotice("PHY101", "Test on Monday", "Tina Tutor", "2026-02-01T10:00:00.000Z")
        // The stored notice is copied into the batch record's announcements array, so the record
        // carries the notice the overview shows.
        backend.batchDetails["PHY101"]!!.add("announcements", JsonArray().apply { add(backend.notices["PHY101"]!![0]) })

        val (_, fragment) = open(StudentBatchDetailsActivity::class.java)
        val root = fragment.requireView()
        // The student's overview hides the attendance section and the action button but shows the
        // announcements body.
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_attendance).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_btn_done).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ll_announcements_body).visibility)
        assertEquals("Test on Monday", text(root, R.id.tv_announcement_description))
    }

    @Test
    fun ownerActionsOpenTheirScreens() {
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        fullBatch(tutor.id)
        val (activity, fragment) = open()
        val root = fragment.requireView()

        root.findViewById<View>(R.id.b_done).performClick()
        // Each read of nextStartedActivity consumes one start, so each assertion sees only the
        // start caused by the click just before it.
        assertEquals(AttendanceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        root.findViewById<View>(R.id.tv_add_student).performClick()
        assertEquals(AddStudentFromContactsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        root.findViewById<View>(R.id.tv_view_announcements).performClick()
        assertEquals(NoticeHistoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun ownerUnarchivesAnArchivedBatchAtTheBackend() {
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        // isArchive 1 shows the archive label and turns the done button into an unarchive action.
        fullBatch(tutor.id).addProperty("isArchive", 1)
        val (_, fragment) = open()
        val root = fragment.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_archive_label).visibility)
        assertEquals("Unarchive batch", text(root, R.id.b_done))

        root.findViewById<View>(R.id.b_done).performClick()
        // The click only opens a confirmation dialog. Nothing is sent until its confirm view is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        waitUntil("the unarchive") { backend.lastBody("v2/batches/archive") != null }
        // The archive endpoint serves both directions; the body's isArchive of 0 is what marks
        // this as an unarchive.
        assertEquals(0, backend.lastBody("v2/batches/archive")!!.get("isArchive").asInt)
        // The label hides only once the screen has loaded the batch again after the archive call.
        waitUntil("the refreshed batch") { root.findViewById<View>(R.id.tv_archive_label).visibility == View.GONE }
    }

    @Test
    fun theOverviewCanBeUsedAgainAfterAPullToRefresh() {
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        fullBatch(tutor.id)
        val (_, fragment) = open()
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // fetches it. Calling onRefresh directly does not set the spinner, so isRefreshing is set
        // by hand first.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh counts as done when the spinner stops. Both the layout and the done button
        // must then be enabled, so the overview is usable again.
        waitUntil("the refreshed batch") { !refresh.isRefreshing }
        assertTrue(refresh.isEnabled)
        assertTrue(fragment.requireView().findViewById<View>(R.id.b_done).isEnabled)
    }

    @Test
    fun theBatchsSurveyShowsOnceTheBatchHasLoaded() {
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        fullBatch(tutor.id)
        // A survey of type BATCH keyed to the batch code, with the hash the assertions below
        // expect.
        backend.addSurvey("BATCH", "PHY101", "batch-survey")
        c_2.publish("batch-survey", "<p>How is the batch?</p>", false)
        val (activity, _) = open()

        // The survey starts only after the batch loads. peekNextStartedActivity waits without
        // consuming, and the next line then takes the queued start.
        waitUntil("the survey") { shadowOf(activity).peekNextStartedActivity() != null }
        val survey = shadowOf(activity).nextStartedActivity
        assertEquals(SMSurveyActivity::class.java.name, survey.component!!.className)
        assertEquals("batch-survey", survey.getStringExtra("PARAM_SURVEY_MONKEY_HASH"))
        // Robolectric records the intent without launching it, so the survey activity is built
        // from it. Its fragment shows the published body without the <p> tags.
        Robolectric.buildActivity(SMSurveyActivity::class.java, survey).setup()
        assertEquals("How is the batch?", (ClassplusApplication.surveyFragment!!.view as TextView).text.toString())
    }
}
