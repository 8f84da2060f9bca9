package app.ui.student.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

/** The student's home as the app opens it after the student's login: one test per job. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudentHomeTest {

    private lateinit var backend: BackendStub
    private lateinit var student: BackendStub.User

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        student = backend.addUser(2, "Sam Student", "9123456780", null)
    }

    private fun home(): StudentHomeActivity =
        Robolectric.buildActivity(StudentHomeActivity::class.java, backend.logIn("9123456780")).setup().get()

    @Test
    fun theStudentSeesTheirBatchesAndOpensOne() {
        backend.addBatch("Physics XI", "PHY11", 12).students.add(student.studentId)
        backend.addBatch("Chemistry XI", "CHE11", 3)
        backend.addBatch("Maths XII", "MAT12", 1).students.add(student.studentId)
        val home = home()
        val list = home.findViewById<RecyclerView>(R.id.batches_recycler)
        waitUntil("the batches") { list.adapter?.itemCount == 2 }
        ShadowLooper.idleMainLooper()

        assertEquals("2 batches", home.findViewById<TextView>(R.id.batch_count_text).text.toString())
        assertEquals(listOf("Maths XII", "Physics XI"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_batch_name).text.toString() })
        list.getChildAt(1).performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(StudentBatchDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("PHY11", opened.getStringExtra("PARAM_BATCH_CODE"))
    }
}
