package app.store

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import app.testing.waitUntil
import co.classplus.app.ui.common.otp.OtpActivity
import co.iron.psvql.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/** Logs a new user of that type in through the OTP screen, as the app does; returns the home's intent. */
fun BackendStub.logIn(type: Int, mobile: String): Intent {
    addUser(type, "User $mobile", mobile, null)
    val otp = Robolectric.buildActivity(OtpActivity::class.java,
        Intent().putExtra(OtpActivity.PARAM_MOBILE_NUMBER_OR_EMAIL, mobile)).setup().get()
    waitUntil("the OTP") { otpFor(mobile) != null }
    otp.findViewById<EditText>(R.id.otp_input).setText(otpFor(mobile))
    otp.findViewById<Button>(R.id.verify_button).performClick()
    // The first login of a run also warms the app's network client, so it is given longer.
    repeat(4) { attempt ->
        try {
            waitUntil("the home to open") { shadowOf(otp).peekNextStartedActivity() != null }
            return shadowOf(otp).nextStartedActivity
        } catch (e: AssertionError) {
            if (attempt == 3) throw e
        }
    }
    return shadowOf(otp).nextStartedActivity
}
