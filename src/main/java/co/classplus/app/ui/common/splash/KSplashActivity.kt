package co.classplus.app.ui.common.splash

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.login.otp.LoginOtpViewModel
import app.login.otp.LoginSheetFragment
import app.login.otp.SplashSlideFragment
import app.store.util.isValidEmail
import app.ui.base.CallbackViewModelFactory
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.HomeBaseActivity
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.otp.OtpActivity
import co.iron.psvql.R
import java.util.TimeZone
import javax.inject.Inject

/**
 * The launcher: a logged-in user goes straight to the home of their role; anyone else sees the
 * splash slides and, once the org's settings have come, the login sheet. A submitted mobile
 * number or e-mail opens the OTP screen.
 */
class KSplashActivity : BaseActivity(), LoginSheetFragment.LoginListener {

    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    private lateinit var viewModel: LoginOtpViewModel
    private var orgSettings: OrgSettingsResponse.OrgSettings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        viewModel = ViewModelProvider(this, vmFactory)[LoginOtpViewModel::class.java]
        if (viewModel.isLoggedIn()) {
            startActivity(HomeBaseActivity.intentFor(this, dataManager.userType))
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        val slideCount = resources.getStringArray(R.array.splash_revamp_sub_text).size
        findViewById<ViewPager>(R.id.view_pager).adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = slideCount

                override fun getItem(position: Int): Fragment = SplashSlideFragment.newInstance(position)
            }
        viewModel.fetchOrgSettings("IN", TimeZone.getDefault().id).observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> resource.data?.data?.let {
                    orgSettings = it
                    showLoginSheet()
                }
                Status.ERROR -> showToast(R.string.api_default_error)
                else -> {}
            }
        }
    }

    private fun showLoginSheet() {
        val settings = orgSettings ?: return
        if (supportFragmentManager.findFragmentById(R.id.login_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.login_container, LoginSheetFragment.newInstance(settings))
                .commit()
        }
    }

    override fun onCredentialsSubmitted(loginCred: String) {
        startActivity(Intent(this, OtpActivity::class.java).apply {
            putExtra(OtpActivity.PARAM_MOBILE_NUMBER_OR_EMAIL, loginCred)
            putExtra(OtpActivity.PARAM_LOGIN_TYPE, if (loginCred.isValidEmail()) 1 else 0)
            putExtra(OtpActivity.PARAM_IS_RETRY_VIA_CALL_ENABLED, orgSettings?.isRetryViaCallEnabled ?: 0)
        })
    }

    override fun onLoginRequested() {
        showLoginSheet()
    }
}
