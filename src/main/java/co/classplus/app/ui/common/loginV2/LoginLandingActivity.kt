package co.classplus.app.ui.common.loginV2

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import app.network.config.ServerUrls
import app.ui.auth.bottomsheet.SignUpActivityListener
import app.ui.auth.bottomsheet.SignUpSheet
import app.ui.base.BottomSheetBaseActivityViewModel
import app.ui.login.LoginMvpView
import app.ui.login.LoginPresenter
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.signups.CountryResponse
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.HomeBaseActivity
import co.classplus.app.ui.common.signup.SignUpActivity
import co.iron.psvql.R
import javax.inject.Inject

/**
 * Where a user who is not logged in lands: the sign-up sheet takes the mobile number and its
 * OTP, and the presenter checks it: a known user opens the home of the role, a new one signs up.
 */
class LoginLandingActivity : BaseActivity(), LoginMvpView, SignUpSheet.SignUpListener {

    @Inject
    lateinit var presenter: LoginPresenter<LoginMvpView>

    private lateinit var signUpListener: SignUpActivityListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_login_landing)
        presenter.onAttach(this)
        if (presenter.isLoggedIn()) {
            openDashboard()
            return
        }
        signUpListener = SignUpActivityListener(this, ViewModelProvider(this)[BottomSheetBaseActivityViewModel::class.java])
        findViewById<Button>(R.id.bt_login).setOnClickListener { showSignUpSheet() }
        if (savedInstanceState == null) showSignUpSheet()
    }

    private fun showSignUpSheet() {
        if (supportFragmentManager.findFragmentByTag(SIGN_UP_SHEET) == null) {
            SignUpSheet.create(DeeplinkModel()).show(supportFragmentManager, SIGN_UP_SHEET)
        }
    }

    override fun onCloseClicked() {
        signUpListener.onCloseClicked()
    }

    override fun onOtpVerified(contactNo: String, otpToken: String?, sessionId: Long) {
        signUpListener.onOtpVerified(contactNo, otpToken, sessionId)
        if (sessionId != 0L && otpToken != null) {
            presenter.verifyOtpAndLogin(contactNo, otpToken, 0, sessionId, ServerUrls.orgId.toInt())
        }
    }

    override fun openDashboard() {
        // The extras a link put (the home's tab to open) go on to the home.
        startActivity(HomeBaseActivity.intentFor(this, dataManager.userType)
            .apply { intent.extras?.let { putExtras(it) } }
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    override fun openSignUpScreen(id: String, user: UserBaseModel?, otp: String, countryList: ArrayList<CountryResponse>?, sessionId: Long) {
        startActivity(SignUpActivity.createIntent(this, id, otp, sessionId, false, user, countryList))
    }

    override fun openOnboardingScreen(id: String, otp: String, countryList: ArrayList<CountryResponse>?, sessionId: Long) {
        startActivity(SignUpActivity.createIntent(this, id, otp, sessionId, false, null, countryList))
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_SV_SURVEY_HASH = "param_sv_survey_hash"
        private const val SIGN_UP_SHEET = "SignUpSheet"
    }
}
