/*
 * Sends an OTP for the contact in the extras as soon as the screen is built, keeps the session id
 * from a successful send, and on each verify tap either hands the typed OTP back to the caller or
 * asks the view model to check it. Two LiveData streams feed the screen: the OTP response only
 * updates sessionId, and the actions stream fills the error text. A verified user leaves for the
 * home of their role with the task cleared, and one still to register goes on to SignUpActivity.
 */
package co.classplus.app.ui.common.otp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.login.otp.LoginOtpViewModel
import app.login.otp.LoginState
import app.store.util.isValidEmail
import app.store.util.isYesStatus
import app.ui.base.CallbackViewModelFactory
import app.ui.base.SessionViewModel
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.HomeBaseActivity
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.signup.SignUpActivity
import co.iron.psvql.R
import javax.inject.Inject

/**
 * Sends an OTP to the mobile number or e-mail in the extras and checks the one the user enters:
 * the right one logs the user in and opens the home of their role, or the sign-up of a user who
 * has to register; a wrong one shows the backend's message and stays. Asked for a manual OTP, it
 * gives the OTP entered and its session back to the screen that asked, which checks it.
 */
class OtpActivity : BaseActivity() {

    /**
     * Filled by activityComponent.inject in onCreate, which runs before the ViewModelProvider call
     * that needs it.
     */
    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    private lateinit var viewModel: LoginOtpViewModel
    /**
     * Empty when the extra is missing, and still passed as it is to sendOtp and verifyOtp.
     */
    private lateinit var contact: String
    /**
     * 0 for a mobile number and 1 for an e-mail, as createIntent and SignUpActivity set it; only 0
     * can show the call button.
     */
    private var via = 0
    /**
     * Stays 0 until a send response succeeds; verify and the manual result both use whatever value
     * it holds at the tap.
     */
    private var sessionId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_otp)
        viewModel = ViewModelProvider(this, vmFactory)[LoginOtpViewModel::class.java]
        contact = intent.getStringExtra(PARAM_MOBILE_NUMBER_OR_EMAIL).orEmpty()
        via = intent.getIntExtra(PARAM_LOGIN_TYPE, 0)
        val errorText = findViewById<TextView>(R.id.otp_error)
        findViewById<TextView>(R.id.otp_sent_to).text = getString(R.string.otp_sent_to, contact)

        // A failed send leaves sessionId as it was, so a verify right after it goes out with the
        // old value or 0.
        viewModel.getOtpResponse().observe(this) { resource ->
            if (resource.status == Status.SUCCESS) resource.data?.let { sessionId = it.sessionId }
        }
        viewModel.view.actionsLiveData.observe(this) { action ->
            when (action) {
                is SessionViewModel.Actions.Action.ErrorAction -> showError(errorText, action.message)
                is SessionViewModel.Actions.Action.MessageAction -> showError(errorText, action.message)
                else -> {}
            }
        }
        // Goes out with the fixed COUNTRY_EXT before the user taps anything, so a session id can
        // arrive before the first verify.
        viewModel.sendOtp(contact, COUNTRY_EXT, viewModel.view.orgId, via, false)

        val callButton = findViewById<TextView>(R.id.otp_via_call)
        // Visible only when via is 0 and the retry extra passes isYesStatus; an e-mail login (via
        // 1) never shows the button.
        callButton.visibility =
            if (via == 0 && intent.getIntExtra(PARAM_IS_RETRY_VIA_CALL_ENABLED, 0).isYesStatus()) View.VISIBLE else View.GONE
        callButton.setOnClickListener {
            viewModel.sendVoiceOtp(contact, COUNTRY_EXT, viewModel.view.orgId, via, true)
        }
        findViewById<Button>(R.id.verify_button).setOnClickListener {
            errorText.visibility = View.GONE
            // Taken as typed, with no trimming or length check, so an empty field is still passed
            // on.
            val otp = findViewById<EditText>(R.id.otp_input).text.toString()
            // SignUpActivity sets this extra to STATUS.YES.value when it asks again; the result
            // then carries the typed OTP and the current sessionId.
            if (intent.getIntExtra(PARAM_MANUAL_OTP, 0).isYesStatus()) {
                // The screen that asked for the OTP checks it itself.
                setResult(RESULT_OK, Intent().putExtra(PARAM_OTP_TOKEN, otp).putExtra(PARAM_SESSION_ID, sessionId))
                finish()
                return@setOnClickListener
            }
            viewModel.verifyOtp(contact, otp, via, sessionId, viewModel.view.orgId).observe(this) { resource ->
                val state = resource.data
                // Both clear flags empty the task, so Back from the home does not return to this
                // screen or to the splash.
                if (resource.status == Status.SUCCESS && state is LoginState.Success) {
                    startActivity(HomeBaseActivity.intentFor(this, dataManager.userType)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                } else if (resource.status == Status.SUCCESS && state is LoginState.RegistrationRequired) {
                    startActivity(SignUpActivity.createIntent(this, state.registrationData))
                    finish()
                }
            }
        }
    }

    /**
     * A null message leaves the error text as it was, which is hidden if the verify tap just hid
     * it.
     */
    private fun showError(errorText: TextView, message: String?) {
        message ?: return
        errorText.text = message
        errorText.visibility = View.VISIBLE
    }

    companion object {
        const val PARAM_MOBILE_NUMBER_OR_EMAIL = "param_mobile_number_or_email"
        const val PARAM_IS_RETRY_VIA_CALL_ENABLED = "param_is_retry_via_call_enabled"
        const val PARAM_LOGIN_TYPE = "PARAM_LOGIN_TYPE"
        const val PARAM_MANUAL_OTP = "param_manual_otp"
        const val PARAM_OTP_TOKEN = "param_otp_token"
        const val PARAM_SESSION_ID = "param_session_id"
        private const val COUNTRY_EXT = "91"

        /** The OTP screen for a mobile number or e-mail submitted on the login sheet. */
        fun createIntent(context: Context, loginCred: String, retryViaCallEnabled: Int): Intent =
            Intent(context, OtpActivity::class.java)
                .putExtra(PARAM_MOBILE_NUMBER_OR_EMAIL, loginCred)
                .putExtra(PARAM_LOGIN_TYPE, if (loginCred.isValidEmail()) 1 else 0)
                .putExtra(PARAM_IS_RETRY_VIA_CALL_ENABLED, retryViaCallEnabled)
    }
}
