package app.attendance.tutor

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.iron.psvql.R
import com.google.gson.JsonObject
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The attendance tab's rules: who may take attendance, the class filter, paging, a batch without
 * students, and a failed load.
 */
@RunWith(RobolectricTestRunner::class)
class AttendanceRulesTest {

    private lateinit var backend: BackendStub
    private lateinit var me: BackendStub.User
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        me = logIn(backend, 1, "Fred Faculty", "9876543210")
    }

    private fun batch(ownerId: Int, students: Int = 3, coownerSettings: String? = null): Int {
        val b = backend.addBatchDetails("PHY101", "Physics 11", ownerId)
        b.addProperty("currentStudentsCount", students)
        coownerSettings?.let { b.add("coownerSettings", JsonParser.parseString(it)) }
        backend.batchTabs["PHY101"] = listOf("ATTENDANCE")
        return b.get("batchId").asInt
    }

    private fun rows(fragment: AttendanceFragment, count: Int): RecyclerView {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_events)
        waitUntil("$count classes") { list.adapter!!.itemCount == count }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list
    }

    private fun tapFirst(fragment: AttendanceFragment) =
        rows(fragment, 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

    @Test
    fun aFacultyWithoutTheAttendanceRightIsRefused() {
        val owner = backend.addUser(1, "Olga Owner", "9000000001", null)
        val id = batch(owner.id, coownerSettings = """{"attendancePermission":0}""")
        backend.addClass(id, today, "Optics", me, "17:30", "18:30")
        val fragment = openAttendance(backend)
        val started = shadowOf(fragment.requireActivity())
        while (started.nextStartedActivity != null) { /* the home the login opened */ }
        tapFirst(fragment)
        assertEquals("You don't have permission to take attendance", ShadowToast.getTextOfLatestToast())
        assertNull(started.nextStartedActivity)
    }

    @Test
    fun aCoOwnerWithTheRightMayButAClassClosedToAttendanceIsRefused() {
        val owner = backend.addUser(1, "Olga Owner", "9000000001", null)
        val id = batch(owner.id, coownerSettings = """{"attendancePermission":1}""")
        backend.addClass(id, today, "Optics", me, "17:30", "18:30").addProperty("canTakeAttendance", 0)
        val fragment = openAttendance(backend)
        val row = rows(fragment, 1).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.GONE, row.findViewById<TextView>(R.id.tv_status).visibility)
        row.performClick()
        assertEquals("You can't take attendance for this class", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aMarkedClassShowsItsCountAndMyClassesKeepsMine() {
        val other = backend.addUser(1, "Olga Owner", "9000000001", null)
        val id = batch(me.id)
        backend.addClass(id, today, "Optics", me, "09:00", "10:00").apply {
            addProperty("marked", 1); addProperty("presentStudents", 2); addProperty("totalStudents", 3)
        }
        backend.addClass(id, today, "Waves", other, "11:00", "12:00")
        val fragment = openAttendance(backend)
        val row = rows(fragment, 2).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Present - 2/3", row.findViewById<TextView>(R.id.tv_present).text.toString())
        assertEquals("Update attendance", row.findViewById<TextView>(R.id.tv_status).text.toString())

        fragment.requireView().findViewById<View>(R.id.ll_filter).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val options = sheet.findViewById<RecyclerView>(R.id.rv_categories)
        options.measure(0, 0); options.layout(0, 0, 1080, 600)
        options.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        rows(fragment, 1)
        assertEquals("MY CLASSES", fragment.requireView().findViewById<TextView>(R.id.tv_filter).text.toString())
        assertEquals("1", backend.lastQuery("v2/batches/classes")["myClasses"])
    }

    @Test
    fun theNextPageLoadsAtTheEndOfTheList() {
        val id = batch(me.id)
        repeat(51) { backend.addClass(id, today, "Class $it", me, "09:00", "10:00") }
        val fragment = openAttendance(backend)
        val list = rows(fragment, 50)
        list.scrollToPosition(49)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.scrollBy(0, 10)
        rows(fragment, 51)
        assertEquals("50", backend.lastQuery("v2/batches/classes")["offset"])
    }

    @Test
    fun withNoStudentsTheOwnerIsAskedToAddThem() {
        val id = batch(me.id, students = 0)
        backend.addClass(id, today, "Optics", me, "17:30", "18:30")
        val fragment = openAttendance(backend)
        tapFirst(fragment)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("No students added", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
    }

    @Test
    fun aFailedLoadSaysSoAndShowsNoMarkButton() {
        batch(me.id)
        backend.down.add("GET v2/batches/classes")
        val fragment = openAttendance(backend)
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() == "Service unavailable, try again later" }
        val root = fragment.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.empty_view).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.empty_button).visibility)
    }
}
