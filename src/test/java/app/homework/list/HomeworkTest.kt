/*
 * Covers a tutor's homework tab, from the list to the add screen, and defines the helpers the
 * other homework tests share. openHomework builds the batch screen for batch code PHY101, waits
 * for its tabs, selects the homework tab and returns that tab's fragment. homeworkRows waits until
 * the list holds a given row count and lays it out, and row returns a laid-out row's view. The
 * test checks the month headers and homework rows, the intents the row click and the add button
 * start, and the select-all rules on the add screen.
 */
package app.homework.list

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity
import co.classplus.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/**
 * The homework tab of a tutor's batch, opened as the batches list opens the batch: the homework
 * under their months, a homework's detail, and adding one for all or some of the students.
 */
@RunWith(RobolectricTestRunner::class)
class HomeworkTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
    }

    @Test
    fun tutorSeesHomeworkByMonthOpensOneAndAddsOneForSomeStudents() {
        val tutor = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val batchId = backend.addBatchDetails("PHY101", "Physics 11", tutor.id).get("batchId").asInt
        // Two students are enrolled, which is both the total the add button passes on and the
        // number of rows the add screen lists.
        backend.addBatchStudent("PHY101", backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Asha", "9000000001", null))
        backend.addBatchStudent("PHY101", backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Ravi", "9000000002", null))
        backend.batchTabs["PHY101"] = listOf("OVERVIEW", "HOMEWORK")
        backend.addHomework(batchId, "Optics problems", "2 of 2 sent", "#4CAF50", "Tina Tutor",
            "2026-03-09T12:00:00.000Z", "2026-03-02T10:00:00.000Z")
        // This homework falls in an earlier month than the first, so the list gets two month
        // headers, four rows in all.
        backend.addHomework(batchId, "Waves essay", "0 of 2 sent", "#F44336", "Tina Tutor",
            "2026-02-25T12:00:00.000Z", "2026-02-20T10:00:00.000Z")

        val fragment = openHomework(backend)
        // Rows alternate header and homework, newest month first: header at 0, homework at 1,
        // header at 2, homework at 3.
        val list = homeworkRows(fragment, 4)
        assertEquals("Mar 2026", (row(list, 0) as TextView).text.toString())
        assertEquals("Optics problems", row(list, 1).findViewById<TextView>(R.id.topic).text.toString())
        assertEquals("2 of 2 sent", row(list, 1).findViewById<TextView>(R.id.status).text.toString())
        // The author's name is shown with a By prefix.
        assertEquals("By Tina Tutor", row(list, 1).findViewById<TextView>(R.id.tutor_name).text.toString())
        assertEquals("Feb 2026", (row(list, 2) as TextView).text.toString())

        row(list, 1).performClick()
        // The row click starts the detail activity and passes the homework id as
        // PARAM_HOMEWORK_ID.
        val detail = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(HomeworkDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(900, detail.getIntExtra("PARAM_HOMEWORK_ID", 0))

        fragment.requireView().findViewById<TextView>(R.id.add_button).performClick()
        val add = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(AddHomeworkActivity::class.java.name, add.component!!.className)
        assertEquals("PHY101", add.getStringExtra("PARAM_BATCH_CODE"))
        // PARAM_TOTAL_STU carries the enrolled student count, 2.
        assertEquals(2, add.getIntExtra("PARAM_TOTAL_STU", 0))

        // Built from the captured intent, so the add screen receives the same extras.
        val screen = Robolectric.buildActivity(AddHomeworkActivity::class.java, add).setup().get()
        val students = screen.findViewById<RecyclerView>(R.id.rv_students)
        waitUntil("the students") { students.adapter!!.itemCount == 2 }
        // Laid out again after each change so the view holders are bound before they are read or
        // clicked.
        students.measure(0, 0); students.layout(0, 0, 1080, 1920)
        val selectAll = screen.findViewById<CheckBox>(R.id.cb_select_all)
        selectAll.performClick()
        // Select-all marks every student as selected.
        assertEquals(true, screen.adapter.isAllSelected())
        students.measure(0, 0); students.layout(0, 0, 1080, 1920)
        // Clicking the second student unselects it, which must also clear the select-all box.
        students.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertFalse(selectAll.isChecked)
        // With select-all on, the adapter tracks the students left out, so the set holds only the
        // second student's studentId, looked up by the user's number.
        assertEquals(setOf(backend.user("9000000002")!!.studentId), screen.adapter.getUnselectedIds())
    }
}

/** Opens the batch PHY101 as the batches list does (a student's batch screen for a student) and chooses its homework tab. */
fun openHomework(backend: BackendStub, activityClass: Class<out BatchDetailsActivity> = BatchDetailsActivity::class.java): HomeworkListFragment {
    // The screen reads the batch from PARAM_BATCH_CODE; a subclass such as the student's batch
    // screen can be passed in instead.
    val activity = Robolectric.buildActivity(activityClass, Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup().get()
    // The tabs load asynchronously, so selecting one must wait until they are filled in.
    waitUntil("the tabs") { activity.tabs.size > 1 }
    // indexOf gives -1 when HOMEWORK is missing, getTabAt then returns null, and the !! fails the
    // test.
    activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(activity.tabs.indexOf("HOMEWORK"))!!.select()
    // The fragment must have been added under the tag HOMEWORK; otherwise the lookup or the cast
    // fails.
    return activity.supportFragmentManager.findFragmentByTag("HOMEWORK") as HomeworkListFragment
}

/** The homework list once it holds that many rows, laid out. */
fun homeworkRows(fragment: HomeworkListFragment, count: Int): RecyclerView {
    val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_homework)
    // The count must match exactly, so this also works for waiting until the list empties to 0.
    waitUntil("$count rows") { list.adapter!!.itemCount == count }
    // measure and layout bind view holders for the visible rows, which row relies on.
    list.measure(0, 0); list.layout(0, 0, 1080, 1920)
    return list
}

/**
 * Throws if the position has no bound view holder, for example when the list was not laid out.
 */
fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
