/*
 * Walks the login paths against BackendStub, which a fresh TestBackend supplies before each test.
 * Flows start either at the splash screen, whose login sheet sits in R.id.login_container, or at
 * the OTP screen opened with a mobile number or e-mail in its intent. The code to enter is read
 * from the stub with otpFor. Robolectric does not launch started activities, so each test takes
 * the next started intent from a shadow and builds that activity itself; this is how screens are
 * chained and checked.
 */
package app.login.otp

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.testing.TestBackend
import app.testing.waitForOtpSession
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.common.loginV2.LoginBottomSheetActivity
import co.classplus.app.ui.common.otp.OtpActivity
import co.classplus.app.ui.common.splash.KSplashActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {

    /**
     * setUp replaces it before every test, so users and OTPs never carry over.
     */
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
    }

    private fun loginSheet(splash: KSplashActivity): LoginSheetFragment {
        // The sheet fragment is added after the splash starts, so it is polled for; any other
        // fragment type in that container fails the cast.
        waitUntil("the login sheet") { splash.supportFragmentManager.findFragmentById(R.id.login_container) != null }
        return splash.supportFragmentManager.findFragmentById(R.id.login_container) as LoginSheetFragment
    }

    private fun otpScreen(intent: Intent): OtpActivity {
        val otp = Robolectric.buildActivity(OtpActivity::class.java, intent).setup().get()
        // The code is entered only after waitForOtpSession returns for this screen.
        otp.waitForOtpSession()
        return otp
    }

    private fun enterOtp(otp: OtpActivity, code: String) {
        otp.findViewById<EditText>(R.id.otp_input).setText(code)
        otp.findViewById<Button>(R.id.verify_button).performClick()
    }

    /**
     * Shortcut past the splash. It adds the user, opens the OTP screen directly and enters the
     * stub's OTP, then returns the home intent the OTP screen started, already taken off the
     * shadow's queue.
     */
    private fun logIn(type: Int, mobile: String): Intent {
        backend.addUser(type, "User $mobile", mobile, null)
        val otp = otpScreen(Intent().putExtra(OtpActivity.PARAM_MOBILE_NUMBER_OR_EMAIL, mobile))
        enterOtp(otp, backend.otpFor(mobile))
        // peek leaves the intent in place; nextStartedActivity below removes it.
        waitUntil("the home to open") { shadowOf(otp).peekNextStartedActivity() != null }
        return shadowOf(otp).nextStartedActivity
    }

    @Test
    fun tutorLogsInFromTheSplashScreen() {
        backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", null)
        val splash = Robolectric.buildActivity(KSplashActivity::class.java).setup().get()
        val sheet = loginSheet(splash)
        sheet.binding.phoneInput.setText("9876543210")
        sheet.binding.continueButton.performClick()

        val otpIntent = shadowOf(splash).nextStartedActivity
        assertEquals(OtpActivity::class.java.name, otpIntent.component!!.className)
        val otp = otpScreen(otpIntent)
        enterOtp(otp, backend.otpFor("9876543210"))
        waitUntil("the tutor's home") { shadowOf(otp).peekNextStartedActivity() != null }

        val homeIntent = shadowOf(otp).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, homeIntent.component!!.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, homeIntent).setup().get()
        assertEquals("Hello, Tina Tutor", home.findViewById<TextView>(R.id.user_name).text.toString())
    }

    /**
     * Needs text that is Spanned with exactly one ClickableSpan, since single() throws on zero or
     * several. onClick is called directly rather than through a touch.
     */
    private fun TextView.clickLink() =
        (text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(this) }

    @Test
    fun theSheetsLinksSwitchToEmailAndBackAndOpenTheTerms() {
        backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", "tina@example.com")
        val splash = Robolectric.buildActivity(KSplashActivity::class.java).setup().get()
        val sheet = loginSheet(splash)
        // The first link click switches the sheet to e-mail entry.
        sheet.binding.hintText.clickLink()
        assertEquals("Enter your e-mail address or use mobile number", sheet.binding.hintText.text.toString())
        sheet.binding.phoneInput.setText("tina@example.com")
        sheet.binding.continueButton.performClick()
        val otp = otpScreen(shadowOf(splash).nextStartedActivity)
        enterOtp(otp, backend.otpFor("tina@example.com"))
        waitUntil("the tutor's home") { shadowOf(otp).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(otp).nextStartedActivity.component!!.className)

        // The splash and its sheet are still alive after the login, so the hint link now switches
        // back to mobile entry.
        sheet.binding.hintText.clickLink()
        assertEquals("Enter your mobile number or use e-mail", sheet.binding.hintText.text.toString())
        sheet.binding.termsText.clickLink()
        // The terms link starts an activity whose data is the terms page address.
        assertEquals("https://app.example/termsOfUse.html", shadowOf(splash).nextStartedActivity.dataString)
    }

    @Test
    fun anEmailAddressKeepsItsPlusSign() {
        val sheet = loginSheet(Robolectric.buildActivity(KSplashActivity::class.java).setup().get())
        sheet.binding.hintText.clickLink()
        sheet.binding.phoneInput.setText("tina+tutor@example.com")
        // The text must come back unchanged, plus sign included, after whatever input filtering
        // the field applies.
        assertEquals("tina+tutor@example.com", sheet.binding.phoneInput.text.toString())
    }

    @Test
    fun withGuestLoginTheStartOpensTheGuestsHomeAndItsSignUpLogsIn() {
        // With guest login on, the splash goes straight to a home screen without the sheet, after
        // a guest-user request that the stub records.
        backend.orgSettings().guestLoginEnabled = 1
        backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", null)
        val splash = Robolectric.buildActivity(KSplashActivity::class.java).setup().get()
        waitUntil("the guest's home") { shadowOf(splash).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        assertTrue(backend.requests().contains("POST v2/users/guest"))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.sign_up_button).visibility)

        home.findViewById<Button>(R.id.sign_up_button).performClick()
        val signUp = Robolectric.buildActivity(LoginBottomSheetActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The fragment is looked up again on each call, since it is added after the activity
        // starts.
        val sheet = { signUp.supportFragmentManager.fragments.filterIsInstance<LoginSheetFragment>().firstOrNull() }
        waitUntil("the guest's sheet") { sheet()?.binding?.titleText?.text?.toString() == "Sign up to unlock" }
        sheet()!!.binding.phoneInput.setText("9876543210")
        sheet()!!.binding.continueButton.performClick()
        val otp = otpScreen(shadowOf(signUp).nextStartedActivity)
        enterOtp(otp, backend.otpFor("9876543210"))
        waitUntil("the tutor's home") { shadowOf(otp).peekNextStartedActivity() != null }

        assertEquals(HomeActivity::class.java.name, shadowOf(otp).nextStartedActivity.component!!.className)
        // After sign-up, the stored user type is the tutor's.
        assertEquals(BackendStub.TUTOR, ClassplusApplication.instance.appComponent.dataManager().userType)
    }

    @Test
    fun studentLoginOpensTheStudentsHome() {
        val homeIntent = logIn(BackendStub.STUDENT, "9123456780")
        assertEquals(StudentHomeActivity::class.java.name, homeIntent.component!!.className)
    }

    @Test
    fun wrongOtpShowsTheBackendsErrorAndStays() {
        backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", null)
        val otp = otpScreen(Intent().putExtra(OtpActivity.PARAM_MOBILE_NUMBER_OR_EMAIL, "9876543210"))
        // The code sent is always wrong: if the stub's OTP is "1000" the test sends "1001",
        // otherwise it sends "1000".
        enterOtp(otp, if (backend.otpFor("9876543210") == "1000") "1001" else "1000")

        val error = otp.findViewById<TextView>(R.id.otp_error)
        waitUntil("the error") { error.visibility == View.VISIBLE }
        assertEquals("Invalid OTP", error.text.toString())
        // No screen is started, and the OTP screen stays open showing the error.
        assertNull(shadowOf(otp).nextStartedActivity)
        assertTrue(!otp.isFinishing)
    }

    @Test
    fun invalidMobileNumberIsRefused() {
        val splash = Robolectric.buildActivity(KSplashActivity::class.java).setup().get()
        val sheet = loginSheet(splash)
        // Five digits is too short, so the sheet refuses it without starting the OTP screen.
        sheet.binding.phoneInput.setText("98765")
        sheet.binding.continueButton.performClick()

        assertEquals(View.VISIBLE, sheet.binding.tvErrorInfo.visibility)
        assertEquals("Enter a valid 10 digit mobile number", sheet.binding.tvErrorInfo.text.toString())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aLoggedInUserGoesStraightHomeOnRestart() {
        // The session saved by this login is what the new splash reads.
        logIn(BackendStub.TUTOR, "9876543210")
        val splash = Robolectric.buildActivity(KSplashActivity::class.java).setup().get()
        // The redirect happens during setup, so no wait is needed.
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun logoutClearsTheSessionAndReturnsToLogin() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, logIn(BackendStub.TUTOR, "9876543210")).setup().get()
        home.findViewById<Button>(R.id.logout_button).performClick()
        // Logout starts the splash from the application context, so the application's shadow is
        // polled rather than the activity's.
        waitUntil("the splash screen") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }

        assertEquals(KSplashActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        val splash = Robolectric.buildActivity(KSplashActivity::class.java).setup().get()
        // The login sheet appearing again shows the saved session is gone.
        loginSheet(splash)
    }
}
