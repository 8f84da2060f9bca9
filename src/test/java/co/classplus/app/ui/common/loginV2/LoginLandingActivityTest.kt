/*
 * Runs the login flow end to end on Robolectric against a fresh TestBackend. The landing shows a
 * sign-up sheet, the sheet starts OtpActivity for a result, and the OTP screen's result is fed
 * back to the landing by hand. From there the landing opens the home of the user's role, opens the
 * sign-up for an unknown number, or shows an error toast. The rule tests check that a short number
 * never reaches the OTP screen and that a finished login sends a later landing straight home.
 */
package co.classplus.app.ui.common.loginV2

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import app.testing.TestBackend
import app.testing.waitUntil
import app.ui.auth.bottomsheet.SignUpSheet
import co.classplus.app.ui.common.otp.OtpActivity
import co.classplus.app.ui.common.signup.SignUpActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.classplus.app.ui.tutor.home.HomeActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/**
 * The login landing: the sign-up sheet takes the number, the OTP screen the OTP, and the
 * presenter checks it.
 */
@RunWith(RobolectricTestRunner::class)
class LoginLandingActivityTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        // Reset before each test, so users, OTPs and recorded requests from one test never reach
        // the next.
        backend = TestBackend.fresh()
    }

    private fun landing(): LoginLandingActivity =
        Robolectric.buildActivity(LoginLandingActivity::class.java, Intent()).setup().get()

    private fun sheet(landing: LoginLandingActivity): SignUpSheet {
        // The sheet is added asynchronously, so the wait is for its view to exist, not just for
        // the fragment.
        waitUntil("the sign-up sheet") { landing.supportFragmentManager.findFragmentByTag("SignUpSheet")?.view != null }
        return landing.supportFragmentManager.findFragmentByTag("SignUpSheet") as SignUpSheet
    }

    /** Enters the number in the sheet and an OTP (the right one unless [otp] is given) on the OTP screen. */
    private fun logIn(landing: LoginLandingActivity, mobile: String, otp: String? = null) {
        val view = sheet(landing).requireView()
        view.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        view.findViewById<Button>(R.id.bt_done).performClick()
        val otpIntent = shadowOf(landing).nextStartedActivityForResult.intent
        // Also takes the same launch off the plain started-activity queue, so that later
        // peekNextStartedActivity checks see only what the landing opens after the OTP.
        shadowOf(landing).nextStartedActivity
        assertEquals(OtpActivity::class.java.name, otpIntent.component!!.className)
        val otpScreen = Robolectric.buildActivity(OtpActivity::class.java, otpIntent).setup().get()
        // Verify gives back the session only once the OTP has been sent.
        waitUntil("the OTP session") {
            // The input is re-typed and verify clicked on every retry. A session id of 0, the
            // default, means no session has come back yet.
            otpScreen.findViewById<EditText>(R.id.otp_input).setText(otp ?: backend.otpFor(mobile))
            otpScreen.findViewById<Button>(R.id.verify_button).performClick()
            (shadowOf(otpScreen).resultIntent?.getLongExtra(OtpActivity.PARAM_SESSION_ID, 0L) ?: 0L) != 0L
        }
        assertEquals(Activity.RESULT_OK, shadowOf(otpScreen).resultCode)
        // Only this hand-off makes the landing act on the OTP. With a wrong OTP the flow still
        // gets this far, and the refusal comes from the landing afterwards.
        shadowOf(landing).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(otpScreen).resultIntent)
    }

    @Test
    fun knownUserOpensTheHomeOfTheRole() {
        backend.addUser(BackendStub.STUDENT, "Sam Student", "9123456780", null)
        val landing = landing()
        logIn(landing, "9123456780")
        waitUntil("the home") { shadowOf(landing).peekNextStartedActivity() != null }

        assertEquals(StudentHomeActivity::class.java.name, shadowOf(landing).nextStartedActivity.component!!.className)
        // The landing's check of the OTP reaches the backend as POST v2/users/verify.
        assertTrue(backend.requests().contains("POST v2/users/verify"))
        assertTrue(landing.isFinishing)
    }

    @Test
    fun unknownNumberOpensTheSignUp() {
        backend.addCountry("India", "IN", "+91", "IN")
        val landing = landing()
        logIn(landing, "9000000001")
        waitUntil("the sign-up") { shadowOf(landing).peekNextStartedActivity() != null }

        val intent = shadowOf(landing).nextStartedActivity
        assertEquals(SignUpActivity::class.java.name, intent.component!!.className)
        assertEquals("9000000001", intent.getStringExtra(SignUpActivity.PARAM_CONTACT))
        // Exactly the one country added to the backend is passed on to the sign-up.
        assertEquals(1, (intent.getSerializableExtra(SignUpActivity.PARAM_COUNTRIES) as ArrayList<*>).size)
    }

    @Test
    fun failedCheckShowsTheError() {
        backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", null)
        val landing = landing()
        logIn(landing, "9876543210", otp = "12")
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(landing).nextStartedActivity)
    }

    // Rules the login rests on

    @Test
    fun aNumberThatIsNotTenDigitsIsRefused() {
        val landing = landing()
        val view = sheet(landing).requireView()
        view.findViewById<EditText>(R.id.et_mobile).setText("98765")
        // 98765 has five digits, so the sheet refuses it with a toast and starts no OTP screen.
        view.findViewById<Button>(R.id.bt_done).performClick()

        assertEquals("Please check the number you entered", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(landing).nextStartedActivityForResult)
    }

    @Test
    fun aLoggedInUserGoesStraightHome() {
        backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", null)
        val first = landing()
        logIn(first, "9876543210")
        waitUntil("the login") { shadowOf(first).peekNextStartedActivity() != null }

        // A new landing after the first login skips the sheet and opens the tutor's home at once.
        val again = landing()
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
