package co.classplus.app.ui.common.userprofile

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.assignment.filter.AssignmentsTabFragment
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.studentprofile.TabsResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Profile: the user's (EXTRA_USER_ID, or the session's own) name and the profile's tabs from the
 * backend, with the tab named by EXTRA_TAB_NAME open. Only the tabs whose screens are in the build
 * are shown (UserProfileFragment, which hosts all of them, is not in the build yet).
 */
class UserProfileActivity : BaseActivity() {

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_user_profile)
        val userId = intent.getStringExtra("EXTRA_USER_ID")?.toIntOrNull() ?: dataManager.getUserId()
        findViewById<TabLayout>(R.id.profile_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.tag as String)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        disposables.add(dataManager.getUserProfile(userId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ it.data?.let { profile -> showProfile(profile) } },
                { showToast((it as? RetrofitException)?.errorMessage ?: getString(R.string.some_error)) }))
    }

    private fun showProfile(profile: TabsResponseModel.TabsResponse) {
        findViewById<TextView>(R.id.user_name).text = profile.metaData.name
        val tabLayout = findViewById<TabLayout>(R.id.profile_tabs)
        val transaction = supportFragmentManager.beginTransaction()
        profile.tabs.forEach { tab ->
            val fragment: Fragment = when (tab.tabName) {
                AppConstants.STUDENT_PROFILE_TABS.ASSIGNMENTS.value -> AssignmentsTabFragment.newInstance(profile.metaData, tab)
                else -> return@forEach
            }
            transaction.add(R.id.profile_container, fragment, tab.tabName).hide(fragment)
            tabLayout.addTab(tabLayout.newTab().setText(tab.tabName).setTag(tab.tabName), false)
        }
        transaction.commitNow()
        // Singular tab names (as links give them) name the plural tab.
        val name = intent.getStringExtra("EXTRA_TAB_NAME")
        val open = (0 until tabLayout.tabCount).firstOrNull {
            val key = tabLayout.getTabAt(it)?.tag
            key == name || key == "${name}s"
        } ?: 0
        tabLayout.getTabAt(open)?.select()
    }

    private fun showTab(key: String) {
        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.fragments.filter { it.id == R.id.profile_container }
                .forEach { if (it.tag == key) show(it) else hide(it) }
        }.commitNow()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
