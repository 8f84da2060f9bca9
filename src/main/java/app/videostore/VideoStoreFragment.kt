/*
 * Shows a store screen with a tab strip and a pager of course lists, a search box that filters the
 * visible tab, help-video links shown only to tutors, and a survey prompt. onCreateView inflates
 * the layout, injects the presenter and attaches it. initViews then wires search and help videos,
 * and it can start the fetch through onPermissionsDenied. The presenter replies through showTabs
 * or showNoConnection. showTabs builds the pager and then requests a survey hash, which returns to
 * onSurveyHashReceived and may open a survey activity. The TO_PERFORM_API_WORK argument, read in
 * onAttach, decides whether initViews starts the fetch itself.
 */
package app.videostore

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager

import app.ViewIds
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.ui.base.PermissionFragment
import app.store.util.adapter.TabPagerAdapter
import app.store.coursetab.StoreCoursesFragment

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.videostore.storetabs.TabModel
import co.classplus.app.ui.common.surveymonkey.SMSurveyActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import com.google.android.material.tabs.TabLayout
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment

import f.u.a.g.c_2
import f.v.a.p_2

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

class VideoStoreFragment : PermissionFragment(), VideoStoreView {

    companion object Factory {
        /**
         * Stores only PARAM_TAB_ID, so TO_PERFORM_API_WORK is missing and onAttach sets
         * isInitialized to false for this instance. The id is later matched against each tab's
         * tabCategory to choose the opening tab.
         */
        fun newInstance(tabCategoryId: String): VideoStoreFragment {
            val args = Bundle()
            args.putString("PARAM_TAB_ID", tabCategoryId)

            val fragment = VideoStoreFragment()
            fragment.arguments = args

            return fragment
        }

        /**
         * Stores only TO_PERFORM_API_WORK, so setupTabs finds no PARAM_TAB_ID and the pager opens
         * on its first tab.
         */
        fun newInstanceForApiWork(toDoApiWork: Boolean): VideoStoreFragment {
            val args = Bundle()

            val fragment = VideoStoreFragment()
            args.putBoolean("TO_PERFORM_API_WORK", toDoApiWork)

            fragment.arguments = args

            return fragment
        }
    }

    @Inject
    lateinit var presenter: Presenter<VideoStoreView>

