/*
 * Shows a batch's tests in a list and routes each test action to the right screen. The batch and
 * co-owner settings come from the arguments, and the adapter is seeded from the view model's list.
 * Three LiveData streams (full list, search results and test link) drive what is shown. Typing in
 * the search view calls searchTests or resetSearch, and reaching the bottom of the list calls
 * loadMoreTests. Two swipe-refresh layouts take turns: swipeRefresh is active in the empty state
 * and rvSwipeRefresh when tests exist, and updateTestCountVisibility switches between them.
 * onCreateView must set binding and viewModel before initViews uses them, and every activity
 * started for a result reloads the list in onActivityResult.
 */
package app.batch.test.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventLogger
import app.common.core.data.analytics.EventTracker
import app.analytics.uxcam.UxCamManager
import app.ui.binding.TestsFragmentBinding
import app.ui.base.PermissionFragment
import app.ui.common.share.TestActionCallbacks
import app.ui.common.share.dialog.AppSharingDialog
import app.store.util.dialog.ConfirmationDialog2
import app.store.util.hide
import app.store.util.isTrue
import app.store.util.isYesStatus
import app.store.util.show
import app.store.util.toVisibility
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import app.deeplink.events.BatchCodeEvent
import app.deeplink.events.BatchEditedEvent
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.base.TestBaseModel
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.model.peerchallenge.FooterCard
import co.classplus.app.data.model.peerchallenge.ScoreBoardSummary
import co.classplus.app.data.model.student.TestLinkModel
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.appSharability.data.AppSharingData
import co.classplus.app.ui.common.appSharability.data.CleverTapEventData
import co.classplus.app.ui.student.cms.instructions.InstructionsActivity
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity
import co.classplus.app.ui.student.peerchallenge.PeerChallengeWebViewActivity
import co.classplus.app.ui.student.testdetails.StudentTestPerformanceActivity
import co.classplus.app.ui.student.testdetails.givetest.WebTestActivity
import co.classplus.app.ui.tutor.createtest.CreateTestActivity
import co.classplus.app.ui.tutor.testdetails.TestPerformanceActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.appbar.AppBarLayout
import java.util.HashMap
import javax.inject.Inject
import rebus.permissionutils.PermissionEnum
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Hosts the test tab and also acts as the adapter's item callback and the sharing callback, so the
 * adapter and dialogs call back into the methods below.
 */
