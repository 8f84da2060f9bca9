/*
 * Hosts a tutor's batch screen: it fetches the batch by the code in its intent, adds the overview
 * fragment when the batch arrives, then fetches the tab keys and builds the TabLayout from them.
 * Choosing a tab shows that tab's fragment in the shared container and hides the others. The
 * fragment is created the first time its tab is chosen and found by its key after that. The loaded
 * batch, the tab order and the join-requests flag are state shared with the callbacks that the
 * overview, students, attendance, resources, tests and homework tabs make into this activity. A
 * non-blank survey hash from the view model can open a survey screen, at most once per hash.
 */
package co.classplus.app.ui.tutor.batchdetails

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.batch.detail.BatchDetailViewModel
import app.batch.view.BatchOverviewFragment
import app.ui.batch.resources.ResourcesFragment
import app.ui.base.ApiError
import app.ui.base.CallbackViewModelFactory
import app.ui.base.PermissionFragment
import app.announcement.history.NoticeHistoryActivity
import co.classplus.app.data.model.base.BatchBaseModel
import app.attendance.tutor.AttendanceFragment
import app.batch.test.ui.BatchDetailsTestsFragment
import app.homework.list.HomeworkListFragment
import androidx.fragment.app.Fragment
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.ui.tutor.batchdetails.students.StudentsFragment
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.days.Day
import co.classplus.app.data.model.notices.history.NoticeHistoryItem
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.Status
import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.common.surveymonkey.SMSurveyActivity
import co.classplus.app.ui.tutor.attendance.AttendanceActivity
import co.classplus.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.classplus.app.ui.tutor.createbatch.CreateBatchActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import f.u.a.g.c_2
import org.json.JSONObject
import javax.inject.Inject

/**
 * A tutor's batch, opened from the batches list (or a link) with its code: loads the batch and
 * its tabs, overview first. The overview's actions come back here through its Listener.
 */
