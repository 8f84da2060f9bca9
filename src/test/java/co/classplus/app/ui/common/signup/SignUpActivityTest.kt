/*
 * Checks sign-up of new users, reaching SignUpActivity the way the app does. That is either
 * through the login landing and its OTP screen with a number the backend has no user for, or from
 * an OTP screen opened without a landing. Tests fill in a name and e-mail and may pick the parent
 * role with a child's phone and a country from the searchable picker. They then check the
 * registration the backend records and the home screen opened for the role. Rule tests cover
 * refused input and a wrong OTP at sign-up.
 */
package co.classplus.app.ui.common.signup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.waitUntil
import app.ui.auth.bottomsheet.CountryPickerSheet
import co.classplus.app.ui.common.loginV2.LoginLandingActivity
import co.classplus.app.ui.common.otp.OtpActivity
import co.classplus.app.ui.parent.home.ParentHomeActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

/**
 * Sign-up of a new user, reached from the login landing with a number the backend does not know.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        // Two countries are loaded so the picker's search has something to tell apart: text and
        // digit queries must each narrow the list to one row.
        backend.addCountry("India", "IN", "+91", "IN")
        backend.addCountry("Nepal", "NP", "+977", "NP")
    }

    /** The sign-up screen the landing opens after the OTP of [mobile], which no user has. */
    private fun signUpScreen(mobile: String): SignUpActivity {
        // Repeats the login flow: type the number on the sheet, take the OTP screen's launch from
        // both started queues, and verify until a session comes back. The result is then handed to
        // the landing, which opens the sign-up because the number is unknown.
        val landing = Robolectric.buildActivity(LoginLandingActivity::class.java, Intent()).setup().get()
        waitUntil("the sign-up sheet") { landing.supportFragmentManager.findFragmentByTag("SignUpSheet")?.view != null }
        val sheet = landing.supportFragmentManager.findFragmentByTag("SignUpSheet")!!.requireView()
        sheet.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        sheet.findViewById<Button>(R.id.bt_done).performClick()
        val otpIntent = shadowOf(landing).nextStartedActivityForResult.intent
        shadowOf(landing).nextStartedActivity
        val otp = Robolectric.buildActivity(OtpActivity::class.java, otpIntent).setup().get()
        waitUntil("the OTP session") {
            otp.findViewById<EditText>(R.id.otp_input).setText(backend.otpFor(mobile))
            otp.findViewById<Button>(R.id.verify_button).performClick()
            (shadowOf(otp).resultIntent?.getLongExtra(OtpActivity.PARAM_SESSION_ID, 0L) ?: 0L) != 0L
        }
        shadowOf(landing).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(otp).resultIntent)
        waitUntil("the sign-up") { shadowOf(landing).peekNextStartedActivity() != null }
        // The sign-up is built from the very intent the landing started, so its extras are exactly
        // the ones the landing chose.
        return Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(landing).nextStartedActivity).setup().get()
    }

    private fun fill(screen: SignUpActivity, name: String, email: String) {
        screen.findViewById<EditText>(R.id.et_name).setText(name)
        screen.findViewById<EditText>(R.id.et_email).setText(email)
    }

    @Test
    fun parentSignsUpWithTheChildsPhoneAndIsLoggedIn() {
        val child = backend.addUser(BackendStub.STUDENT, "Sam Student", "9123456780", null)
        val screen = signUpScreen("9012345678")
        fill(screen, "Pat Parent", "pat@example.com")
        screen.findViewById<View>(R.id.rb_parent).performClick()
        // The child's phone is the number of the student added above, and the backend is later
        // expected to link that student to the new parent.
        screen.findViewById<EditText>(R.id.et_child_phone).setText("9123456780")

        screen.findViewById<TextView>(R.id.tv_country_code).performClick()
        val picker = ShadowDialog.getLatestDialog() as CountryPickerSheet
        // "ind" matches India and not Nepal, leaving one row. The list is then measured and laid
        // out so that row's holder exists to be clicked.
        picker.findViewById<SearchView>(R.id.search_view)!!.setQuery("ind", false)
        val countries = picker.findViewById<RecyclerView>(R.id.rv_country)!!
        waitUntil("the search") { countries.adapter!!.itemCount == 1 }
        countries.measure(0, 0)
        countries.layout(0, 0, 1000, 1000)
        countries.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("+91", screen.findViewById<TextView>(R.id.tv_country_code).text.toString())

        screen.findViewById<Button>(R.id.bt_sign_up).performClick()
        waitUntil("the parent's home") { shadowOf(screen).peekNextStartedActivity() != null }

        assertEquals(ParentHomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val parent = backend.user("9012345678")
        assertEquals("Pat Parent", parent.name)
        assertEquals(BackendStub.PARENT, parent.type)
        assertEquals(listOf(child), parent.children)
        // The country code is sent without its plus sign: +91 on screen goes into the body as
        // countryExt 91.
        assertEquals("91", backend.lastBody("v2/users/register").getAsJsonObject("contact").get("countryExt").asString)
    }

    // Rules the sign-up rests on

    @Test
    fun emptyNameAndInvalidEmailAreRefused() {
        val screen = signUpScreen("9000000001")
        val error = screen.findViewById<TextView>(R.id.tv_sign_up_error)
        // A name made only of a space counts as empty.
        fill(screen, " ", "sam@example.com")
        screen.findViewById<Button>(R.id.bt_sign_up).performClick()
        assertEquals("Enter your name", error.text.toString())

        // sam@example is refused as an e-mail, and neither refusal sends a register request or
        // leaves the screen.
        fill(screen, "Sam", "sam@example")
        screen.findViewById<Button>(R.id.bt_sign_up).performClick()
        assertEquals("Enter a valid e-mail address", error.text.toString())
        assertFalse(backend.requests().contains("POST v2/users/register"))
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun studentSignsUpWithTheVerifiedNumber() {
        val screen = signUpScreen("9000000002")
        // With no role chosen, the new user is registered as a student.
        fill(screen, "Sam Student", "sam@example.com")
        screen.findViewById<Button>(R.id.bt_sign_up).performClick()
        waitUntil("the student's home") { shadowOf(screen).peekNextStartedActivity() != null }

        assertEquals(StudentHomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(BackendStub.STUDENT, backend.user("9000000002").type)
    }

    @Test
    fun countrySearchByDigitsMatchesTheDiallingCode() {
        val screen = signUpScreen("9000000003")
        screen.findViewById<View>(R.id.rb_parent).performClick()
        screen.findViewById<TextView>(R.id.tv_country_code).performClick()
        val picker = ShadowDialog.getLatestDialog() as CountryPickerSheet
        // Digits are matched against the dialling code, so 977 finds the +977 entry.
        picker.findViewById<SearchView>(R.id.search_view)!!.setQuery("977", false)
        val countries = picker.findViewById<RecyclerView>(R.id.rv_country)!!
        waitUntil("the search") { countries.adapter!!.itemCount == 1 }
        countries.measure(0, 0)
        countries.layout(0, 0, 1000, 1000)
        countries.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertEquals("+977", screen.findViewById<TextView>(R.id.tv_country_code).text.toString())
    }

    @Test
    fun anUnknownNumberOnTheSplashOtpScreenOpensTheSignUp() {
        // Only the number is passed, and the screen is not started for a result, unlike in the
        // landing's flow.
        val intent = Intent().putExtra(OtpActivity.PARAM_MOBILE_NUMBER_OR_EMAIL, "9000000004")
        val otp = Robolectric.buildActivity(OtpActivity::class.java, intent).setup().get()
        // Waits until the screen has asked the backend for an OTP, then retries verification until
        // the OTP screen opens the sign-up itself with the number as contact.
        waitUntil("the OTP") { backend.otpFor("9000000004") != null }
        waitUntil("the sign-up") {
            otp.findViewById<EditText>(R.id.otp_input).setText(backend.otpFor("9000000004"))
            otp.findViewById<Button>(R.id.verify_button).performClick()
            shadowOf(otp).peekNextStartedActivity() != null
        }

        val signUp = shadowOf(otp).nextStartedActivity
        assertEquals(SignUpActivity::class.java.name, signUp.component!!.className)
        assertEquals("9000000004", signUp.getStringExtra(SignUpActivity.PARAM_CONTACT))
    }

    @Test
    fun aWrongOtpAtSignUpAsksForTheOtpAgain() {
        // The screen is created directly from its own createIntent, bypassing login, and the test
        // expects the backend to refuse the OTP carried by the sign-up request.
        val intent = SignUpActivity.createIntent(RuntimeEnvironment.getApplication(), "9000000005", "1", 5L, false, null, null)
        val screen = Robolectric.buildActivity(SignUpActivity::class.java, intent).setup().get()
        fill(screen, "Sam", "sam@example.com")
        screen.findViewById<Button>(R.id.bt_sign_up).performClick()
        waitUntil("the OTP screen") { shadowOf(screen).peekNextStartedActivity() != null }

        val otp = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(OtpActivity::class.java.name, otp.component!!.className)
        // The OTP screen is started for a result again with PARAM_MANUAL_OTP set to 1, while the
        // sign-up's error text says why.
        assertEquals(1, otp.getIntExtra(OtpActivity.PARAM_MANUAL_OTP, 0))
        assertEquals("Invalid OTP, please try again", screen.findViewById<TextView>(R.id.tv_sign_up_error).text.toString())
    }
}
