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
 * Logs the user in through the OTP screen and the stand-in, and gives the home's intent.
 */
fun BackendStub.logIn(mobile: String): Intent {
    val otp = Robolectric.buildActivity(OtpActivity::class.java,
        Intent().putExtra(OtpActivity.PARAM_MOBILE_NUMBER_OR_EMAIL, mobile)).setup().get()
    waitUntil("the OTP") { otpFor(mobile) != null && requests().contains("POST v2/otp/generate") }
    otp.findViewById<EditText>(R.id.otp_input).setText(otpFor(mobile))
    otp.findViewById<Button>(R.id.verify_button).performClick()
    waitUntil("the home to open") { shadowOf(otp).peekNextStartedActivity() != null }
    return shadowOf(otp).nextStartedActivity
}