open class BatchDetailsActivity : BaseActivity(), BatchOverviewFragment.Listener,
    StudentsFragment.OnFragmentInteractionListener, AttendanceFragment.AttendanceHost,
    ResourcesFragment.ResourceListener, BatchDetailsTestsFragment.OnFragmentInteractionListener,
    HomeworkListFragment.HomeworkFragmentListener {

    /**
     * Filled by inject in onCreate, which must run before the ViewModelProvider call that uses it.
     */
    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    lateinit var viewModel: BatchDetailViewModel
    /**
     * Null until the first successful batch load, so callbacks that come earlier pass null codes,
     * ids and settings on to the screens they open.
     */
    private var batch: BatchList? = null
    /**
     * Tab keys in the order shown, so a key's index here is its tab's position in the TabLayout;
     * empty until the tabs call succeeds.
     */
    var tabs: List<String> = emptyList()
        private set
    /**
     * Set by the overview through setArchiveState and read back by it through isArchived.
     */
    private var archived = false
    /**
     * Starts from the intent's PARAM_OPEN_TAB_JOIN extra and is handed to the students fragment
     * when it is created; setJoinRequestsMode changes it afterwards.
     */
    var joinRequestsMode = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first, because reading the lateinit vmFactory before it is set throws.
        activityComponent.inject(this)
        setContentView(app.ui.binding.BatchDetailsBinding.inflate(layoutInflater).root)
        joinRequestsMode = intent.getBooleanExtra(PARAM_OPEN_TAB_JOIN, false)
        viewModel = ViewModelProvider(this, vmFactory).get(BatchDetailViewModel::class.java)
        viewModel.batchDetailLiveData.observe(this) { res ->
            when (res.status) {
                Status.SUCCESS -> res.data?.let { showBatch(it) }
                // The error text comes from an ApiError's exception when there is one; any other
                // error, or a missing message, shows the batch-not-found string.
                Status.ERROR -> showMessage((res.error as? ApiError)?.exception?.errorMessage ?: getString(R.string.batch_not_found))
                else -> {}
            }
        }
        viewModel.batchTabsLiveData.observe(this) { res ->
            if (res.status == Status.SUCCESS) showTabs(res.data?.data?.tabs.orEmpty())
        }
        viewModel.surveyHashLiveData.observe(this) { res ->
            res.data?.takeIf { res.status == Status.SUCCESS && it.isNotBlank() }?.let { showSurvey(it) }
        }
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Every tab is built in showTabs with its key as its tag, so this cast always finds a
            // String.
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.tag as String)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The fetch runs last, after the observers and the tab listener are in place, so the tab
        // that showTabs selects reaches showTab.
        viewModel.fetchBatchDetail(intent.getStringExtra(PARAM_BATCH_CODE))
    }

    private fun showBatch(batch: BatchList) {
        this.batch = batch
        findViewById<TextView>(R.id.tv_batch_title).text = batch.name
        // The overview is added only when none is found under its tag. A refresh through
        // refreshBatch, or a fragment manager that restored the overview, therefore never adds a
        // second one and never asks for the survey again.
        if (supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag()) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.batch_details_container, newOverview(batch), BatchOverviewFragment.getLogTag())
                .commitNow()
            viewModel.fetchSurveyHash(batch.batchCode)
        }
        // Runs on every successful load, so the tabs are rebuilt after each refresh as well.
        viewModel.fetchBatchTabs(batch.batchCode)
    }

    /** The batch's survey (its deeplink the model opens itself), once per hash, as the store shows its own. */
    private fun showSurvey(hash: String) {
        // The hash is recorded before the survey is looked up, so a hash that fails or turns out
        // closed is not tried again.
        if (dataManager.shownSurveyHashes.contains(hash)) return
        dataManager.addShownSurveyHash(hash)
        val surveyUrl = f.u.a.h.a.b(hash, JSONObject().put("userId", dataManager.userId.toString())
            .put("orgCode", viewModel.getStoredOrganizationDetails()?.orgCode))
        object : c_2() {
            override fun onPostExecute(result: JSONObject?) {
                // The survey opens only when a result came back and its survey_status reports the
                // collector as not closed.
                val open = result != null && !result.getJSONObject("survey_status").getBoolean("collector_closed")
                // With no open survey the shared application field is set to null, so an earlier
                // survey's fragment does not stay there.
                ClassplusApplication.surveyFragment = if (open) SMFeedbackFragment.newInstance(surveyUrl, result!!.getString("html"), true) else null
                if (open) startActivity(Intent(this@BatchDetailsActivity, SMSurveyActivity::class.java)
                    .putExtra("PARAM_SURVEY_MONKEY_HASH", hash).putExtra("PARAM_SURVEY_MONKEY_SCREEN", "BATCH"))
            }
        }.execute(surveyUrl)
    }

    /**
     * Open so that a subclass can supply a different overview for the same batch.
     */
    protected open fun newOverview(batch: BatchList): BatchOverviewFragment =
        BatchOverviewFragment.newInstanceForTutor(batch, batch.coownerSettings)

    /** The overview first, then the other tabs in the backend's order. */
    private fun showTabs(keys: List<String>) {
        // For example, keys [STUDENTS, OVERVIEW, TESTS] become [OVERVIEW, STUDENTS, TESTS]: the
        // overview moves to the front and is never listed twice.
        tabs = listOf(TAB_OVERVIEW) + keys.filter { it != TAB_OVERVIEW }
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // showTabs runs again after every batch load, so the old tabs are removed before the new
        // set is added.
        tabLayout.removeAllTabs()
        // Tabs are added unselected so that building the list triggers no showTab; only the single
        // select at the end does.
        tabs.forEach { key ->
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle(key)).setTag(key), false)
        }
        tabLayout.visibility = View.VISIBLE
        // The PARAM_OPEN_TAB extra is used only when it names a tab the backend sent; otherwise
        // the overview opens.
        val open = intent.getStringExtra(PARAM_OPEN_TAB)?.takeIf { it in tabs } ?: TAB_OVERVIEW
        tabLayout.getTabAt(tabs.indexOf(open))?.select()
    }

    /**
     * Keys other than the overview become titles, for example HOME_WORK turns into "Home work".
     */
    private fun tabTitle(key: String): String =
        if (key == TAB_OVERVIEW) getString(R.string.overview)
        else key.lowercase().replaceFirstChar { it.uppercase() }.replace('_', ' ')

    private fun showTab(key: String) {
        // Before the overview exists no tab can be shown, so the call does nothing.
        val overview = supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag()) ?: return
        // When tabFragment returns null, shown is null and every fragment in the container is
        // hidden, leaving only the tab title.
        val shown = if (key == TAB_OVERVIEW) overview else tabFragment(key)
        supportFragmentManager.beginTransaction().apply {
            // Only fragments in the details container are shown or hidden; fragments hosted
            // anywhere else are left alone.
            supportFragmentManager.fragments.filter { it.id == R.id.batch_details_container }
                .forEach { if (it === shown) show(it) else hide(it) }
        }.commitNow()
    }

    /** A tab's fragment, added the first time the tab is chosen; null for a tab that shows only its title. */
    protected open fun tabFragment(key: String): Fragment? {
        // A tab's fragment is created once and found again under its key, so switching back
        // returns the same fragment with its list still loaded.
        supportFragmentManager.findFragmentByTag(key)?.let { return it }
        val fragment = when (key) {
            TAB_ATTENDANCE -> AttendanceFragment.newInstance(batch?.coownerSettings ?: BatchCoownerSettings())
            // The resources and homework tabs need the loaded batch, so they get no fragment, only
            // their title, while batch is null.
            TAB_RESOURCES -> batch?.let {
                ResourcesFragment.newInstance(
                    BatchBaseModel().apply { batchId = it.batchId; batchCode = it.batchCode; ownerId = it.ownerId },
                    it.coownerSettings, false, 0)
            }
            TAB_TESTS -> BatchDetailsTestsFragment.newInstance(batchBase(), batch?.coownerSettings)
            TAB_HOMEWORK -> batch?.let { HomeworkListFragment.newInstance(it.batchCode, it.batchId, it.ownerId, it.coownerSettings) }
            // The fragment's tag is its tab key, and TAB_STUDENTS equals StudentsFragment.TAG, so
            // setJoinRequestsMode can find this fragment later.
            TAB_STUDENTS -> StudentsFragment.newInstance(batch?.batchCode, joinRequestsMode)
            else -> null
        } ?: return null
        // commitNow attaches the fragment before its load entry is called below.
        supportFragmentManager.beginTransaction().add(R.id.batch_details_container, fragment, key).commitNow()
        // The tabs load through onPermissionsDenied, their shared load entry.
        (fragment as? PermissionFragment)?.onPermissionsDenied()
        return fragment
    }

    /**
     * Uses the same rule as canEditBatch: any user whose type is tutor.
     */
    override fun hasOwnerAccess(): Boolean = canEditBatch()

    /** The resources tab asks for its first page once its views are set up. */
    override fun refreshData() {
        (supportFragmentManager.findFragmentByTag(TAB_RESOURCES) as? ResourcesFragment)?.reloadData()
    }

    /** The batch as the tabs that take a BatchBaseModel get it. */
    private fun batchBase(): BatchBaseModel? = batch?.let { Gson().fromJson(Gson().toJson(it), BatchBaseModel::class.java) }

    /**
     * Before the batch has loaded, both extras are null.
     */
    private fun batchIntent(cls: Class<*>) = Intent(this, cls)
        .putExtra("PARAM_BATCH_CODE", batch?.batchCode)
        .putExtra("PARAM_BATCH_ID", batch?.batchId)

    override fun openFacultyScreen() {
        startActivity(Intent(this, CownerDetailsActivity::class.java).putExtra("param_batch_details", batch))
    }

    override fun onAddStudentsClicked() = openAddStudentsScreen()

    /** A tutor of the batch (the tests tab checks the owner's and co-owners' rights itself). */
    override fun isTutorInBatch(): Boolean = canEditBatch()

    /** The homework tab pages its list while it is shown; the screen has no bottom bar to hide. */
    override val isLoadMoreAllowed: Boolean get() = true

    override fun setBottomBarVisible(visible: Boolean) {}

    /** A tutor of the batch (the homework tab checks the owner's and co-owners' rights itself), or its student. */
    override fun hasBatchAccess(): Boolean = true

    /**
     * Opens the add-from-contacts screen with the batch's code and id.
     */
    override fun openAddStudentsScreen() {
        startActivity(batchIntent(AddStudentFromContactsActivity::class.java))
    }

    override fun openEditTimingsScreen() {
        startActivity(Intent(this, CreateBatchActivity::class.java).putExtra("param_batch_details", batch))
    }

    override fun openMarkAttendanceScreen() {
        startActivity(batchIntent(AttendanceActivity::class.java))
    }

    override fun openAnnouncementsScreen() {
        startActivity(NoticeHistoryActivity.createIntent(this, batch?.batchCode))
    }

    override fun startLoading() {}

    /** The students row and the join-requests count open the students tab: its students, or its requests to join. */
    override fun setJoinRequestsMode(show: Boolean) {
        // The flag is stored as well as passed on, so a students fragment created later by
        // tabFragment starts in this mode.
        joinRequestsMode = show
        (supportFragmentManager.findFragmentByTag(TAB_STUDENTS) as? StudentsFragment)?.setJoinRequestsMode(show)
        // With no students tab, or before the tabs load, indexOf gives -1; getTabAt then returns
        // null and nothing is selected.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(tabs.indexOf(TAB_STUDENTS))?.select()
    }

    override fun setArchiveState(isArchived: Boolean) {
        archived = isArchived
    }

    override fun setTimings(timings: ArrayList<Day>, isListStudent: Boolean) {}

    /** 12311: edit the batch; 1231190: add the details the batch lacks. Both open the batch's form. */
    override fun onActionCompleted(postId: Int, refreshRequired: Boolean) {
        // Every action opens the batch form with the loaded batch; postId and refreshRequired are
        // ignored.
        startActivity(Intent(this, CreateBatchActivity::class.java).putExtra("param_batch_details", batch))
    }

    /** A tutor of the batch; the overview checks ownership and co-owner rights itself. */
    override fun canEditBatch(): Boolean = dataManager.userType == AppConstants.ROLE_TYPE.TUTOR.value

    /**
     * Returns whatever the overview last reported through setArchiveState, and false before that.
     */
    override fun isArchived(): Boolean = archived

    /** The attendance tab is there only when the batch has attendance. */
    override fun isAttendanceEnabled(): Boolean = true

    override fun refreshBatch() {
        // The new result goes through showBatch again, which updates the title and reloads the
        // tabs but keeps the existing overview.
        viewModel.fetchBatchDetail(batch?.batchCode)
    }

    override fun getBatch(): BatchList? = batch

    override fun downloadAnnouncement(item: NoticeHistoryItem) {
        // Only the first attachment is opened; when there is no attachment list, or it is empty,
        // nothing happens.
        item.attachments?.firstOrNull()?.let {
            startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(it)))
        }
    }

    /**
     * The TAB_ keys are compared with the tab keys from the backend and double as the fragments'
     * tags.
     */
    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        /**
         * Holds a tab key to select first; a key that is not among the tabs falls back to the
         * overview.
         */
        const val PARAM_OPEN_TAB = "param_open_tab"
        /**
         * Uses the same string as the argument key in StudentsFragment.
         */
        const val PARAM_OPEN_TAB_JOIN = "PARAM_OPEN_TAB_JOIN"
        const val TAB_OVERVIEW = "OVERVIEW"
        const val TAB_ATTENDANCE = "ATTENDANCE"
        const val TAB_RESOURCES = "RESOURCES"
        const val TAB_TESTS = "TESTS"
        const val TAB_HOMEWORK = "HOMEWORK"
        const val TAB_STUDENTS = StudentsFragment.TAG
    }
}
