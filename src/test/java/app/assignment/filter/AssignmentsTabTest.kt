/*
 * Drives the student profile's assignments tab end to end against the test backend. A student is
 * logged in and given two assignments, a USER_PROFILE link is routed to its intent, and that
 * intent starts the profile screen. waitForList digs the tab's RecyclerView out of the profile's
 * nested fragments. The test then checks the header row, the order of the two assignment rows, and
 * that tapping one starts the homework detail screen. The backend is filled before the activity is
 * built, because the screen loads from it on setup.
 */
package app.assignment.filter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.userprofile.UserProfileActivity
import co.classplus.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The student's assignments tab, opened as a profile link opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class AssignmentsTabTest {

    @Test
    fun theStudentSeesTheirAssignmentsAndOpensOne() {
        val backend = TestBackend.fresh()
        val student = logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        backend.addAssignment(student, "Algebra worksheet", "2026-12-01T10:00:00.000Z", 1, 0)
        // Only this assignment carries a link object, and it is the one listed first, at child 1,
        // which the test later taps.
        backend.addAssignment(student, "Optics essay", "2026-12-05T10:00:00.000Z", 1, 0).deeplink =
            JsonParser.parseString("""{"screen":"ASSIGNMENT_STATUS","paramOne":"5","paramTwo":"7","paramThree":"9"}""").asJsonObject
        val link = DeeplinkModel().apply { screen = "USER_PROFILE"; paramOne = student.id.toString(); paramTwo = "assignment" }
        // buildIntent returns a nullable intent; the !! fails the test if the link does not
        // resolve.
        val intent = DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication() as ClassplusApplication, link)!!
        assertEquals(UserProfileActivity::class.java.name, intent.component!!.className)

        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
        val list = waitForList(profile)
        // Three items: one header row plus the two assignments, as the checks below read child 0
        // as the header and children 1 and 2 as assignments.
        waitUntil("the assignments") { list.adapter?.itemCount == 3 }
        ShadowLooper.idleMainLooper()

        assertEquals("Sam Student", profile.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals("Assignments (2)", list.getChildAt(0).findViewById<TextView>(R.id.tvAssignmentText).text.toString())
        // The later-dated essay is expected above the earlier worksheet.
        assertEquals(listOf("Optics essay", "Algebra worksheet"),
            (1..2).map { list.getChildAt(it).findViewById<TextView>(R.id.tvAssignmentName).text.toString() })
        list.getChildAt(1).performClick()
        assertEquals(StudentHomeworkDetailActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    private fun waitForList(profile: UserProfileActivity): RecyclerView {
        // AssignmentsTabFragment is a child of whichever fragment sits in fl_user_profile, so the
        // wait goes through that fragment's child manager and ends once the tab has a view.
        waitUntil("the assignments tab") { profile.supportFragmentManager.findFragmentById(R.id.fl_user_profile)?.childFragmentManager?.fragments?.firstOrNull { it is AssignmentsTabFragment }?.view != null }
        return profile.supportFragmentManager.findFragmentById(R.id.fl_user_profile)?.childFragmentManager?.fragments?.firstOrNull { it is AssignmentsTabFragment }!!.requireView().findViewById(R.id.rv_assignment)
    }
}