class BatchDetailsTestsFragment : PermissionFragment(), AppBarLayout.OnOffsetChangedListener, BatchItemListener, TestActionCallbacks {
    companion object {

        /**
         * Stores both values under the same keys that initViews reads back. Either may be null,
         * and a null batch makes every fetch, search and load-more below do nothing.
         */
        fun newInstance(batch: BatchBaseModel?, coownerSettings: BatchCoownerSettings?): BatchDetailsTestsFragment {
            val args = Bundle()
            args.putParcelable("param_batch_details", batch)
            args.putParcelable("param_coowner_settings", coownerSettings)
            val fragment = BatchDetailsTestsFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * The host activity must implement this, or onAttach throws.
     */
    interface OnFragmentInteractionListener {
        fun onAddStudentsClicked()
        /**
         * Gates the teacher paths in onTestViewClicked and showNoStudentsDialog. A null listener
         * is treated as not a tutor in the batch.
         */
        fun isTutorInBatch(): Boolean
    }

    private lateinit var binding: TestsFragmentBinding
    private lateinit var viewModel: BatchDetailsTestsViewModel

    @Inject
    lateinit var uxCamSingleton: UxCamManager

    /**
     * Set from the arguments in initViews and from setBatch. Its batchCode is also replaced in
     * place when a BatchCodeEvent arrives, so later fetches use the new code.
     */
    private var batch: BatchBaseModel? = null
    private var coownerSettings: BatchCoownerSettings? = null
    private var listener: OnFragmentInteractionListener? = null
    private var adapter: TestsAdapter? = null
    private var disposable: Disposable? = null
    /**
     * Set when the query changes or when a load-more during a search asks for it. updateTests
     * clears it and scrolls once, and only while a query is active.
     */
    private var shouldScrollToTop = false
    private var helpVideo: HelpVideoData? = null
    /**
     * Set by clearSearch so that the text-change callback fired by the reset query skips
     * resubmitting the cached list and scrolling. That callback then clears it.
     */
    private var searchCleared = false
    /**
     * Recomputed from the total count on each full fetch. It picks, in showNoStudentsDialog,
     * between opening the create screen and the permission and dialog path.
     */
    private var canCreateTest = true

    /**
     * Permission checks are delegated to the view model.
     */
    override fun checkPermissions(vararg permissions: String?): Array<PermissionEnum> {
        return viewModel.checkPermissions(*permissions)
    }

    override fun initViews(view: View) {
        batch = arguments?.getParcelable("param_batch_details")
        coownerSettings = arguments?.getParcelable("param_coowner_settings")
        // Only tutors see the assign-test header.
        binding.layoutBatchTestHeader.llAssignTest.visibility = viewModel.isTutor().toVisibility()
        setCardsVisible(viewModel.isTutor())
        setupHelpVideos()
        // The adapter starts with whatever list the view model already holds, so a recreated view
        // shows cached tests before any fetch returns.
        adapter = TestsAdapter(viewModel.getTestList() as MutableList<TestListItem>, this@BatchDetailsTestsFragment)

        binding.rvTests.layoutManager = LinearLayoutManager(activity)
        binding.rvTests.adapter = adapter
        binding.rvTests.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only at the bottom edge. Together with the idle
                // state, this asks for the next page once per scroll that stops at the end.
                if (!recyclerView.canScrollVertically(1) &&
                    newState == RecyclerView.SCROLL_STATE_IDLE
                ) {
                    // Captured before the request so the callback judges by whether a search was
                    // active when loading began.
                    val isSearching = hasSearchText()
                    batch?.let {
                        // Only a load-more during a search asks for a scroll to top. updateTests
                        // then honours the request once.
                        viewModel.loadMoreTests(it.batchCode, getSearchQueryText()) { shouldScroll ->
                            if (shouldScroll && isSearching) {
                                shouldScrollToTop = true
                            }
                        }
                    }
                }
            }
        })
        setupSearchView()
        // Refresh layout shown for the empty state
        binding.swipeRefresh.setOnRefreshListener {
            // Clearing first means the fetched full list is not replaced by search results.
            // clearSearch also sets searchCleared, so the resulting empty-query callback does not
            // resubmit the cached list.
            clearSearch()
            // isProgressShowing returns false when the active layout reports it is refreshing, and
            // only then does the fetch run.
            if (!isProgressShowing()) {
                batch?.let {
                    viewModel.fetchTests(it.batchCode)
                }
            }
        }
        // Refresh layout wrapping the test list; keeps the current search if any
        binding.rvSwipeRefresh.setOnRefreshListener {
            if (!isProgressShowing()) {
                // An empty or blank query reloads the whole list. Otherwise the same query is
                // searched again, so a pull keeps the filtered view.
                if (getSearchQueryText() == null) {
                    batch?.let {
                        viewModel.fetchTests(it.batchCode)
                    }
                } else {
                    batch?.let { batchModel ->
                        getSearchQueryText()?.let { query ->
                            viewModel.searchTests(batchModel.batchCode, query)
                        }
                    }
                }
            }
        }
        // Subscribed before the observers. The subscription is disposed in onDestroy.
        initEventBus()
        observeViewModel()