    /**
     * Rebuilt on every setupTabs call; filterCourses reads it to reach the fragment on the current
     * page and does nothing while it is null.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Read from arguments in setupTabs; a null value or one matching no tab leaves the pager on
     * index 0.
     */
    private var tabId: String? = null
    private var searchLayout: LinearLayout? = null
    /**
     * Hold the last entries of each help-video type found by updateHelpVideos; the click listeners
     * read them when clicked, not when attached.
     */
    private var bottomHelpVideo: HelpVideoData? = null
    private var centerHelpVideo: HelpVideoData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_video_store, container, false)
        injectDependencies(view)
        return view
    }


    /**
     * Injection must run before attachView because attachView is called on the injected presenter.
     * The cast assumes the inflated root is a ViewGroup and throws otherwise.
     */
    fun injectDependencies(view: View) {
        activityComponent.inject(this)
        presenter.attachView(this)
        parentView = view as ViewGroup
    }

    override fun initViews(view: View?) {

        // The whole search row expands the SearchView through onSearchClicked, not only its icon.
        searchLayout = view?.findViewById(R.id.layout_search)
        searchLayout?.setOnClickListener {
            onSearchClicked()
        }

        updateHelpVideos()

        // The subtitle is shown only to tutors, the same rule updateHelpVideos uses for the help
        // links.
        if(presenter.isTutor()){
            requireView().findViewById<TextView>(ViewIds.tv_sub_title).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(ViewIds.tv_sub_title).visibility = View.GONE
        }

        // The guard stops a second fetch once onPermissionsDenied has set isPendingRequest.
        if (isInitialized && !isPendingRequest) {
            onPermissionsDenied()
        }

    }

    fun updateHelpVideos(){
        // With no list, the method returns here, so neither container gets a visibility change or
        // a click listener.
        val helpVideosList = presenter.getHelpVideos() ?: return
        // Null entries are skipped. When several entries share a type, the last one wins; for
        // example, two STORE_BOTTOM entries leave the second in bottomHelpVideo.
        helpVideosList.forEach {
            if(it != null && it.type == AppConstants.HELP_VIDEOS.STORE_BOTTOM.value){
                bottomHelpVideo = it
            }
            if(it?.type == AppConstants.HELP_VIDEOS.STORE_CENTER.value){
                centerHelpVideo = it
            }
        }

        // The bottom link shows only when a bottom video exists and the user is a tutor, and it
        // takes its label from buttonText; every other case hides it.
        bottomHelpVideo?.let { videoData ->
            if(presenter.isTutor()) {
                requireView().findViewById<View>(ViewIds.ll_help_videos).visibility = View.VISIBLE
                requireView().findViewById<View>(ViewIds.ll_help_videos)
                    .findViewById<TextView>(R.id.tv_help_text).text = videoData.buttonText
            } else {
                requireView().findViewById<View>(ViewIds.ll_help_videos).visibility = View.GONE
            }
        } ?: run {
            requireView().findViewById<View>(ViewIds.ll_help_videos).visibility = View.GONE
        }

        centerHelpVideo?.let { videoData ->
            if(presenter.isTutor()) {
                requireView().findViewById<View>(ViewIds.ll_help_videos_center).visibility = View.VISIBLE
                requireView().findViewById<View>(ViewIds.ll_help_videos_center)
                    .findViewById<TextView>(R.id.tv_help_text).text = videoData.buttonText
            } else {
                requireView().findViewById<View>(ViewIds.ll_help_videos_center).visibility = View.GONE
            }
        } ?: run {
            requireView().findViewById<View>(ViewIds.ll_help_videos_center).visibility = View.GONE
        }

        // Both listeners are attached even while their container is hidden, and they do nothing
        // when the video or the activity is null.
        requireView().findViewById<View>(ViewIds.ll_help_videos_center).setOnClickListener {
            centerHelpVideo?.let { videoData ->
                activity?.let {
                    DeeplinkRouter.openHelpVideo(it, videoData)
                }
            }
        }

        requireView().findViewById<View>(ViewIds.ll_help_videos).setOnClickListener {
            bottomHelpVideo?.let { videoData ->
                activity?.let {
                    DeeplinkRouter.openHelpVideo(it, videoData)
                }
            }
        }

    }

    override fun onDestroy() {
        // Detached before super.onDestroy, so the presenter stops calling back into a fragment
        // being torn down.
        presenter.detachView()
        super.onDestroy()
    }


    /**
     * Keys read from the survey JSON in showSurvey: status object, HTML body and the closed flag
     * inside status.
     */
    private val SURVEY_KEY_STATUS = "survey_status"
    private val SURVEY_KEY_HTML = "html"
    private val SURVEY_KEY_COLLECTOR_CLOSED = "collector_closed"

    override fun onSurveyHashReceived(hash: String) {
        // Trimming drops every character at or below a space, so an all-whitespace hash counts as
        // empty. The survey needs both a non-empty hash and Lollipop or later, and the presenter
        // still decides through shouldShowSurvey.
        val surveyMonkeyHash = hash.trim { it <= ' ' };
        if (!(surveyMonkeyHash.length == 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (presenter.shouldShowSurvey(hash)) {
                showSurvey(hash)
            }
        }
    }

    fun showSurvey(code: String) {
        val surveyMonkeyCode = code

        // The URL is built from the hash plus the JSON made by buildUserParams, and it is passed
        // to execute below.
        val surveyUrl = f.u.a.h.a.b(surveyMonkeyCode, buildUserParams())

        // The result arrives in onPostExecute, which by then may run after the fragment has been
        // detached. The activity is then started only while the fragment is still added.
        val mTask = object : c_2() {
            override protected fun onPostExecute(result: JSONObject?) {
                try {
                    if (result != null) {
                        // A missing status or html key throws JSONException, which is caught
                        // below, leaving ClassplusApplication.surveyFragment unchanged.
                        val surveyDataStatus = result.getJSONObject(SURVEY_KEY_STATUS)
                        val surveyData = result.getString(SURVEY_KEY_HTML)

                        // A closed collector clears the shared survey fragment, so no stale survey
                        // stays in ClassplusApplication.
                        if (surveyDataStatus.getBoolean(SURVEY_KEY_COLLECTOR_CLOSED)) {
                            ClassplusApplication.surveyFragment = null
                        } else {
                            // The feedback fragment is kept in
                            // ClassplusApplication.surveyFragment, and SMSurveyActivity receives
                            // only the hash and the screen name through its extras.
                            ClassplusApplication.surveyFragment = SMFeedbackFragment.newInstance(
                                    surveyUrl,
                                    surveyData, true)

                            if (isAdded) {
                                startActivity(Intent(activity, SMSurveyActivity::class.java)
                                        .putExtra("PARAM_SURVEY_MONKEY_HASH", surveyMonkeyCode)
                                        .putExtra("PARAM_SURVEY_MONKEY_SCREEN", "COURSE"))
                            }
                        }
                    } else
                        ClassplusApplication.surveyFragment = null
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }

        mTask.execute(surveyUrl)
    }

    override fun showTabs(tabs: ArrayList<TabModel>?) {
        // The presenter can answer after the view is destroyed; returning here avoids requireView
        // throwing.
        if (view == null) return
        // Any non-empty list shows the tabs and pager. A null or empty list shows the no-content
        // panel instead, and both paths hide the no-connection panel.
        if (tabs != null && tabs.size >= 1) {
            requireView().findViewById<LinearLayout>(ViewIds.ll_no_content).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.ll_no_connection).visibility = View.GONE
            requireView().findViewById<TabLayout>(ViewIds.tab_layout_video_store).visibility = View.VISIBLE
            requireView().findViewById<ViewPager>(ViewIds.view_pager_video_store).visibility = View.VISIBLE

            setupTabs(tabs)
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.ll_no_content).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.ll_no_connection).visibility = View.GONE
            requireView().findViewById<TabLayout>(ViewIds.tab_layout_video_store).visibility = View.GONE
            requireView().findViewById<ViewPager>(ViewIds.view_pager_video_store).visibility = View.GONE
        }

        // The survey hash is requested after every tab response, empty ones included.
        presenter.fetchSurveyHash(activity)
    }

    fun setupTabs(tabList: ArrayList<TabModel>) {
        // A new adapter on each call; existing tab fragments are reused from childFragmentManager
        // below.
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        tabId = if (arguments == null) null else arguments?.getString("PARAM_TAB_ID")

        //iterate tab list and get tab from fragmentManager if already initlized or create it
        tabList.forEach {
            val viewPagerId = requireView().findViewById<ViewPager>(ViewIds.view_pager_video_store).id

            // The position comes from the adapter being filled during this loop, keyed by tab
            // name.
            var fragment = TabPagerAdapter.findFragment(childFragmentManager, viewPagerId,
                    pagerAdapter!!.getTabPosition(it.tabName)) as StoreCoursesFragment?
            if (fragment == null) {
                fragment = StoreCoursesFragment.newInstance(it)
            }
            pagerAdapter!!.addFragment(fragment, it.tabName)
        }

        requireView().findViewById<ViewPager>(ViewIds.view_pager_video_store).adapter = pagerAdapter
        // With the limit equal to the tab count, the pager keeps every tab's fragment alive
        // instead of recreating it when swiping.
        requireView().findViewById<ViewPager>(ViewIds.view_pager_video_store).offscreenPageLimit = pagerAdapter!!.count
        requireView().findViewById<TabLayout>(ViewIds.tab_layout_video_store).setupWithViewPager(
                requireView().findViewById<ViewPager>(ViewIds.view_pager_video_store))

        requireView().findViewById<ViewPager>(ViewIds.view_pager_video_store)
                .addOnPageChangeListener(TabPageChangeListener(tabList, this))

        setupSearchView()

        //find tab where selected and open selected tab open
        tabList.forEachIndexed { index, it ->
            if (it.tabCategory.equals(tabId)) {
                requireView().findViewById<ViewPager>(ViewIds.view_pager_video_store).currentItem = index
            }
        }
    }

    fun setupSearchView() {
        // An empty query filters only while the SearchView has a non-zero width, so an empty-text
        // event fired while it has no width leaves the list alone. Non-empty text always filters.
        // Returning true marks the text change as handled.
        val searchListener = { query: String ->
            if (TextUtils.isEmpty(query)) {
                if (requireView().findViewById<SearchView>(ViewIds.search_view).width > 0) {
                    filterCourses(query)
                }
            } else {
                filterCourses(query)
            }
            true
        }

        // The search_plate view inside SearchView is given a white background.
        val searchPlate = requireView().findViewById<SearchView>(ViewIds.search_view).findViewById<View>(R.id.search_plate) as View
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))
        requireView().findViewById<SearchView>(ViewIds.search_view).setOnSearchClickListener {
            requireView().findViewById<TextView>(ViewIds.tv_search).visibility = View.GONE
        }

        requireView().findViewById<SearchView>(ViewIds.search_view).setOnCloseListener {
            requireView().findViewById<TextView>(ViewIds.tv_search).visibility = View.VISIBLE
            // Returning false lets SearchView carry out its normal close.
            false
        }

        requireView().findViewById<SearchView>(ViewIds.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextChange(newText: String): Boolean {
                return searchListener(newText)
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit to SearchView's default handling; filtering
                // happens only on text changes.
                return false
            }
        })
    }

    override fun showNoConnection(message: String) {
        requireView().findViewById<LinearLayout>(ViewIds.ll_no_connection).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.tv_no_connection_msg).text = message
        requireView().findViewById<LinearLayout>(ViewIds.ll_no_content).visibility = View.GONE
        requireView().findViewById<TabLayout>(ViewIds.tab_layout_video_store).visibility = View.GONE
        requireView().findViewById<ViewPager>(ViewIds.view_pager_video_store).visibility = View.GONE
    }

    fun onSearchClicked() {
        // Expands only a collapsed SearchView and hides the placeholder label at the same time.
        if (requireView().findViewById<SearchView>(ViewIds.search_view).isIconified) {
            requireView().findViewById<TextView>(ViewIds.tv_search).visibility = View.GONE
            requireView().findViewById<SearchView>(ViewIds.search_view).isIconified = false
        }
    }

    fun filterCourses(query: String) {
        try {
            // Only the tab on screen is filtered, and other tabs keep their last filter. Any
            // failure, such as a null adapter or a missing view, is logged rather than thrown.
            val currentPosition = requireView().findViewById<ViewPager>(ViewIds.view_pager_video_store).currentItem
            if (pagerAdapter?.getItem(currentPosition) is StoreCoursesFragment) {
                (pagerAdapter?.getItem(currentPosition) as StoreCoursesFragment).onSearchTextChanged(query)
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    fun buildUserParams(): JSONObject {
        // Each field is added in its own try block, so a failure skips only that key. With a null
        // user, every put that dereferences userModel throws and is caught, leaving only the
        // organization and premium keys.
        var userModel: UserBaseModel? = null
        try {
            userModel = presenter.getCurrentUser()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val surveyParams = JSONObject()

        try {
            surveyParams.put("userId", userModel!!.id.toString())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            surveyParams.put("email", userModel!!.email.toString())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            surveyParams.put("orgCode", presenter.getOrganizationDetails()?.orgCode)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            surveyParams.put("orgId", presenter.getOrganizationDetails()?.orgId.toString())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            // Sent as the string "1" or "0", not as a JSON boolean.
            surveyParams.put("isTutorPremium", (if (presenter.isTutorPremium()) 1 else 0).toString())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            // Type 1 is sent as STUDENT and 2 as PARENT; every other value, null included, becomes
            // TUTOR.
            val userType = when (userModel!!.type) {
                1 -> "STUDENT"
                2 -> "PARENT"
                else -> "TUTOR"
            }

            surveyParams.put("userType", userType)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            // drops the leading 3-character prefix of the stored mobile number
            surveyParams.put("phoneNo", userModel!!.mobile.substring(3))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return surveyParams
    }

    override fun onPermissionsDenied() {

        // Runs before the presenter check, so it happens even when the fetch is skipped.
        p_2.e("SCREEN_STORE")

        // onAttach runs before onCreateView, so the presenter can still be uninjected here; the
        // check skips the fetch instead of throwing.
        if (::presenter.isInitialized) {
            presenter.fetchStoreTabs()
            presenter.fetchSurveyHash(activity)
            isPendingRequest = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing bundle or key gives false; initViews reads this flag.
        isInitialized = arguments?.getBoolean("TO_PERFORM_API_WORK", false) ?: false
    }

}
