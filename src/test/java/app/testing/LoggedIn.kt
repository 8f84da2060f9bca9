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
 * Adds the user to the stand-in and logs in as the app does: the OTP screen sends the OTP, the
 * user types the one the stand-in made, and the session is saved.
 */
fun logIn(backend: BackendStub, type: Int, name: String, mobile: String): BackendStub.User {
    val user = backend.addUser(type, name, mobile, null)
    val otp = Robolectric.buildActivity(OtpActivity::class.java,
        Intent().putExtra(OtpActivity.PARAM_MOBILE_NUMBER_OR_EMAIL, mobile)).setup().get()
    waitUntil("the OTP") { backend.otpFor(mobile) != null }
    otp.findViewById<EditText>(R.id.otp_input).setText(backend.otpFor(mobile))
    otp.findViewById<Button>(R.id.verify_button).performClick()
    waitUntil("the home to open") { shadowOf(otp).peekNextStartedActivity() != null }
    return user
}
