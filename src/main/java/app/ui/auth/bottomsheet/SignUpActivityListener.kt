/*
 * Bridges SignUpSheet callbacks to a host BaseActivity: closing finishes the activity, and an OTP
 * result with a session id of 0 or a null token hides the keyboard and shows a generic retry
 * error.
 */
package app.ui.auth.bottomsheet

import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import app.ui.base.BottomSheetBaseActivityViewModel

class SignUpActivityListener(private val activity: BaseActivity, private val viewModel: BottomSheetBaseActivityViewModel) : SignUpSheet.SignUpListener {

    override fun onCloseClicked() {
        activity.finish()
    }

    override fun onOtpVerified(contactNo: String, otpToken: String?, sessionId: Long) {
        activity.hideKeyboard()
        if (sessionId == 0L || otpToken == null) activity.showError(ClassplusApplication.instance.getString(R.string.error_occurred_please_try_again))
    }
}
