/*
 * Walks the OTP screen through a login against the backend stub. The screen is started with the
 * mobile number, and the test waits until it holds its OTP session. It then types the code the
 * stub issued for that number and presses verify. The intent the screen starts next, for the home
 * screen, is returned without being launched.
 */
package app.testing

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.login.otp.LoginOtpViewModel
import co.classplus.app.ui.base.Status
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
    // The code is checked within the session that the send-OTP answer carries, so it is typed only
    // after that answer has arrived.
    otp.waitForOtpSession()
    otp.findViewById<EditText>(R.id.otp_input).setText(otpFor(mobile))
    otp.findViewById<Button>(R.id.verify_button).performClick()
    waitUntil("the home to open") { shadowOf(otp).peekNextStartedActivity() != null }
    // Peeking in the wait leaves the intent queued; nextStartedActivity then removes it from the
    // queue and returns it.
    return shadowOf(otp).nextStartedActivity
}

/** Waits until the OTP screen holds the stand-in's answer to its OTP request (the session the OTP is checked in). */
fun OtpActivity.waitForOtpSession() = waitUntil("the OTP session") {
    // A ViewModelProvider on the same activity returns the view model instance the screen itself
    // uses, so this reads the LiveData the screen filled.
    ViewModelProvider(this)[LoginOtpViewModel::class.java].getOtpResponse().value?.status == Status.SUCCESS
}
