/*
 * Shows a tutor's batches as a paged, searchable and sortable list, or only a sign-up button for
 * guests. onAttach reads whether to load at start, onCreateView inflates the bindings and builds
 * the view model, and initViews then wires the adapter, scroll paging, swipe refresh, debounced
 * search, sort menu, help videos and LiveData observers. Every reload goes through
 * viewModel.fetchBatches with the current search text and sortField. Its first argument is true
 * for every reload except scroll paging, which passes false. Results return through the batches
 * LiveData into showBatches, and the RxJava subscriptions are released in onDestroy.
 */
package app.ui.tutor.batches

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.tracking.EventLogger
import app.analytics.tracking.EventTracker
import app.ui.binding.BatchesBinding
import app.ui.binding.LayoutBatchBinding
import app.deeplink.DeeplinkRouter
import app.deeplink.events.BatchEvent
import app.ui.base.PermissionFragment
import app.store.util.isGreaterThan
import app.store.util.isValidStatus
import app.store.util.toVisibility

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.batchV2.BatchesListingModel
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.students.StudentsFragment
import co.classplus.app.ui.tutor.createbatch.CreateBatchActivity
import co.classplus.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import f.v.a.p_2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

import java.util.concurrent.TimeUnit

class BatchListingFragment : PermissionFragment() {

    /**
     * Assigned in onCreateView; onPermissionsDenied checks isInitialized because it can run before
     * that.
     */
    private lateinit var viewModel: BatchesListViewModel
    private lateinit var binding: BatchesBinding
    /**
     * Nested layout inside binding, taken from binding.layoutBatch in onCreateView; most views the
     * fragment touches live here.
     */
    private lateinit var layoutBatchBinding: LayoutBatchBinding
    /**
     * Stays null for guests because initViews returns before creating it, so every use is
     * null-safe.
     */
    private var batchAdapter: BatchAdapter? = null
    private var sortMenu: PopupMenu? = null
    private var listener: OnBatchInteractionListener? = null
    /**
     * Passed on to BatchDetailsActivity as param_open_tab, but only when it is not empty.
     */
    private var openTab: String? = null
    /**
     * Ensures updateSignUpVisibility(false) opens the sign-up screen at most once per fragment
     * instance.
     */
    private var signUpShown = false
    /**
     * Both help videos are picked by type in setupHelpVideos and stay null when no item of that
     * type exists.
     */
    private var bottomHelpVideo: HelpVideoData? = null
    private var centerHelpVideo: HelpVideoData? = null
    /**
     * Last total count from the server, sent to CreateBatchActivity as TOTAL_BATCH_COUNT.
     */
    private var totalBatches = 0
    /**
     * Holds the debounced search subscription built in setupSearch.
     */
    private var searchDisposable: CompositeDisposable? = null
    /**
     * Holds the app-wide bus subscription from subscribeToEvents.
     */
    private var subscription: Disposable? = null
    /**
     * Receives every search text change; setupSearch debounces it before any request is made.
     */
    private var querySubject: PublishSubject<String>? = null
        get() = field
    /**
     * Either "createdAt" (default) or "batchName"; sent with every fetch and kept across refreshes
     * and reloads.
     */
    private var sortField = "createdAt"
        get() = field

    /**
     * onAttach throws unless the host activity implements this, even though it declares no
     * methods.
     */
    interface OnBatchInteractionListener

    companion object {
        /**
         * Without TO_PERFORM_API_WORK in the arguments, onAttach falls back to false, so initViews
         * does not start a load by itself.
         */
        fun newInstance(batchCode: String?, openTab: String?) = BatchListingFragment().apply {
            arguments = Bundle().apply {
                putString("param_batch_code", batchCode)
                putString("param_open_tab",openTab)
            }
        }

        /**
         * fetchData becomes isInitialized in onAttach; when true and no request is pending,
         * initViews triggers the first load.
         */
        fun newInstanceWithWork(batchCode: String?, openTab: String?, fetchData : Boolean) = BatchListingFragment().apply {
            arguments = Bundle().apply {
                putString("param_batch_code", batchCode)
                putString("param_open_tab",openTab)
                putBoolean("TO_PERFORM_API_WORK",fetchData)
            }
        }
    }

