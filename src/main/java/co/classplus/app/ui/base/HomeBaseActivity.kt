/*
 * Base of the role home screens. It shows the user's greeting, a logout button, the home cards
 * and, on a second tab, the store. The session's actions drive it: a logout restarts at the splash
 * and closes the home, a created lead opens its link in a browser, and a message becomes a toast.
 * The cards fragment is added once. The store fragment is added the first time the store tab
 * opens, including when the intent asks for the store at launch. intentFor picks the home class
 * for a role.
 */
package co.classplus.app.ui.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.store.dynamic.DynamicStoreFragment
import app.store.util.restartSplash
import app.ui.base.SessionViewModel
import app.wellenia.holder.WelleNiaFragment
import co.classplus.app.ui.parent.home.ParentHomeActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.classplus.app.ui.tutor.home.HomeActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import javax.inject.Inject

/**
 * The home of a logged-in user: greets the user and logs out. Each role has its own home.
 */
abstract class HomeBaseActivity : BaseActivity() {

    @Inject
    lateinit var session: SessionViewModel

    /**
     * Lazy because session and dataManager are only set by inject in onCreate; calling presenter()
     * earlier would fail on an unset lateinit.
     */
    private val presenter by lazy { HomePresenter(session, dataManager) }

    /** The home's layout; it holds activity_home's greeting and logout button, and the home cards. */
    protected open val layoutId = R.layout.activity_role_home

    fun presenter() = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads session or dataManager.
        activityComponent.inject(this)
        setContentView(layoutId)
        findViewById<TextView>(R.id.user_name).text = getString(R.string.hello_user, dataManager.userName)
        // Observed with this activity as the lifecycle owner, so the observer stops when the
        // activity is destroyed.
        session.actionsLiveData.observe(this) { action ->
            if (action is SessionViewModel.Actions.Action.LogoutAction) {
                restartSplash()
                finish()
            } else if (action is SessionViewModel.Actions.Action.LeadCreatedAction) {
                val link = action.leadResponse?.data?.lead_link
                // A null or empty link shows the invalid-link toast instead of starting a view
                // intent.
                if (link.isNullOrEmpty()) showToast(getString(R.string.invalid_lead_link))
                else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } else if (action is SessionViewModel.Actions.Action.MessageAction) {
                showToast(action.message)
            }
        }
        findViewById<Button>(R.id.logout_button).setOnClickListener { session.logout2(false) }
        // Only on a fresh start. After recreation the fragment manager restores the cards
        // fragment, and replacing it again would build a new one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_cards, WelleNiaFragment.newInstance(CARDS_QUERY, null, true), TAG_CARDS)
                .commitNow()
        }
        findViewById<Button>(R.id.store_tab_button).setOnClickListener {
            // The button toggles: while the store is visible it returns to the home, otherwise it
            // opens the store with no tab chosen.
            if (findViewById<android.view.View>(R.id.home_store).visibility == android.view.View.VISIBLE) showHomeTab()
            else showStoreTab(null)
        }
        // Opened on its store tab ("PARAM_TAB_NAME" SCREEN_STORE, as the store's link opens it),
        // the home shows the store with the tab of "PARAM_TAB_ID" selected.
        if (savedInstanceState == null && intent.getStringExtra(PARAM_TAB_NAME) == SCREEN_STORE) {
            showStoreTab(intent.getStringExtra(PARAM_TAB_ID))
        }
    }

    /** The store tab: the store's tabs from the backend (DynamicStoreFragment) in place of the home. */
    fun showStoreTab(tabId: String?) {
        setHomeShown(false)
        // The fragment is made once and then kept, so a tabId passed on a later call does not
        // change the selected tab.
        if (supportFragmentManager.findFragmentByTag(TAG_STORE) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_store, DynamicStoreFragment.newInstance(STORE_QUERY, tabId, true), TAG_STORE)
                .commitNow()
        }
    }

    fun showHomeTab() = setHomeShown(true)

    private fun setHomeShown(shown: Boolean) {
        val home = if (shown) android.view.View.VISIBLE else android.view.View.GONE
        // Null-checked because a home's layout may lack the cards or batches view; home_store is
        // not null-checked, so a layout without it throws here.
        findViewById<android.view.View>(R.id.home_cards)?.visibility = home
        findViewById<android.view.View>(R.id.home_batches)?.visibility = home
        findViewById<android.view.View>(R.id.home_store).visibility =
            if (shown) android.view.View.GONE else android.view.View.VISIBLE
        // The label names the other tab: R.string.store while the home shows, R.string.home_tab
        // while the store shows.
        findViewById<Button>(R.id.store_tab_button).setText(if (shown) R.string.store else R.string.home_tab)
    }

    companion object {
        /** The query of the home's cards at the backend. */
        const val CARDS_QUERY = "home"
        const val TAG_CARDS = "WelleNiaFragment"
        /** The query of the store's tabs at the backend. */
        const val STORE_QUERY = "store"
        const val TAG_STORE = "DynamicStoreFragment"
        const val PARAM_TAB_NAME = "PARAM_TAB_NAME"
        const val PARAM_TAB_ID = "PARAM_TAB_ID"
        const val SCREEN_STORE = "SCREEN_STORE"

        /**
         * The home of the role: the tutor's, the student's or the parent's.
         */
        fun intentFor(context: Context, userType: Int): Intent = Intent(
            context, when (userType) {
                // Any other user type, the tutor's included, gets HomeActivity.
                AppConstants.ROLE_TYPE.STUDENT.value -> StudentHomeActivity::class.java
                AppConstants.ROLE_TYPE.PARENT.value -> ParentHomeActivity::class.java
                else -> HomeActivity::class.java
            }
        )
    }
}
