/*
 * Tests SessionViewModel directly rather than through a screen. Each test builds the view model
 * from the app's dependency graph with a fresh CompositeDisposable and records every Action it
 * emits into a list, which the tests then wait on or inspect. Logins skip the OTP screen: they
 * call the data manager's send and verify APIs and save the result as the screen would. Org
 * details, token refresh, error messages, child selection for parents, logout and push tokens are
 * each checked against the backend stub or the data manager's stored values.
 */
package app.ui.base

import android.content.Intent
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.login_signup_otp.ParentLoginDetails
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.utils.AppConstants
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStub
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class SessionViewModelTest {

    private lateinit var backend: BackendStub
    private lateinit var session: SessionViewModel
    /**
     * Actions are collected in emission order for the whole test, so waits can look for an Action
     * of a given type and the error test can count them.
     */
    private val actions = mutableListOf<SessionViewModel.Actions.Action>()
    /**
     * This is a getter, not a stored value, so each access reads the application Robolectric set
     * up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ClassplusApplication
    private val dataManager get() = app.appComponent.dataManager()

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        val graph = app.appComponent
        session = SessionViewModel(graph.dataManager(), graph.schedulerProvider(), app,
            graph.firebaseMessaging(), CompositeDisposable(), graph.cleverTapSingleton())
        // observeForever needs no lifecycle owner, so every emission is collected without any
        // activity.
        session.actionsLiveData.observeForever { actions.add(it) }
    }

    /** Logs the user in at the backend, as the OTP screen does, and saves the session. */
    private fun logIn(type: Int, mobile: String) {
        backend.addUser(type, "User", mobile, null)
        val otp = JsonObject().apply { addProperty("countryExt", "91"); addProperty("mobile", mobile); addProperty("orgId", 1) }
        // The send step's response carries the session id, which the verify call must send back
        // together with the OTP.
        val sessionId = dataManager.sendOtpApi(otp).blockingGet().data.sessionId
        val verify = JsonObject().apply {
            addProperty("otp", backend.otpFor(mobile)); addProperty("sessionId", sessionId)
            addProperty("orgId", 1); addProperty("countryExt", "91"); addProperty("mobile", mobile)
        }
        // The verify response is parsed into UserLoginDetails, and the login and the details are
        // then saved in that order, which reproduces the state the OTP screen leaves.
        val details = UserLoginDetails.parseUserDetailsV2(dataManager.verifyOtpApi(verify).blockingGet())
        session.saveUserLogin(details)
        session.saveUserDetails(details)
    }

    @Test
    fun featuresAndTabsComeFromTheOrgsDetails() {
        // A feature and a tab are registered separately; the assertions below show that hasFeature
        // and hasTab read different lists, so STORE as a tab does not count as a feature.
        backend.features.add("LIVE_CLASSES")
        backend.tabs.add("STORE")
        logIn(BackendStub.TUTOR, "9876543210")
        session.fetchOrgDetails()
        // fetchOrgDetails answers asynchronously, and the OrgDetailsAction signals that the
        // details are in.
        waitUntil("the org's details") { actions.any { it is SessionViewModel.Actions.Action.OrgDetailsAction } }

        assertTrue(session.hasFeature("LIVE_CLASSES"))
        assertFalse(session.hasFeature("STORE"))
        assertTrue(session.hasTab("STORE"))
    }

    @Test
    fun anExpiredTokenRefreshesTheSessionAndRetries() {
        logIn(BackendStub.TUTOR, "9876543210")
        // The token is captured before expiry, so the assertion can show that the refresh replaced
        // it.
        val oldToken = dataManager.authorization
        backend.expireTokens()
        session.fetchOrgDetails()
        // The expired token makes the first call fail; the action still arriving means the session
        // refreshed the token and repeated the call.
        waitUntil("the retried call") { actions.any { it is SessionViewModel.Actions.Action.OrgDetailsAction } }

        assertTrue(backend.requests().contains("POST v2/users/token/refresh"))
        assertNotEquals(oldToken, dataManager.authorization)
    }

    @Test
    fun failuresShowTheirMessages() {
        // Two errors are raised by hand with no call behind them, a network error and a null
        // throwable, and each gives its own message.
        session.handleError(RetrofitException.networkError(IOException("down")), null, null)
        session.handleError(null, null, null)
        logIn(BackendStub.TUTOR, "9876543210")
        // An access token the backend does not recognise gets the org call refused, which produces
        // the third message, Unauthorised.
        dataManager.setAccessToken("unknown")
        session.fetchOrgDetails()
        // Waiting for exactly three errors fixes the order: the two raised by hand are already in
        // the list before the call is made.
        waitUntil("the refused call") { actions.filterIsInstance<SessionViewModel.Actions.Action.ErrorAction>().size == 3 }

        assertEquals(listOf("Could not connect. Check your internet connection.",
            "Something went wrong. Please try again.", "Unauthorised"),
            actions.filterIsInstance<SessionViewModel.Actions.Action.ErrorAction>().map { it.message })
    }

    @Test
    fun aParentKeepsTheSelectedChildOrGetsTheFirst() {
        // Builds ParentLoginDetails through a Gson JSON round trip, with parentId 300 and one
        // child for each id given.
        fun parent(vararg ids: Int) = Gson().fromJson(
            Gson().toJson(mapOf("parentId" to 300, "children" to ids.map { mapOf("studentId" to it) })),
            ParentLoginDetails::class.java)

        session.saveParentLogin(parent(201, 202))
        // No child has been chosen yet, so the first child, 201, is selected.
        assertEquals(201, dataManager.selectedStudentId)
        dataManager.setSelectedStudentId(202)
        session.saveParentLogin(parent(201, 202))
        // 202 is still among the children, so the earlier choice is kept.
        assertEquals(202, dataManager.selectedStudentId)
        session.saveParentLogin(parent(203))
        // 203 replaces the selection because the kept id, 202, is no longer a child.
        assertEquals(203, dataManager.selectedStudentId)
        dataManager.setUserType(AppConstants.ROLE_TYPE.PARENT.value)
        // The user type is set to parent before asking hasStudentLinked, which the saved children
        // then satisfy.
        assertTrue(session.hasStudentLinked())
    }

    @Test
    fun logoutClearsTheSessionButKeepsTheLastOrgCode() {
        logIn(BackendStub.TUTOR, "9876543210")
        // The last org code is set after login, so logout has a value to keep.
        dataManager.setLastOrgCode("iron")
        session.performLogout(false, true)

        // Logout resets the logged-in mode and clears the token and the name, but the last org
        // code survives.
        assertEquals(AppConstants.LoggedInMode.MODE_LOGGED_OUT.type, dataManager.loggedInMode)
        assertEquals(null, dataManager.authorization)
        assertEquals(null, dataManager.userName)
        assertEquals("iron", dataManager.lastOrgCode)
        assertTrue(actions.any { it is SessionViewModel.Actions.Action.LogoutAction })
    }

    /**
     * Firebase hands a new token to the manifest's messaging service. The instance token the session
     * then asks Firebase for can't come here (no Play services), so registration goes no further.
     */
    @Test
    fun aNewPushTokenFromTheMessagingServiceDropsTheUnregisteredOne() {
        logIn(BackendStub.TUTOR, "9876543210")
        dataManager.setFcmToken("push-1")
        // The messaging service is found through the manifest's MESSAGING_EVENT filter, not by
        // class name, so the test uses whichever service the app declares.
        val declared = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)!!
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(declared.serviceInfo.name) as Class<FirebaseMessagingService>).create().get()
        service.onNewToken("push-2")
        // After onNewToken, the device token reads null: the earlier, unregistered push-1 has been
        // dropped.
        assertEquals(null, dataManager.deviceToken)
    }
}