        // The search row, the empty-state add button and the header assign button are the three
        // entry points here. Both buttons lead to onAssignTestClick.
        binding.layoutSearch.layoutSearch.setOnClickListener { onSearchClicked() }
        binding.btnAddTest.setOnClickListener { onAssignTestClick() }
        binding.layoutBatchTestHeader.btnAssignTest.setOnClickListener { onAssignTestClick() }
    }

    /**
     * Picks the first non-null help video whose type matches the assign-test type and shows its
     * card only to tutors. When getHelpVideos returns null, neither the card's visibility nor its
     * click handler is touched.
     */
    fun setupHelpVideos() {
        var helpVideos = viewModel.getHelpVideos()
        if (helpVideos != null) {
            for (item in helpVideos) {
                if (item != null && item.type == AppConstants.HELP_VIDEOS.ASSIGN_TEST.value) {
                    helpVideo = item
                    break
                }
            }
            if (helpVideo != null && viewModel.isTutor()) {
                binding.llHelpVideos.cvHelpVideosParent.show()
                binding.llHelpVideos.tvHelpText.text = helpVideo?.buttonText
            } else {
                binding.llHelpVideos.cvHelpVideosParent.hide()
            }
            // Reads the field at click time, so the handler opens whatever video was picked last.
            binding.llHelpVideos.cvHelpVideosParent.setOnClickListener {
                helpVideo?.let {
                    DeeplinkRouter.openHelpVideo(requireActivity(), it)
                }
            }
        }
    }

    fun setupSearchView() {
        // search_plate is the SearchView's own text plate. It is painted white to match the row.
        val plateId = binding.layoutSearch.searchView.findViewById<View>(R.id.search_plate)
        plateId.setBackgroundColor(resources.getColor(R.color.white))
        // The hint label is hidden while the view is expanded and shown again on close. Returning
        // false keeps SearchView's own close handling.
        binding.layoutSearch.searchView.setOnSearchClickListener { binding.layoutSearch.tvSearch.hide() }
        binding.layoutSearch.searchView.setOnCloseListener {
            binding.layoutSearch.tvSearch.show()
            false
        }
        binding.layoutSearch.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit is left to SearchView because a search already runs on every text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Text that trims to nothing, such as three spaces, falls through to the reset
                // path. Any other text searches and asks for a scroll to top.
                if (newText.isNotEmpty() && newText.trim { it <= ' ' }.isNotEmpty()) {
                    shouldScrollToTop = true
                    batch?.let {
                        viewModel.searchTests(it.batchCode, newText)
                    }
                    return true
                }
                // The view model drops its search state. The cached full list is put back unless
                // the change came from clearSearch.
                viewModel.resetSearch()
                if (!searchCleared) {
                    adapter?.submitList(viewModel.getTestList())
                    scrollToTop()
                } else {
                    searchCleared = false
                }
                // With nothing to show, the empty state and the tutor-only cards appear. Otherwise
                // the header and list area return.
                if (adapter != null && adapter!!.itemCount == 0) {
                    binding.clHeader.hide()
                    binding.llNoTests.show()
                    setCardsVisible(viewModel.isTutor())
                } else {
                    binding.llUpperData.show()
                    binding.clHeader.show()
                    binding.llNoTests.hide()
                }
                return true
            }
        })
    }

    /**
     * The flag has to be set before setQuery, because the text-change callback that setQuery
     * triggers reads it.
     */
    fun clearSearch() {
        searchCleared = true
        binding.layoutSearch.searchView.setQuery("", false)
        binding.layoutSearch.searchView.clearFocus()
        // Collapses the search view back to its icon.
        binding.layoutSearch.searchView.isIconified = true
    }

    /**
     * Listens to the application-wide bus. A BatchEditedEvent clears the search and reloads, and a
     * BatchCodeEvent renames the current batch's code. The returned subscription replaces the
     * CompositeDisposable in the field.
     */
    fun initEventBus() {
        disposable = CompositeDisposable()
        val applicationContext = requireActivity().applicationContext
        disposable = (applicationContext as ClassplusApplication).getRxBus().toObservable()
            .subscribe { event ->
                if (event is BatchEditedEvent) {
                    refreshBatchTests()
                }
                if (event is BatchCodeEvent) {
                    batch?.batchCode = event.getData()
                }
            }
    }

    /**
     * The add button and the empty sub-message always share one visibility. Callers pass isTutor,
     * or false for an empty search result.
     */
    private fun setCardsVisible(msgVisibility: Boolean) {
        binding.btnAddTest.visibility = msgVisibility.toVisibility()
        binding.tvEmptySubMsg.visibility = msgVisibility.toVisibility()
    }

    fun scrollToTop() {
        binding.rvTests.scrollToPosition(0)
    }

    /**
     * All three observers are tied to the view's lifecycle. Statuses other than loading, error and
     * success are ignored.
     */
    fun observeViewModel() {
        viewModel.getSearchTestsLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                // Search progress only ever uses rvSwipeRefresh, unlike the other two streams,
                // which go through showRefreshing.
                Status.LOADING -> setSwipeRefreshing(true)
                Status.ERROR -> setSwipeRefreshing(false)
                Status.SUCCESS -> {
                    setSwipeRefreshing(false)
                    resource.data?.let {
                        // The query text travels with the result so that updateTests can ignore
                        // lists that were not produced by a search.
                        updateTests(it.searchText, it.isSearchResult, it.testList)
                    }
                }
                else -> {}
            }
        }

        viewModel.getTestsLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> showRefreshing()
                Status.ERROR -> hideRefreshing()
                Status.SUCCESS -> {
                    hideRefreshing()
                    resource.data?.let {
                        // Also carries the total count that sets canCreateTest, and the challenge
                        // card models shown to students.
                        updateTestsList(it.testList, it.totalCount, it.scoreBoardSummary, it.footerCard)
                    }
                }
                else -> {}
            }
        }
        viewModel.getTestLinkLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> showRefreshing()
                Status.ERROR -> hideRefreshing()
                Status.SUCCESS -> {
                    hideRefreshing()
                    resource.data?.let {
                        // A fetched link opens the matching test screen. fetchTestLink in
                        // onTestAttempt starts this path.
                        openTestLink(it.testLink, it.test)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * swipeRefresh is enabled only in the empty state, so the spinner appears on whichever layout
     * the user can see.
     */
    override fun showRefreshing() {
        if (binding.swipeRefresh.isEnabled) {
            binding.swipeRefresh.setRefreshing(true)
        } else {
            binding.rvSwipeRefresh.setRefreshing(true)
        }
    }

    /**
     * Both spinners are stopped whichever one was started.
     */
    override fun hideRefreshing() {
        binding.swipeRefresh.setRefreshing(false)
        binding.rvSwipeRefresh.setRefreshing(false)
    }

    /**
     * Tests are still loaded when permissions are refused, and the request is marked pending.
     */
    override fun onPermissionsDenied() {
        batch?.let { batch ->
            viewModel.fetchTests(batch.batchCode)
            setPendingRequest(true)
        }
    }

    fun setupInjection(view: View) {
        createComponent().inject(this)
        setParentView(view as ViewGroup)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Fails fast, because the assign and view flows depend on the host's answers.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TestsFragmentBinding.inflate(inflater, container, false)
        setupInjection(binding.root)

        // The view model is scoped to this fragment, so it outlives view recreation and keeps its
        // cached list.
        viewModel = ViewModelProvider(this, vmFactory).get(BatchDetailsTestsViewModel::class.java)
        return binding.root
    }

    /**
     * Disposes the bus subscription and drops the host reference so neither outlives the fragment.
     */
    override fun onDestroy() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        listener = null
        super.onDestroy()
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // An offset of 0 means the app bar is fully expanded. The list's pull-to-refresh is
        // enabled only then, and any collapse disables it.
        binding.rvSwipeRefresh.isEnabled = verticalOffset == 0
    }

    /**
     * Clears the search first so the full list replaces any search results. It does nothing when
     * the batch or its code is null.
     */
    fun refreshBatchTests() {
        clearSearch()
        batch?.batchCode?.let {
            viewModel.fetchTests(it)
        }
    }

    /**
     * The student result screen. Request code 102 reloads the list on return.
     */
    fun openTestPerformance(testItem: TestBaseModel, isFromStickyHeader: Boolean) {
        val intent = Intent(activity, StudentTestPerformanceActivity::class.java)
        intent.putExtra("param_test", testItem)
        intent.putExtra("param_batch_details", batch)
        intent.putExtra(StudentTestPerformanceActivity.PARAM_FROM_STICKY_HEADER, isFromStickyHeader)
        startActivityForResult(intent, 102)
    }

    /**
     * The teacher result screen, which also receives the co-owner settings. Request code 777
     * reloads the list on return.
     */
    fun openTeacherTestPerformance(testItem: TestBaseModel, isOngoingTest: Boolean) {
        val intent = Intent(activity, TestPerformanceActivity::class.java)
        intent.putExtra("param_test", testItem)
        intent.putExtra("param_batch_details", batch)
        intent.putExtra("param_coowner_settings", coownerSettings)
        intent.putExtra("param_is_ongoing", isOngoingTest)
        startActivityForResult(intent, 777)
    }

    /**
     * Has three branches. A link of the ProProfs type opens the web test, which reloads only on
     * RESULT_OK. A link whose isNative is present and not a yes status opens the CMS web view.
     * Anything else, including a null link, starts the instructions screen without a result and
     * possibly with a null id and token.
     */
    fun openTestLink(testLink: TestLinkModel.TestLink?, test: TestBaseModel) {
        if (testLink != null && testLink.onlineTestType ==
            AppConstants.ONLINE_TEST_TYPE.PRO_PROFS.value
        ) {
            val goToWebTestIntent =
                Intent(activity, WebTestActivity::class.java).putExtra(
                    WebTestActivity.PARAM_TEST,
                    test
                ).putExtra(WebTestActivity.PARAM_URL, testLink.url)
            startActivityForResult(goToWebTestIntent, 1324)
        } else if (testLink?.isNative != null && !testLink.isNative.isYesStatus()) {
            val i = Intent(activity, CMSWebviewActivity::class.java)
                .putExtra("PARAM_CMS_URL", testLink.url)
            startActivityForResult(i, 101)
        } else {
            startActivity(
                Intent(activity, InstructionsActivity::class.java)
                    .putExtra("PARAM_TEST_ID", testLink?.testId)
                    .putExtra("PARAM_CMS_ACT", testLink?.cmsAccessToken)
            )
        }
    }

    /**
     * Expands the search view only if it is collapsed, so repeated taps are harmless.
     */
    fun onSearchClicked() {
        if (binding.layoutSearch.searchView.isIconified) {
            binding.layoutSearch.tvSearch.hide()
            binding.layoutSearch.searchView.isIconified = false
        }
    }

    private fun hasSearchText() = getSearchQueryText() != null

    // Returns the query as typed, or null when it is empty or blank
    fun getSearchQueryText(): String? {
        val searchText = binding.layoutSearch.searchView.query
        if (searchText.isEmpty()) return null
        // An empty query returns null, and so does one of only spaces. Text such as " math " is
        // returned untrimmed, as typed.
        return if (searchText.toString().trim { it <= ' ' }.isEmpty()) null else searchText.toString()
    }

    /**
     * Both answers come from the view model for the adapter's use.
     */
    override fun getOrganizationDetails(): OrganizationDetails? = viewModel.getOrganizationDetails()

    override fun isStudent(): Boolean = viewModel.isStudent()

    /**
     * First logs a view event, and any tracking exception is logged rather than thrown. Tutors in
     * the batch with test permission open the teacher screen, while those without it see a toast.
     * Everyone else opens the student screen only when testDateType is 2, or when the test is an
     * attempted Online or Practice test. Any other test does nothing on tap.
     */
    override fun onTestViewClicked(test: TestBaseModel) {
        try {
            val hashMap = HashMap<String, Any>()
            batch?.let {
                hashMap["batchId"] = it.batchId
                hashMap["batchCode"] = it.batchCode
            }
            hashMap["testId"] = test.batchTestId
            hashMap["testName"] = test.testName
            hashMap["actionType"] = "VIEW"
            EventTracker.trackTestAction(requireContext(), hashMap)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
        if (viewModel.isTutor() && listener?.isTutorInBatch() == true) {
            if (hasTestPermission()) {
                if (test.testType == AppConstants.TEST_TYPE.Practice.value) {
                    // Practice tests additionally log a batch event before opening.
                    trackBatchEvent("DPP clicked", batch)
                }
                openTeacherTestPerformance(test, true)
            } else {
                showToast(R.string.faculty_access_error)
            }
        } else {
            if (test.testDateType == 2) {
                openTestPerformance(test, false)
            } else if ((test.testType == AppConstants.TEST_TYPE.Online.value ||
                        test.testType == AppConstants.TEST_TYPE.Practice.value
                        ) && test.isAttempted.isYesStatus()
            ) {
                openTestPerformance(test, true)
            }
        }
    }

    /**
     * True for the batch owner, or when the co-owner settings grant test permission. A null batch
     * fails the owner check.
     */
    fun hasTestPermission(): Boolean {
        return (batch?.let { viewModel.isBatchOwner(it.ownerId) } == true) ||
                (coownerSettings?.testPermission.isYesStatus())
    }

    /**
     * Only Online and Practice tests can be attempted, and only by students. Others see a message.
     * A peer-challenge deeplink on an org with peers enabled opens the challenge web view.
     * Otherwise the link is fetched and comes back through the test-link observer to openTestLink.
     */
    override fun onTestAttempt(test: TestBaseModel) {
        try {
            val hashMap = HashMap<String, Any>()
            batch?.let {
                hashMap["batchId"] = it.batchId
                hashMap["batchCode"] = it.batchCode
            }
            hashMap["testId"] = test.batchTestId
            hashMap["testName"] = test.testName
            hashMap["actionType"] = "ATTEMPT"
            EventTracker.trackTestAction(requireContext(), hashMap)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }

        if (test.testType == AppConstants.TEST_TYPE.Online.value ||
            test.testType == AppConstants.TEST_TYPE.Practice.value
        ) {
            if (viewModel.isStudent()) {
                var peerChallengeUrl: String? = null
                if (test.attemptDeeplink != null && test.peerEnabledForOrg.isTrue()) {
                    peerChallengeUrl = test.attemptDeeplink.paramOne
                    // The {hash} placeholder is swapped for the stored hash key, so "p={hash}"
                    // with key k1 becomes "p=k1". With no key, the URL becomes null and the web
                    // view is still opened.
                    if (peerChallengeUrl != null && peerChallengeUrl.contains("{hash}", ignoreCase = false)) {
                        val hashKey = viewModel.getDataManager().getHashKey()
                        if (hashKey == null) {
                            peerChallengeUrl = null
                        } else {
                            peerChallengeUrl = peerChallengeUrl.replace("{hash}", hashKey, ignoreCase = false)
                        }
                    }
                    val webViewIntent = Intent(requireContext(), PeerChallengeWebViewActivity::class.java)
                    webViewIntent.putExtra("PARAM_URL", peerChallengeUrl)
                    webViewIntent.putExtra("PARAM_TEST_NAME", test.testName)
                    webViewIntent.putExtra("PARAM_TITLE", batch?.name)
                    // Request code 1231 reloads the list on return whatever the result.
                    startActivityForResult(webViewIntent, 1231)
                } else {
                    viewModel.fetchTestLink(test)
                }
            } else {
                showMessage(getString(R.string.only_students_can_give_test))
            }
        }
    }

    /**
     * The event name records whether the tap came from the empty state, judged by whether
     * llNoTests is visible.
     */
    fun onAssignTestClick() {
        if (binding.llNoTests.visibility == View.VISIBLE) {
            trackAssignTestEvent("Assign Test Empty State Click", batch)
        } else {
            trackAssignTestEvent("Assign Test click", batch)
        }
        showNoStudentsDialog("BUTTON")
    }

    /**
     * Builds the add-students dialog up front, then logs the click with its source. For tutors in
     * the batch with test permission, it opens the create screen when tests can be created.
     * Otherwise it shows the dialog to the batch owner or to a co-owner with student-management
     * permission, and an error to anyone else. Non-tutors get only the tracking.
     */
    fun showNoStudentsDialog(from: String) {
        val dialog =
            ConfirmationDialog2(
                requireContext(), 4,
                R.drawable.ic_delete_dialog, getString(R.string.no_students_added),
                getString(R.string.no_students_in_batch_please_add_students),
                getString(R.string.add_students), object : ConfirmationDialog2.ConfirmDialogListener {
                    override fun onConfirm(type: Int) {
                        // Confirming hands off to the host, which owns the add-students flow.
                        listener?.onAddStudentsClicked()
                    }

                    override fun onCancel(type: Int) {}
                },
                true, getString(R.string.cancel), true
            )

        try {
            val hashMap = HashMap<String, Any>()
            hashMap["from"] = from
            batch?.let {
                hashMap["batchId"] = it.batchId
                hashMap["batchCode"] = it.batchCode
            }
            EventTracker.trackAssignTestClick(requireContext(), hashMap)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }

        listener?.let {
            if (it.isTutorInBatch()) {
                AppConstants.trackEvent(activity, "Assign test click")
                if (hasTestPermission()) {
                    // Stays false after a fetch whose count was 0 or less, so the dialog path runs
                    // instead.
                    if (canCreateTest) {
                        val intent = Intent(activity, CreateTestActivity::class.java)
                            intent.putExtra("param_batch_details", this.batch)
                            // Request code 434 reloads the list on RESULT_OK and may show the
                            // sharing dialog first.
                            startActivityForResult(intent, 434)

                    } else {
                        // Counts as faculty access only for the batch owner.
                        val isFacultyAccess = batch?.let { viewModel.isBatchOwner(it.ownerId) } ?: false
                        if (!isFacultyAccess && !coownerSettings?.studentManagementPermission.isYesStatus()) {
                            showError(R.string.faculty_access_error)
                        } else {
                            // Guards against stacking the dialog on repeated taps.
                            if (!dialog.isShowing) {
                                dialog.show()
                            }
                        }
                    }
                } else {
                    showToast(R.string.faculty_access_error)
                }
            }
        }
    }

    /**
     * Uses its batch parameter, not the field, and adds the batch details only when that parameter
     * is non-null. Tracking failures are logged, never thrown.
     */
    fun trackBatchEvent(event: String, batch: BatchBaseModel?) {
        try {
            val hashMap = HashMap<String, Any>()
            hashMap["ACTION"] = event
            batch?.let {
                hashMap["batchId"] = batch.batchId
                hashMap["batchCode"] = batch.batchCode
                hashMap["batchName"] = batch.name
                hashMap["batchCategory"] = batch.categoryName
                hashMap["batchSubject"] = batch.subjectName
                hashMap["batchCourse"] = batch.courseName
            }
            hashMap["Screen name"] = "test_tab"
            EventLogger.logEvent(hashMap, requireContext())
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Sends to UX analytics without a try block. A null batch sends an empty map.
     */
    fun trackAssignTestEvent(event: String, batch: BatchBaseModel?) {
        val hashMap = HashMap<String, Any>()
        batch?.let {
            hashMap["batchId"] = it.batchId
            hashMap["batchCode"] = it.batchCode
            hashMap["batchName"] = it.name
        }
        uxCamSingleton.trackEvent(event, hashMap)
    }

    /**
     * Acts only for students, so other users' views are left as they are. The scoreboard card and
     * the footer card are bound or hidden independently. Images fall back to local placeholders,
     * and text colors fall back to the given hex value.
     */
    fun bindChallengesCard(scoreboardCardModel: ScoreBoardSummary?, footerCardModel: FooterCard?) {
        if (viewModel.isStudent()) {
            if (scoreboardCardModel != null) {
                binding.tvChallenges.show()
                binding.llChallenges.layoutChallenges.show()
                binding.tvChallenges.text = scoreboardCardModel.title
                val scoreboardCard = scoreboardCardModel.scoreboardCard

                scoreboardCard?.let {
                    val info = it.info
                    ImageLoader.loadImageWithPlaceholder(
                        binding.llChallenges.ivIcon,
                        info?.icon,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_rank)
                    )
                    binding.llChallenges.tvSubHeading.text = it.info?.subHeading
                    binding.llChallenges.tvHeading.text = it.info?.heading

                    val info2 = it.info2
                    ImageLoader.loadImageWithPlaceholder(
                        binding.llChallenges.ivIcon2,
                        info2?.icon,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_price_cut)
                    )
                    binding.llChallenges.tvSubHeading2.text = it.info2?.subHeading
                    binding.llChallenges.tvHeading2.text = it.info2?.heading

                    ImageLoader.loadImage(binding.llChallenges.ivBackground, it.backgroundUrl)

                    binding.llChallenges.tvCta.text = it.cta?.text
                    ImageLoader.setTextColor(binding.llChallenges.tvCta, it.cta?.textColor, "#009AE0")
                    // The click lambda names its view argument _ so that it still refers to the
                    // scoreboard card.
                    binding.llChallenges.tvCta.setOnClickListener { _ ->
                        trackBatchEvent("Scoreboard click", batch)
                        // With no deeplink, a tap only records the event.
                        if (it.cta?.deeplink != null) {
                            it.cta?.deeplink?.let { deeplink ->
                                DeeplinkRouter.handleDeeplink(requireContext(), deeplink, null)
                            }
                        }
                    }

                    // The win-points row inside the scoreboard card appears only when the card has
                    // a footer.
                    if (it.footer != null) {
                        binding.llChallenges.rlWinPoints.show()
                        val footer = it.footer
                        ImageLoader.loadImageWithPlaceholder(
                            binding.llChallenges.ivLeft,
                            footer?.leftIcon,
                            ContextCompat.getDrawable(requireContext(), R.drawable.ic_flag_circle)
                        )
                        ImageLoader.loadImageWithPlaceholder(
                            binding.llChallenges.ivRight,
                            footer?.rightIcon,
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_navigate_next_black
                            )
                        )
                        binding.llChallenges.tvFooter.text = it.footer?.text
                        ImageLoader.setTextColor(binding.llChallenges.tvFooter, it.footer?.textColor, "#000000")
                        binding.llChallenges.rlWinPoints.setOnClickListener { _ ->
                            trackBatchEvent("View all challenges click", batch)
                            if (it.footer?.deeplink != null) {
                                it.footer?.deeplink?.let { deeplink ->
                                    DeeplinkRouter.handleDeeplink(requireContext(), deeplink, null)
                                }
                            }
                        }
                    } else {
                        binding.llChallenges.rlWinPoints.hide()
                    }
                }
            } else {
                binding.tvChallenges.hide()
                binding.llChallenges.layoutChallenges.hide()
            }

            // A separate footer card that shows even when the scoreboard card is hidden.
            if (footerCardModel != null) {
                binding.llWinCard.llWinPoints.show()
                ImageLoader.loadImageWithPlaceholder(
                    binding.llWinCard.ivWin,
                    footerCardModel.leftIcon,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black)
                )
                binding.llWinCard.tvWinText.text = footerCardModel.text
                ImageLoader.setTextColor(binding.llWinCard.tvWinText, footerCardModel.textColor, "#000000")
                binding.llWinCard.llWinPoints.setOnClickListener { _ ->
                    trackBatchEvent("View all challenges click", batch)
                    if (footerCardModel.deeplink != null) {
                        footerCardModel.deeplink?.let { deeplink ->
                            DeeplinkRouter.handleDeeplink(requireContext(), deeplink, null)
                        }
                    }
                }
            } else {
                binding.llWinCard.llWinPoints.hide()
            }
        }
    }

    /**
     * Replaces the batch used by later actions. initViews overwrites it from the arguments, so a
     * call made before initViews is lost.
     */
    fun setBatch(batch: BatchBaseModel?) {
        this.batch = batch
    }

    /**
     * Same rule as setBatch: initViews overwrites this from the arguments.
     */
    fun setCoownerSettings(settings: BatchCoownerSettings?) {
        coownerSettings = settings
    }

    /**
     * Drives only the list's layout, as the search observer expects.
     */
    fun setSwipeRefreshing(isRefreshing: Boolean) {
        binding.rvSwipeRefresh.setRefreshing(isRefreshing)
    }

    // True while the active refresh layout is not refreshing
    override fun isProgressShowing(): Boolean =
        if (binding.swipeRefresh.isEnabled) {
            // The refresh listeners start a fetch only when this returns false.
            !binding.swipeRefresh.isRefreshing
        } else {
            !binding.rvSwipeRefresh.isRefreshing
        }

    /**
     * A count of 5 gives canCreateTest true, while 0 or -1 gives false. Visibility then follows
     * the list's own size, not the count.
     */
    fun updateTestsList(testList: List<TestListItem>, count: Int, scoreboardCardModel: ScoreBoardSummary?, footerCardModel: FooterCard?) {
        canCreateTest = !(count == -1 || count <= 0)
        adapter?.submitList(testList)
        scrollToTop()
        updateTestCountVisibility(testList.size)
        bindChallengesCard(scoreboardCardModel, footerCardModel)
    }

    /**
     * Besides the views, this switches which refresh layout is enabled. showRefreshing and
     * isProgressShowing both depend on that choice.
     */
    fun updateTestCountVisibility(count: Int) {
        if (count > 0) {
            binding.clHeader.show()
            binding.llNoTests.hide()
            binding.rlTestsPresent.show()
            binding.swipeRefresh.isEnabled = false
            binding.rvSwipeRefresh.isEnabled = true
        } else {
            binding.llNoTests.show()
            setCardsVisible(viewModel.isTutor())
            binding.swipeRefresh.isEnabled = true
            binding.rvSwipeRefresh.isEnabled = false
            binding.rlTestsPresent.hide()
        }
    }

    /**
     * With no query, the list is shown as is. With a query, only lists flagged as search results
     * are shown, and others are logged and dropped, so a late full-list result cannot replace the
     * results on screen. An empty result shows the empty state with the tutor cards hidden.
     */
    fun updateTests(searchQuery: String?, isSearchResult: Boolean, testList: List<TestListItem>) {
        if (searchQuery.isNullOrEmpty()) {
            adapter?.submitList(testList)
            binding.llUpperData.show()
        } else {
            if (isSearchResult) {
                adapter?.submitList(testList)
            } else {
                Timber.d(
                    """
                Ignoring Update.(${testList.size})
                $testList
                """.trimIndent()
                )
            }
            // Consumes the one-time scroll request set by typing or by a load-more during a
            // search.
            if (shouldScrollToTop) {
                shouldScrollToTop = false
                scrollToTop()
            }
            if (testList.size == 0) {
                setCardsVisible(false)
                binding.llNoTests.show()
                binding.clHeader.hide()
            } else {
                binding.llUpperData.hide()
                binding.llNoTests.hide()
                binding.clHeader.show()
            }
        }
    }

    /**
     * Request codes 1324 and 434 reload only on RESULT_OK. The others reload whatever the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1324 -> {
                if (resultCode == Activity.RESULT_OK)
                    refreshBatchTests()
            }

            434 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val hasCreatedTest = data?.getParcelableExtra<TestBaseModel>("param_test") is TestBaseModel
                    (data?.getParcelableExtra<AppSharingData>("PARAM_SHAREABILITY_DATA") as? AppSharingData)?.let { shareabilityData ->
                        shareabilityData.setCleverTapEventData(
                            CleverTapEventData("BATCH_TEST_CREATED", null)
                        )
                        // The fragment is passed as the dialog's callback before the list reloads.
                        AppSharingDialog.newInstance(requireContext(), shareabilityData, this@BatchDetailsTestsFragment)
                            .show()
                    }
                    refreshBatchTests()
                }
            }

            1231 -> refreshBatchTests()
            101 -> refreshBatchTests()
            102 -> refreshBatchTests()
            777 -> refreshBatchTests()
        }
    }
}
