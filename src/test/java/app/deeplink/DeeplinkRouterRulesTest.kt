/*
 * Checks how the deeplink router turns a screen name and up to four string parameters into an
 * intent, which depends on the user type in the data manager. The route helper sets that type
 * first, because one link opens different screens per role. It then builds the intent without
 * starting it, so the target class and extras can be inspected. Unknown screens and links lacking
 * a needed value fall back to the login landing screen. One test instead calls handleDeeplink on a
 * running home screen and checks the request it sends.
 */
package app.deeplink

import stubs.backend.BackendStub
import android.content.Intent
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity
import co.classplus.app.ui.common.loginV2.LoginLandingActivity
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.classplus.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.classplus.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.classplus.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity
import co.classplus.app.ui.tutor.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeeplinkRouterRulesTest {

    private val app get() = RuntimeEnvironment.getApplication() as ClassplusApplication

    /**
     * Missing parameters stay null through getOrNull, which is how a link lacking a value is
     * built. The !! makes a null intent fail the test.
     */
    private fun route(role: Int, screen: String, vararg params: String?): Intent {
        app.appComponent.dataManager().setUserType(role)
        val model = DeeplinkModel().apply {
            this.screen = screen
            paramOne = params.getOrNull(0); paramTwo = params.getOrNull(1); paramThree = params.getOrNull(2)
        }
        return DeeplinkRouter.buildIntent(app, model)!!
    }

    private fun Intent.opens() = component!!.className

    @Test
    fun aStudentsBatchLinkOpensTheStudentsBatch() {
        val intent = route(BackendStub.STUDENT, "SCREEN_BATCH_DETAILS", "PHY11")
        assertEquals(StudentBatchDetailsActivity::class.java.name, intent.opens())
        assertEquals("PHY11", intent.getStringExtra("PARAM_BATCH_CODE"))
    }

    @Test
    fun anAssignmentLinkOpensTheRolesScreen() {
        // The same three values map to different extras per role. A tutor gets the third as
        // PARAM_STUDENT_HW_ID (9), and a student gets the first as PARAM_HOMEWORK_ID (5).
        val tutor = route(BackendStub.TUTOR, "ASSIGNMENT_STATUS", "5", "7", "9")
        assertEquals(StudentHwActivity::class.java.name, tutor.opens())
        assertEquals(9, tutor.getIntExtra("PARAM_STUDENT_HW_ID", 0))
        val student = route(BackendStub.STUDENT, "ASSIGNMENT_STATUS", "5", "7", "9")
        assertEquals(StudentHomeworkDetailActivity::class.java.name, student.opens())
        assertEquals(5, student.getIntExtra("PARAM_HOMEWORK_ID", 0))
    }

    @Test
    fun anUnknownScreenOrAMissingValueGoesToTheLanding() {
        // USER_PROFILE with no values, and a student assignment link with only its first value,
        // land here just as an unknown screen does.
        assertEquals(LoginLandingActivity::class.java.name, route(BackendStub.TUTOR, "NO_SUCH_SCREEN").opens())
        assertEquals(LoginLandingActivity::class.java.name, route(BackendStub.TUTOR, "USER_PROFILE").opens())
        assertEquals(LoginLandingActivity::class.java.name, route(BackendStub.STUDENT, "ASSIGNMENT_STATUS", "5").opens())
    }

    @Test
    fun aCourseLinkCarriesItsIdAndShareFlag() {
        // paramOne "42" is parsed into the integer course id, paramFour "1" sets the share flag,
        // and paramClearHistory "1" adds FLAG_ACTIVITY_CLEAR_TOP.
        app.appComponent.dataManager().setUserType(1)
        val intent = DeeplinkRouter.buildIntent(app, DeeplinkModel().apply {
            screen = "COURSE_DETAILS"; paramOne = "42"; paramFour = "1"; paramClearHistory = "1"
        })!!
        assertEquals(OnlineBatchDetailActivity::class.java.name, intent.opens())
        assertEquals(42, intent.getIntExtra("PARAM_COURSE_ID", 0))
        assertTrue(intent.getBooleanExtra("PARAM_COURSE_SHOW_SHARE", false))
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun aBroadcastLinkKeepsOnlyNumericIds() {
        // From "3,x,8" the non-numeric entry is dropped, leaving [3, 8] and a selected count of 2.
        val intent = route(BackendStub.TUTOR, "CHAT_BROADCAST", "3,x,8")
        assertEquals(CreateBroadcastActivity::class.java.name, intent.opens())
        assertEquals(arrayListOf(3, 8), intent.getIntegerArrayListExtra("PARAM_USER_IDS"))
        assertEquals(2, intent.getIntExtra("PARAM_SELECTED_COUNT", 0))
    }

    @Test
    fun aWebLinkCarriesTheSessionsHash() {
        // Logging in stores a session token, and the router replaces {hash} in the URL with that
        // token.
        logIn(TestBackend.fresh(), BackendStub.STUDENT, "Sam Student", "9123456780")
        val intent = route(BackendStub.STUDENT, "UTIL_BROWSER", "https://app.example/quiz?h={hash}")
        assertEquals("https://app.example/quiz?h=" + app.appComponent.dataManager().accessToken, intent.dataString)
    }

    @Test
    fun aQueryLinkOnTheHomeSendsTheNameAndSchool() {
        val backend = TestBackend.fresh()
        // The home screen is started from the backend's login intent so it is running when
        // handleDeeplink is called. The wait ends when the lead request reaches the stub, with
        // paramOne as name and paramTwo as school.
        backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", null)
        val home = Robolectric.buildActivity(HomeActivity::class.java, backend.logIn("9876543210")).setup().get()
        DeeplinkRouter.handleDeeplink(home, DeeplinkModel().apply {
            screen = "EXECUTE_QUERY"; paramOne = "Asha"; paramTwo = "City School"
        })
        waitUntil("the query") { backend.lastBody("v2/payments/instalments/lead") != null }
        val body = backend.lastBody("v2/payments/instalments/lead")
        assertEquals("Asha", body.get("name").asString)
        assertEquals("City School", body.get("school").asString)
    }
}
