/*
 * Places the profile fragment once, has it load after the activity's own creation, and forwards
 * what the tabs report. A new name goes to the title and to the fragment, the batches' empty state
 * goes to setFabVisible, and a profile change sets RESULT_OK.
 */
package co.classplus.app.ui.common.userprofile

import android.os.Bundle
import app.profile.user.UserProfileFragment
import app.studentinfo.StudentInfoFragment
import batchprogress.BatchProgressFragment
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R

/**
 * A user's profile ("EXTRA_USER_ID", the logged-in user's own without it; "EXTRA_TAB_NAME" the tab
 * to open): the profile screen with its tabs (UserProfileFragment) goes in R.id.fl_user_profile. The
 * tabs tell it the user's name (the title and the profile's header) and whether the batches tab is empty.
 */
class UserProfileActivity : BaseActivity(), StudentInfoFragment.FragmentListener,
    BatchProgressFragment.FragmentInteractionListener, UserProfileFragment.OnProfileActionListener {

    /**
     * Read-only outside the class; a missing or non-numeric extra such as "abc" falls back to
     * dataManager.userId.
     */
    var profileUserId = -1
        private set
    var tabName = ""
        private set
    var batchesEmpty = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        profileUserId = intent.getStringExtra(EXTRA_USER_ID)?.toIntOrNull() ?: dataManager.userId
        tabName = intent.getStringExtra(EXTRA_TAB_NAME) ?: ""
        // commitNow attaches the fragment before onPostCreate looks it up; on recreation the
        // restored fragment is used instead.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_user_profile, UserProfileFragment.newInstance(profileUserId, tabName)).commitNow()
        }
    }

    /** The profile screen has its views now: it loads the profile. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Runs after onStart on every creation, recreation included, so the profile loads again
        // each time.
        super.onPostCreate(savedInstanceState)
        (supportFragmentManager.findFragmentById(R.id.fl_user_profile) as? UserProfileFragment)?.loadData()
    }

    /** The picture was changed or removed: the opener hears that the profile changed. */
    override fun onProfileChanged() {
        // The screen is not closed here; the opener receives the result when the user leaves.
        setResult(RESULT_OK)
    }

    override fun onNameChanged(studentName: String) {
        title = studentName
        (supportFragmentManager.findFragmentById(R.id.fl_user_profile) as? UserProfileFragment)?.setUserName(studentName)
    }

    override fun setEmptyState(isEmpty: Boolean) {
        // Also kept for readers of batchesEmpty; setFabVisible gets true exactly when the list is
        // empty.
        batchesEmpty = isEmpty
        (supportFragmentManager.findFragmentById(R.id.fl_user_profile) as? UserProfileFragment)?.setFabVisible(isEmpty)
    }

    companion object {
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        const val EXTRA_TAB_NAME = "EXTRA_TAB_NAME"
    }
}