    /**
     * Guests get only the sign-up button and return early, so no adapter, search, sort menu,
     * observers or bus subscription are set up for them. Tutors get the full list setup, ending
     * with the optional first load and the bus subscription.
     */
    override fun initViews(view: View) {
        if (viewModel.isGuest()) {
            layoutBatchBinding.emptyMessageText.visibility = View.GONE
            layoutBatchBinding.addFirstBatchView.visibility = View.GONE
            layoutBatchBinding.sortLayout.visibility = View.GONE
            layoutBatchBinding.batchesLayout.visibility = View.GONE
            binding.swipeRefreshLayout.isEnabled = false
            layoutBatchBinding.signUpButton.visibility = View.VISIBLE
            layoutBatchBinding.signUpButton.setOnClickListener {
                trackEvent("Sign up button click")
                openSignUp()
            }
            return
        }
        layoutBatchBinding.emptyMessageText.text = getString(R.string.add_your_first_batch)
        layoutBatchBinding.batchesRecycler.layoutManager = LinearLayoutManager(requireContext())
        batchAdapter = BatchAdapter(requireContext(), arrayListOf())
        batchAdapter?.setListener(object : BatchAdapter.OnItemClickListener {
            // Logs the batch's id, code and name, then opens details on openTab with openJoin
            // equal to isBatchGroupCase.
            override fun onItemClicked(batch: BatchesListingModel.BatchNew, isBatchGroupCase: Boolean) {
                try {
                    val metaData = HashMap<String, Any>()
                    metaData["batchId"] = batch.batchId
                    metaData["batchCode"] = batch.batchCode
                    metaData["batchName"] = batch.name
                    EventTracker.instance.logEvent(requireContext(), metaData)
                } catch (e: Exception) {
                    app.deeplink.ErrorLogger.log(e)
                }

                if (isBatchGroupCase) {
                    openBatchDetails(batch, openTab,true)
                } else {
                    openBatchDetails(batch, openTab,false)
                }
            }

            // Group batches open directly on the students tab with openJoin false; other batches
            // open on openTab.
            override fun onItemActionClicked(batch: BatchesListingModel.BatchNew, isBatchGroupCase: Boolean) {
                if (viewModel.isTutorFlow()) {
                    trackEvent("Batch click", batch.batchId, batch.batchCode)
                }
                try {
                    val metaData = HashMap<String, Any>()
                    metaData["batchId"] = batch.batchId
                    metaData["batchCode"] = batch.batchCode
                    metaData["batchName"] = batch.name
                    EventTracker.instance.logEvent(requireContext(), metaData)
                } catch (e: Exception) {
                    app.deeplink.ErrorLogger.log(e)
                }
                if (isBatchGroupCase) {
                    openBatchDetails(batch, StudentsFragment.TAG,false)
                } else {
                    openBatchDetails(batch, openTab,false)
                }
            }
        })
        layoutBatchBinding.batchesRecycler.adapter = batchAdapter
        layoutBatchBinding.batchesRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val lastVisiblePosition = linearLayoutManager!!.findLastVisibleItemPosition()
                // Load the next page once the last item becomes visible
                recyclerView.adapter?.run {
                    // Example: with 20 items the last position is 19, and 19 + 1 == 20 requests
                    // the next page. The loading and more-pages checks stop repeated scroll events
                    // from sending duplicate requests.
                    if (lastVisiblePosition + 1 == itemCount && !viewModel.isLoading() && viewModel.hasMorePages()) {
                        // false appends rather than replaces, and the current search text keeps
                        // the next page on the same filter.
                        viewModel.fetchBatches(false, layoutBatchBinding.searchView.query.toString(),sortField,0)
                    }
                }
            }
        })
        binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        setupSearch()
        setupSortMenu()
        setupHelpVideos()
        observeViewModel()
        // Loads on start only when the arguments asked for it and no request is already pending;
        // onPermissionsDenied does the actual fetch.
        if (isInitialized && !isPendingRequest)
            onPermissionsDenied()
        layoutBatchBinding.sortLayout.setOnClickListener { onMoreClicked() }
        if (viewModel.isTutorFlow()) {
            trackEvent("Batch Listing landing screen")
        }
        subscribeToEvents()
    }

    /**
     * Does nothing while isProgressShowing is true. When search text exists but the view is
     * collapsed, it reopens the search and hides the header so the applied filter stays visible.
     */
    override fun onRefresh() {
        if (!isProgressShowing()) {
            layoutBatchBinding.sortLabel.setText(R.string.sort_by_recently_added)
            if (!TextUtils.isEmpty(layoutBatchBinding.searchView.query)) {
                if (layoutBatchBinding.searchView.isIconified) {
                    layoutBatchBinding.headerLayout.visibility = View.GONE
                    layoutBatchBinding.searchView.isIconified = false
                }
            }
            // true marks a fresh load; the search text and sortField are kept.
            viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(),sortField,0)
        }
    }

    private fun onMoreClicked() {
        sortMenu?.run {
            show()
        }
    }

    private fun onBottomHelpClicked() {
        bottomHelpVideo?.run {
            DeeplinkRouter.openHelpVideo(requireContext(), this)
        }
    }

    private fun onCenterHelpClicked() {
        centerHelpVideo?.run {
            DeeplinkRouter.openHelpVideo(requireContext(), this)
        }
    }

    private fun onGuestSignupClicked() {
        // Guest material button opens the SCREEN_MATERIAL deeplink under the guest role.
        DeeplinkModel().apply {
            screen = "SCREEN_MATERIAL"
        }.also {
            DeeplinkRouter.handleDeeplink(requireContext(), it, AppConstants.ROLE_TYPE.GUEST.value)
        }
    }

    /**
     * Uses request code 1011; onActivityResult reloads the list when details finishes with result
     * code 12322. A null batch sends a null batch code.
     */
    private fun openBatchDetails(batch: BatchesListingModel.BatchNew?, openTab: String?,openJoin : Boolean) {
        startActivityForResult(Intent(activity, BatchDetailsActivity::class.java)
            .apply {
                putExtra("PARAM_BATCH_CODE", batch?.batchCode)
                if (!TextUtils.isEmpty(openTab)) {
                    putExtra("param_open_tab", openTab)
                }
                putExtra("PARAM_OPEN_TAB_JOIN",openJoin)
            }, 1011)
    }

    private fun subscribeToEvents() {
        subscription = CompositeDisposable()
        // Takes every item posted on the application's rxBus; onRefreshEvent filters by type.
        subscription = (requireActivity().applicationContext as ClassplusApplication)
            .rxBus
            .toObservable()
            .subscribe { onRefreshEvent(it) }
    }

    // Reloads the list when a batch event is posted on the app-wide bus
    private fun onRefreshEvent(any: Any?) {
        // Any other event type is ignored.
        if (any is BatchEvent) {
            onPermissionsDenied()
        }

    }

    /**
     * -1 is passed when the server sent no count, and the text is set only for other values.
     * Example: 3 picks the x_batch plural with 3 filled in.
     */
    fun updateBatchCount(batchCount: Int) {
        layoutBatchBinding.batchCountText.visibility = batchCount.isValidStatus().toVisibility()
        if (batchCount != -1) {
            layoutBatchBinding.batchCountText.text = resources.getQuantityString(R.plurals.x_batch, batchCount, batchCount)
        }
    }

    /**
     * Injection must come first because onCreateView uses the injected vmFactory right after this
     * call.
     */
    fun setupComponent(view: View) {
        createComponent().inject(this)
        setParentView(view as ViewGroup)
    }

    /**
     * When several items share a type, the last one wins. Each help layout is shown only in tutor
     * flow and only if its video was found. If getHelpVideos returns null, nothing here runs,
     * including the click listeners.
     */
    private fun setupHelpVideos() {
        viewModel.getHelpVideos()?.let {
            for (item in it) {
                if (item?.type == AppConstants.HELP_VIDEOS.HOME_BOTTOM.value) {
                    bottomHelpVideo = item
                }
                if (item?.type == AppConstants.HELP_VIDEOS.HOME_CENTER.value) {
                    centerHelpVideo = item
                }
            }
            (bottomHelpVideo != null && viewModel.isTutorFlow()).run {
                layoutBatchBinding.bottomHelpLayout.root.visibility = this.toVisibility()
                if (this) {
                    layoutBatchBinding.bottomHelpLayout.helpButtonText.text = bottomHelpVideo?.buttonText
                }
            }
            (centerHelpVideo != null && viewModel.isTutorFlow()).run {
                layoutBatchBinding.centerHelpLayout.root.visibility = this.toVisibility()
                if (this) {
                    layoutBatchBinding.centerHelpLayout.helpButtonText.text = centerHelpVideo?.buttonText
                }
            }
            layoutBatchBinding.bottomHelpLayout.root.setOnClickListener { onBottomHelpClicked() }
            layoutBatchBinding.centerHelpLayout.root.setOnClickListener { onCenterHelpClicked() }
        }
    }

    override fun isProgressShowing(): Boolean {
        return !binding.swipeRefreshLayout.isRefreshing
    }

    /**
     * Opens registration through a deeplink with paramOne "level_0" under the guest role.
     */
    private fun openSignUp() {
        DeeplinkModel().apply {
            screen = "UTIL_LOGIN_REGISTRATION"
            paramOne = "level_0"
        }.also {
            DeeplinkRouter.handleDeeplink(requireContext(), it, AppConstants.ROLE_TYPE.GUEST.value)
        }
    }

    /**
     * true shows the guest info and material button. false hides them and opens sign-up, but only
     * the first time.
     */
    private fun updateSignUpVisibility(visible: Boolean) {
        layoutBatchBinding.guestInfoLayout.visibility = visible.toVisibility()
        layoutBatchBinding.materialButton.visibility = visible.toVisibility()
        if (visible) {
            layoutBatchBinding.materialButton.setOnClickListener {
                onGuestSignupClicked()
            }
        } else if (!signUpShown) {
            signUpShown = true
            openSignUp()
        }
    }

    /**
     * Picking an option always updates the label, but fetches again only when sortField actually
     * changes. Unknown items return false, so the menu does not consume them.
     */
    private fun setupSortMenu() {
        sortMenu = PopupMenu(activity, layoutBatchBinding.sortLayout)
        sortMenu?.menuInflater?.inflate(R.menu.menu_batches_sort, sortMenu?.menu)
        sortMenu?.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.sort_option_batch_name -> {
                    layoutBatchBinding.sortLabel.setText(R.string.sort_by_batch_name)
                    if (sortField != "batchName") {
                        sortField = "batchName"
                        viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(),sortField,0)
                    }
                }
                R.id.sort_option_recently_added -> {
                    layoutBatchBinding.sortLabel.setText(R.string.sort_by_recently_added)
                    if (sortField != "createdAt") {
                        sortField = "createdAt"
                        viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(),sortField,0)
                    }
                }
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
    }

    /**
     * An empty event name logs nothing. Batch id and code are added only when non-null, and any
     * exception is logged instead of thrown.
     */
    private fun trackEvent(event: String, batchId: Int? = null, batchCode: String? = null) {
        try {
            if (event != "") {
                val eventMap = hashMapOf<String, Any>(
                    "ACTION" to event
                )
                batchId?.run {
                    eventMap["batchId"] = this
                }
                batchCode?.run {
                    eventMap["batchCode"] = this
                }
                EventLogger.instance.log(eventMap, requireContext())
            }
        } catch (e: Exception) {
            app.deeplink.ErrorLogger.log(e)
        }
    }

    /**
     * Both observers use viewLifecycleOwner, so callbacks stop when the view is destroyed.
     */
    private fun observeViewModel() {
        viewModel.getBatchesLiveData().observe(viewLifecycleOwner, Observer { result ->
            when (result.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    hideLoading()
                    result.data?.run {
                        // Success data is a pair: only a TotalBatchesNew first element is handled,
                        // and the second is cast to Boolean and passed on as isNewSearch.
                        if (first is BatchesListingModel.TotalBatchesNew) {
                            showBatches(first as BatchesListingModel.TotalBatchesNew, second as Boolean)
                        }
                    }
                }
                // A batches error only stops the spinner and shows no message, unlike the sign-up
                // observer below.
                Status.ERROR -> hideLoading()
                else -> {
                }
            }
        })
        viewModel.getSignUpLiveData().observe(viewLifecycleOwner, Observer { result ->
            when (result.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    hideLoading()
                    result.data.run {
                        // Only a Boolean payload changes sign-up visibility; anything else is
                        // ignored.
                        if (result.data is Boolean) {
                            updateSignUpVisibility(result.data as Boolean)
                        }
                    }
                }
                Status.ERROR -> {
                    hideLoading()
                    onError(result.error?.localizedMessage)
                }
                else -> {
                }
            }
        })
    }

    override fun showLoading() {
        binding.swipeRefreshLayout.isRefreshing = true
    }

    /**
     * Shared reload path, used by initViews and by bus BatchEvents. Both lateinit checks let it
     * run before onCreateView has assigned them. It restores the label to match sortField and
     * fetches with an empty search. Setting isPendingRequest stops initViews from loading again.
     */
    override fun onPermissionsDenied() {
        p_2.e("SCREEN_BATCH_DETAILS")
        if (this::layoutBatchBinding.isInitialized) {
            if (sortField == "batchName") {
                layoutBatchBinding.sortLabel.setText(R.string.sort_by_batch_name)
            } else {
                layoutBatchBinding.sortLabel.setText(R.string.sort_by_recently_added)
            }
        }
        if (this::viewModel.isInitialized) {
            viewModel.fetchBatches(true, "",sortField,0)
            isPendingRequest = true
        }
    }

    private fun setupSearch() {
        // Gives the search field's plate a white background.
        layoutBatchBinding.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate).setBackgroundColor(resources.getColor(R.color.white))
        layoutBatchBinding.searchIcon.setOnClickListener {
            if (layoutBatchBinding.searchView.isIconified) {
                layoutBatchBinding.headerLayout.visibility = View.GONE
                layoutBatchBinding.searchView.isIconified = false
            }
        }
        querySubject = PublishSubject.create()
        searchDisposable = CompositeDisposable()
        // Debounce typing before querying the batches
        querySubject?.run {
            // Example: typing "ma" then "mat" within 750 ms sends only "mat", 750 ms after the
            // last keystroke. Results are observed on the main thread because onSearchQueryChanged
            // updates views.
            searchDisposable?.add(this.debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ query -> onSearchQueryChanged(query) }, { logError(it) }))
        }
        layoutBatchBinding.searchView.setOnCloseListener { onSearchClosed() }
        layoutBatchBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; the query already
            // arrives through text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                querySubject?.onNext(newText)
                return true
            }
        })
        layoutBatchBinding.searchView.setOnSearchClickListener {
            layoutBatchBinding.headerLayout.visibility = View.GONE
        }
        // Losing focus with an empty query collapses the search and brings the header back.
        layoutBatchBinding.searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (layoutBatchBinding.searchView.query.toString().isEmpty()) {
                    layoutBatchBinding.searchView.onActionViewCollapsed()
                    layoutBatchBinding.headerLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun logError(it: Throwable) {
        it.printStackTrace()
    }

    /**
     * Returning false lets SearchView still clear and collapse itself after the header is
     * restored.
     */
    private fun onSearchClosed(): Boolean {
        layoutBatchBinding.headerLayout.visibility = View.VISIBLE
        return false
    }

    /**
     * An empty query shows the add-first-batch view and prompt. A non-empty query hides that view
     * and switches the empty text to "no batch found". Each debounced query triggers a fresh load.
     */
    private fun onSearchQueryChanged(query: String?) {
        layoutBatchBinding.addFirstBatchView.visibility = TextUtils.isEmpty(query).toVisibility()
        if (!TextUtils.isEmpty(query)) {
            layoutBatchBinding.emptyMessageText.text = getString(R.string.no_batch_found)
        } else {
            layoutBatchBinding.emptyMessageText.text = getString(R.string.add_your_first_batch)
        }
        viewModel.fetchBatches(true, query,sortField,0)
    }

    /**
     * The count is stored for the create-batch screen before the adapter gets the new list. A
     * missing count passes -1 to updateBatchCount.
     */
    private fun showBatches(totalBatchesNew: BatchesListingModel.TotalBatchesNew, isNewSearch: Boolean) {
        totalBatchesNew.totalBatchesCount?.run {
            totalBatches = this.toInt()
        }
        totalBatchesNew.batchList?.run {
            batchAdapter?.updateBatches(this, isNewSearch)
        }
        totalBatchesNew.totalBatchesCount?.run {
            updateBatchCount(this.toInt())
        } ?: run {
            updateBatchCount(-1)
        }
        // The empty state shows when the adapter holds no items after the update.
        layoutBatchBinding.emptyStateLayout.visibility = (!batchAdapter?.itemCount.isGreaterThan(0)).toVisibility()
        // The batches layout is made visible whenever an adapter exists, regardless of its item
        // count.
        batchAdapter?.itemCount?.let {
            layoutBatchBinding.batchesLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Returning from create batch (1231, RESULT_OK) or batch details (1011, 12322) collapses the
     * search, restores the header and reloads with an empty query. Every other combination is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1231) {
            if (resultCode == Activity.RESULT_OK) {
                layoutBatchBinding.headerLayout.visibility = View.VISIBLE
                layoutBatchBinding.searchView.onActionViewCollapsed()
                viewModel.fetchBatches(true, "",sortField,0)
            }
        } else if (requestCode == 1011) {
            if (resultCode == 12322) {
                layoutBatchBinding.headerLayout.visibility = View.VISIBLE
                layoutBatchBinding.searchView.onActionViewCollapsed()
                viewModel.fetchBatches(true, "",sortField,0)
            }
        }
    }

    /**
     * Throws if the host does not implement OnBatchInteractionListener. TO_PERFORM_API_WORK
     * decides isInitialized, which defaults to false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnBatchInteractionListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        listener = context
        arguments?.let {
            isInitialized = it.getBoolean("TO_PERFORM_API_WORK", false)
        }
    }

    /**
     * Order matters: the bindings come first, then injection through setupComponent, then the view
     * model built from the injected factory.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BatchesBinding.inflate(inflater, container, false)
        val contentView = binding.root
        layoutBatchBinding = binding.layoutBatch
        setupComponent(contentView)
        viewModel = ViewModelProvider(this, this.vmFactory)
            .get(BatchesListViewModel::class.java)
        return contentView
    }

    /**
     * Disposes the search and bus subscriptions, completes the query subject so no further text is
     * emitted, and drops the host listener.
     */
    override fun onDestroy() {
        searchDisposable?.run {
            if (!isDisposed)
                dispose()
        }
        subscription?.let {
            if (!it.isDisposed)
                it.dispose()
        }
        querySubject?.onComplete()
        listener = null
        super.onDestroy()
    }

    /**
     * Entry point for the host. Nothing happens unless canAddBatch is true. Paid tutors open
     * CreateBatchActivity with request code 1231; others see the upgrade sheet.
     */
    fun onAddBatchClicked() {
        if (viewModel.canAddBatch()) {
            if (viewModel.isPaidTutor()) {
                AppConstants.logEvent(context,"Batch add icon click")
                startActivityForResult(Intent(activity, CreateBatchActivity::class.java)
                    .apply {
                        putExtra("TOTAL_BATCH_COUNT", totalBatches)
                    }, 1231)
            } else {
                UpgradeProTutorFragment().show(childFragmentManager, UpgradeProTutorFragment.TAG)
            }
        }
    }

    /**
     * This can be called before onCreateView, when reading the lateinit viewModel throws. The
     * catch logs that instead of crashing, and only guests refresh.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            try {
                if (viewModel.isGuest()) {
                    viewModel.refreshData()
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Clears the swipe refresh spinner; showLoading sets it, and isProgressShowing reads it.
     */
    override fun hideLoading() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    fun emptyHook() {
    }

}
