package app.attendance.tutor

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.ui.tutor.attendance.AttendanceActivity
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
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
import java.util.Date
import java.util.Locale

/**
 * The attendance tab of a tutor's batch, opened as the batches list opens the batch: today's
 * classes, and marking attendance for one.
 */
@RunWith(RobolectricTestRunner::class)
class AttendanceTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
    }

    @Test
    fun tutorSeesTodaysClassesAndOpensOneToMarkAttendance() {
        val tutor = logIn(backend, 1, "Tina Tutor", "9876543210")
        val batch = backend.addBatchDetails("PHY101", "Physics 11", tutor.id)
        batch.addProperty("currentStudentsCount", 3)
        backend.batchTabs["PHY101"] = listOf("OVERVIEW", "ATTENDANCE")
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        backend.addClass(batch.get("batchId").asInt, today, "Optics", tutor, "17:30", "18:30")

        val fragment = openAttendance()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_events)
        waitUntil("the classes") { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Optics", row.findViewById<TextView>(R.id.tvHeading).text.toString())
        assertEquals("5:30 PM - 6:30 PM", row.findViewById<TextView>(R.id.tv_timings).text.toString())
        assertEquals("Mark attendance", row.findViewById<TextView>(R.id.tv_status).text.toString())

        row.performClick()
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(AttendanceActivity::class.java.name, started.component!!.className)
        assertEquals(today, started.getStringExtra("PARAM_DATE"))
        assertEquals("Optics", started.getParcelableExtra<Timing>("PARAM_EVENT")!!.subjectName)
        val screen = Robolectric.buildActivity(AttendanceActivity::class.java, started).setup().get()
        assertEquals("Mark attendance\nPhysics 11\nOptics, 5:30 PM - 6:30 PM\n$today",
            screen.findViewById<TextView>(R.id.bare_title).text.toString())
    }

    private fun openAttendance(): AttendanceFragment = openAttendance(backend)
}

/** Opens the batch PHY101 as the batches list does and chooses its attendance tab. */
fun openAttendance(backend: BackendStub): AttendanceFragment {
    val activity = Robolectric.buildActivity(BatchDetailsActivity::class.java,
        Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup().get()
    waitUntil("the tabs") { activity.tabs.size > 1 }
    val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
    tabs.getTabAt(activity.tabs.indexOf("ATTENDANCE"))!!.select()
    return activity.supportFragmentManager.findFragmentByTag("ATTENDANCE") as AttendanceFragment
}
