/*
 * Chooses between home and login at start. A logged-in user leaves at once, without the splash
 * layout being built. Anyone else sees the slides while the org settings load, and that result
 * chooses either the guest path through the presenter or the login sheet. Credentials submitted on
 * the sheet come back here and open OtpActivity over the splash.
 */
package co.classplus.app.ui.common.splash

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.deeplink.DeeplinkRouter
import app.login.otp.LoginOtpViewModel
import app.login.otp.LoginSheetFragment
import app.login.otp.SplashSlideFragment
import app.store.util.isYesStatus
import app.ui.base.CallbackViewModelFactory
import app.ui.login.LoginMvpView
import app.ui.login.LoginPresenter
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.signups.CountryResponse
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
 * splash slides and, once the org's settings have come, the login sheet, or, where the org lets
 * guests in, is logged in as a guest and goes to the guest's home. A submitted mobile number or
 * e-mail opens the OTP screen.
 */
class KSplashActivity : BaseActivity(), LoginSheetFragment.LoginListener, LoginMvpView {

    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    @Inject
    lateinit var presenter: LoginPresenter<LoginMvpView>

    private lateinit var viewModel: LoginOtpViewModel
    /**
     * Null until the settings fetch succeeds with data; until then the login sheet waits, and the
     * call-retry flag falls back to 0.
     */
    private var orgSettings: OrgSettingsResponse.OrgSettings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        viewModel = ViewModelProvider(this, vmFactory)[LoginOtpViewModel::class.java]
        // Attached before the logged-in check, so the detach in onDestroy also matches on the path
        // that finishes at once.
        presenter.onAttach(this)
        if (viewModel.isLoggedIn()) {
            // A missing hashKey skips setHash; the home opens without clearing the task, and
            // finish removes the splash.
            dataManager.hashKey?.let { DeeplinkRouter.setHash(it) }
            startActivity(HomeBaseActivity.intentFor(this, dataManager.userType))
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        // One slide per entry of that string array; each page is
        // SplashSlideFragment.newInstance(position), and only the page on screen is resumed.
        val slideCount = resources.getStringArray(R.array.splash_revamp_sub_text).size
        findViewById<ViewPager>(R.id.view_pager).adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = slideCount

                override fun getItem(position: Int): Fragment = SplashSlideFragment.newInstance(position)
            }
        // The time zone is the device's default id, such as "Europe/Berlin".
        viewModel.fetchOrgSettings("IN", TimeZone.getDefault().id).observe(this) { resource ->
            when (resource.status) {
                // A success with no data does nothing, and an org with guest login enabled never
                // gets the login sheet from here.
                Status.SUCCESS -> resource.data?.data?.let {
                    orgSettings = it
                    if (it.guestLoginEnabled.isYesStatus()) presenter.fetchOrgDetails(viewModel.view.orgId)
                    else showLoginSheet()
                }
                // There is no retry, so the slides stay and this fetch never brings up the login
                // sheet.
                Status.ERROR -> showToast(R.string.api_default_error)
                else -> {}
            }
        }
    }

    private fun showLoginSheet() {
        val settings = orgSettings ?: return
        // The sheet is added only into an empty container, so a second call, or a call after
        // recreation has restored the sheet, leaves the existing sheet in place.
        if (supportFragmentManager.findFragmentById(R.id.login_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.login_container, LoginSheetFragment.newInstance(settings))
                .commit()
        }
    }

    override fun onCredentialsSubmitted(loginCred: String) {
        // The splash is not finished, so Back from the OTP screen returns here.
        startActivity(OtpActivity.createIntent(this, loginCred, orgSettings?.isRetryViaCallEnabled ?: 0))
    }

    override fun onLoginRequested() {
        showLoginSheet()
    }

    /**
     * Opens the home of the stored user type and takes the splash off the stack.
     */
    override fun openDashboard() {
        startActivity(HomeBaseActivity.intentFor(this, dataManager.userType))
        finish()
    }

    // The splash checks no OTP itself (the OTP screen does), so the presenter's OTP outcomes don't come here.
    override fun openSignUpScreen(id: String, user: UserBaseModel?, otp: String, countryList: ArrayList<CountryResponse>?, sessionId: Long) {}

    override fun openOnboardingScreen(id: String, otp: String, countryList: ArrayList<CountryResponse>?, sessionId: Long) {}

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
