package app.testing

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import co.classplus.app.ui.common.otp.OtpActivity
import co.iron.psvql.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/**
 * Logs a new user of the type in through the OTP screen, as the app does, and gives the user.
 */
fun logIn(backend: BackendStub, type: Int, name: String, mobile: String): BackendStub.User {
    val user = backend.addUser(type, name, mobile, null)
    val otp = Robolectric.buildActivity(OtpActivity::class.java,
        Intent().putExtra(OtpActivity.PARAM_MOBILE_NUMBER_OR_EMAIL, mobile)).setup().get()
    waitUntil("the OTP") { backend.otpFor(mobile) != null }
    otp.findViewById<EditText>(R.id.otp_input).setText(backend.otpFor(mobile))
    otp.findViewById<Button>(R.id.verify_button).performClick()
    // the first login of a test run also warms up the app's network stack: give it longer
    repeat(3) { if (shadowOf(otp).peekNextStartedActivity() == null) runCatching { waitUntil("the login") { shadowOf(otp).peekNextStartedActivity() != null } } }
    waitUntil("the login") { shadowOf(otp).peekNextStartedActivity() != null }
    return user
}
