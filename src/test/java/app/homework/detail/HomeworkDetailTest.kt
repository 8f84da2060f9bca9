/*
 * Drives a tutor's homework detail screen against a fresh backend. A homework is seeded with three
 * students and reached through the batch's homework tab, and the detail activity is built from the
 * intent the list fragment started. Loading runs asynchronously, so each state change is awaited
 * with waitUntil. The student list is laid out by hand before each read so its view holders exist.
 * The status filter switches between submitted and approved students, and approving a picked
 * student both drops it from the submitted list and sends its student id to the backend.
 */
package app.homework.detail

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.homework.list.homeworkRows
import app.homework.list.openHomework
import app.homework.list.row
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.iron.psvql.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/**
 * A tutor's homework, opened from the batch's homework tab: its students by status, some picked
 * and approved.
 */
@RunWith(RobolectricTestRunner::class)
class HomeworkDetailTest {

    @Test
    fun tutorSeesTheSubmittedStudentsAndApprovesOne() {
        val backend = TestBackend.fresh()
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        val batchId = backend.addBatchDetails("PHY101", "Physics 11", tutor.id).get("batchId").asInt
        backend.batchTabs["PHY101"] = listOf("OVERVIEW", "HOMEWORK")
        // Two of the three students are submitted and one is approved, so the submitted view
        // should show two rows and the approved view one.
        backend.addHomework(batchId, "Optics problems", "2 of 3 sent", "#4CAF50", "Tina Tutor",
            "2026-03-09T12:00:00.000Z", "2026-03-02T10:00:00.000Z").add("students", JsonParser.parseString("""[
            {"id":11,"studentId":501,"name":"Asha","status":"submitted","attachments":2},
            {"id":12,"studentId":502,"name":"Ravi","status":"submitted","attachments":1},
            {"id":13,"studentId":503,"name":"Chen","status":"approved","attachments":1}]"""))

        val fragment = openHomework(backend)
        // Row 0 is the month header, so position 1 is the homework; the click only starts an
        // activity, which is why the next line builds the detail screen from the captured intent.
        row(homeworkRows(fragment, 2), 1).performClick()
        val screen = Robolectric.buildActivity(HomeworkDetailActivity::class.java,
            shadowOf(fragment.requireActivity()).nextStartedActivity).setup().get()
        val students = screen.findViewById<RecyclerView>(R.id.rv_students)
        // The detail opens on the submitted students, so the wait ends once exactly those two are
        // listed.
        waitUntil("the submitted students") { students.adapter!!.itemCount == 2 }
        assertEquals(listOf("Asha", "Ravi"), names(students))
        // The first student's attachment count of 2 is shown as the answers label of row 0.
        assertEquals("2 answers", text(students, 0, R.id.tv_answers))

        val filters = screen.findViewById<RecyclerView>(R.id.rv_status_filter)
        // Measured and laid out by hand so findViewHolderForAdapterPosition can return the filter
        // items; position 1 lists the approved students, as the next wait shows.
        filters.measure(0, 0); filters.layout(0, 0, 1080, 400)
        filters.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil("the approved students") { students.adapter!!.itemCount == 1 }
        assertEquals(listOf("Chen"), names(students))

        filters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("the submitted students") { students.adapter!!.itemCount == 2 }
        // Called only for its layout pass, so row 0's view holder exists before it is clicked.
        names(students)
        students.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<TextView>(R.id.bt_approve).performClick()
        // The approved student leaves the submitted list, which shrinks from two rows to one.
        waitUntil("the approval") { students.adapter!!.itemCount == 1 }
        assertEquals(listOf("Ravi"), names(students))
        val sent = backend.lastBody("v2/homework/900/approve")
        // The student's studentId (501) is sent, not its row id (11), and isAllSelected stays
        // false because only one of the two was picked.
        assertEquals("[501]", sent.get("selectedStudents").toString())
        assertEquals(false, sent.get("isAllSelected").asBoolean)
    }

    private fun names(list: RecyclerView): List<String> {
        // Laid out at full-screen size so every row has a bound view holder; without it, the
        // lookup in text returns null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map { text(list, it, R.id.tv_name) }
    }

    /**
     * Throws if the row at that position is not laid out or has no view with that id.
     */
    private fun text(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
}
