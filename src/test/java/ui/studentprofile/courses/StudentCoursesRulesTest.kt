package ui.studentprofile.courses

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.nextStarted
import app.profile.openTab
import app.profile.rows
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.loginV2.LoginLandingActivity
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** The courses tab's rules: the empty state by whose profile it is, and what a tutor may not do. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudentCoursesRulesTest {

    private val backend = TestBackend.fresh()

    private fun StudentCoursesFragment.text(id: Int) = requireView().findViewById<TextView>(id)

    @Test
    fun aStudentWithNoCourseIsSentToTheStore() {
        val student = logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        val tab = openTab<StudentCoursesFragment>(student, "courses")
        waitUntil("the empty state") { tab.text(R.id.courses_empty_title_text).isShown }
        assertEquals("You haven't bought any course yet", tab.text(R.id.courses_empty_title_text).text.toString())
        tab.text(R.id.empty_button).performClick()
        val store = tab.requireActivity().nextStarted(LoginLandingActivity::class.java).intent
        assertEquals("SCREEN_STORE", store.getStringExtra("PARAM_TAB_NAME"))
    }

    @Test
    fun aTutorSeesTheStudentsCoursesButOpensNoneAndGetsNoMissingReceipt() {
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val student = backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780", null)
        val empty = openTab<StudentCoursesFragment>(student, "courses")
        waitUntil("the empty state") { empty.text(R.id.courses_empty_title_text).isShown }
        assertEquals("Sam Student has not purchased any courses", empty.text(R.id.courses_empty_title_text).text.toString())
        assertEquals(View.GONE, empty.text(R.id.empty_button).visibility)

        backend.courses.add(BackendStub.Course().apply { id = 5; name = "Algebra" })
        backend.addPurchase(student, 5)
        val tab = openTab<StudentCoursesFragment>(student, "courses")
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_courses)
        waitUntil("the courses") { list.adapter?.itemCount == 1 }
        val row = list.rows()[0]
        row.performClick()
        ShadowLooper.idleMainLooper()
        val started = generateSequence { shadowOf(tab.requireActivity()).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(started.contains(OnlineBatchDetailActivity::class.java.name))
        row.findViewById<View>(R.id.iv_course_options).performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_option_1).performClick()
        assertEquals("The receipt isn't generated yet", ShadowToast.getTextOfLatestToast())
    }
}
