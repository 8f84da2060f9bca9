package co.classplus.app.ui.common.loginV2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import app.login.otp.LoginOtpViewModel
import app.login.otp.LoginSheetFragment
import app.ui.base.CallbackViewModelFactory
import app.ui.binding.LoginBottomSheetBinding
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.otp.OtpActivity
import java.util.TimeZone
import javax.inject.Inject

/**
 * A guest's sign-up: the login sheet in its GUEST form on the login pager, once the org's settings
 * have come. A submitted mobile number or e-mail opens the OTP screen, whose check goes through
 * the guest flow.
 */
class LoginBottomSheetActivity : BaseActivity(), LoginSheetFragment.LoginListener {

    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    private lateinit var binding: LoginBottomSheetBinding
    private var orgSettings: OrgSettingsResponse.OrgSettings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        binding = LoginBottomSheetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { finish() }
        // The sheet takes its form once it is shown.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                (f as? LoginSheetFragment)?.prefilledCredentials = Pair(0, "GUEST")
            }
        }, false)
        ViewModelProvider(this, vmFactory)[LoginOtpViewModel::class.java]
            .fetchOrgSettings("IN", TimeZone.getDefault().id).observe(this) { resource ->
                if (resource.status == Status.SUCCESS) resource.data?.data?.let { showLoginSheet(it) }
            }
    }

    private fun showLoginSheet(settings: OrgSettingsResponse.OrgSettings) {
        orgSettings = settings
        binding.loginViewPager.adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = 1

                override fun getItem(position: Int): Fragment = LoginSheetFragment.newInstance(settings)
            }
    }

    override fun onCredentialsSubmitted(loginCred: String) {
        startActivity(OtpActivity.createIntent(this, loginCred, orgSettings?.isRetryViaCallEnabled ?: 0))
    }

    override fun onLoginRequested() {}
}
