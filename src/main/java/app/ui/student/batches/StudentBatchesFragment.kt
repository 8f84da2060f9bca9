/*
 * Shows a student's batches as a paged, searchable and sortable list, with a dialog for joining a
 * batch by code and links to batch details and free resources. Loads go through
 * BatchesViewModel.fetchBatches, and results come back through LiveData observers that switch the
 * list, empty-state views and swipe refresh indicator. Loads are started by the optional first
 * load, pull-to-refresh, sort changes, debounced search, scrolling to the end, and RefreshEvent
 * objects on the application's Rx bus. onCreateView must run before initViews, because initViews
 * reads the viewModel field that onCreateView assigns. Subscriptions are released in onDestroy.
 */
package app.ui.student.batches

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.batchV2.BatchesListingModel.BatchNew
import co.classplus.app.data.model.batchV2.BatchesListingModel.TotalBatchesNew
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.freeresources.FreeResourcesActivity
import co.classplus.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.iron.psvql.R

import app.analytics.tracking.EventLogger
import app.analytics.tracking.EventTracker
import app.ui.binding.BatchesBinding
import app.ui.binding.LayoutBatchBinding
import app.ui.base.PermissionFragment
import app.ui.base.ApiError
import app.store.util.isGreaterThan
import app.store.util.toVisibility
import app.store.util.dialog.EnterBatchCodeDialog
import app.store.util.listener.DialogSubmitListener
import app.deeplink.ErrorLogger
import app.deeplink.events.RefreshEvent

import f.v.a.p_2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class StudentBatchesFragment : PermissionFragment() {

    // Building blocks
    private lateinit var binding: BatchesBinding
    /**
     * Holds the layoutBatch section of binding, taken in onCreateView. Most list, search and sort
     * views are reached through it.
     */
    private lateinit var layoutBatchBinding: LayoutBatchBinding
    
    // Organized components
    private lateinit var viewModel: BatchesViewModel
    /**
     * Built in setupAdapter. It is nullable, so every use goes through a safe call.
     */
    private var adapter: BatchesAdapter? = null
    
    // UI Components
    private var codeDialog: EnterBatchCodeDialog? = null
    /**
     * Built once in setupSortMenu and shown by the sortDd click listener. Selections go to
     * handleSortOptionClick.
     */
    private var sortMenu: PopupMenu? = null
    
    // Communication
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Holds the debounced search subscription created in setupSearchView. It is disposed in
     * onDestroy.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Subscription to the application Rx bus. subscribeToEvents replaces it and onDestroy disposes
     * it.
     */
    private var reloadSubscription: Disposable? = null
    /**
     * Receives each search text change and feeds the 750 ms debounce pipeline. onDestroy completes
     * it.
     */
    private var searchSubject: PublishSubject<String>? = null
    
    // Data
    private var sortBy = SORT_BY_CREATED_AT

    /**
     * Interface for activity communication
     */
    interface OnFragmentInteractionListener

    /**
     * Argument keys and the two sort values that are passed to fetchBatches as sortBy.
     */
    companion object {
        private const val PARAM_BATCH_CODE = "param_batch_code"
        private const val PARAM_OPEN_TAB = "param_open_tab"
        private const val TO_PERFORM_API_WORK = "TO_PERFORM_API_WORK"
        private const val SORT_BY_BATCH_NAME = "batchName"
        private const val SORT_BY_CREATED_AT = "createdAt"

        /**
         * This overload stores no TO_PERFORM_API_WORK flag, so onAttach reads false and initViews
         * does not start a load by itself.
         */
        fun newInstance(batchCode: String?, openTab: String?): StudentBatchesFragment {
            val bundle = Bundle()
            bundle.putString(PARAM_BATCH_CODE, batchCode)
            bundle.putString(PARAM_OPEN_TAB, openTab)
            return StudentBatchesFragment().apply { arguments = bundle }
        }
        
        /**
         * Passing true for toPerformApiWork makes initViews load the list right away, through
         * onPermissionsDenied.
         */
        fun newInstance(batchCode: String?, openTab: String?, toPerformApiWork: Boolean): StudentBatchesFragment {
            val bundle = Bundle()
            bundle.putString(PARAM_BATCH_CODE, batchCode)
            bundle.putString(PARAM_OPEN_TAB, openTab)
            bundle.putBoolean(TO_PERFORM_API_WORK, toPerformApiWork)
            return StudentBatchesFragment().apply { arguments = bundle }
        }
    }

    /**
     * Called when fragment is attached to activity
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        
        // The host activity must implement the listener interface. Any other host makes attachment
        // fail with a RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

        // With no arguments, isInitialized keeps whatever value it already had. With arguments but
        // no flag, getBoolean sets it to false.
        arguments?.let {
            isInitialized = it.getBoolean(TO_PERFORM_API_WORK, false)
        }
    }

    /**
     * Creates the fragment's view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Create the view
        binding = BatchesBinding.inflate(inflater, container, false)
        // The binding is stored before injectAndSetup and initViews run, because the lateinit
        // field is read by every later method.
        layoutBatchBinding = binding.layoutBatch
        
        // Setup dependencies and UI
        injectAndSetup(binding.root)
        
        // Create ViewModel
        viewModel = ViewModelProvider(this, vmFactory)[BatchesViewModel::class.java]
        
        // The ViewModel is obtained only after injection, because vmFactory is filled by
        // createComponent().inject(this).
        return binding.root
    }

    /**
     * Injects dependencies and sets up the parent view
     */
    fun injectAndSetup(view: View) {
        // Inject dependencies
        createComponent().inject(this)
        
        // Setup parent view
        setParentView(view as ViewGroup)
    }

    /**
     * Initializes the view components
     */
    override fun initViews(view: View) {
        // Empty state depends on whether a ward is selected
        layoutBatchBinding.layoutBatchList.visibility = View.VISIBLE
        // Both branches hide the top bar, the sort/search row and the list. They differ only in
        // the empty message, which names the ward when a parent has a ward selected. showBatches
        // makes the list and sort row visible again once items arrive.
        if (viewModel.isParent() && viewModel.isWardSelected()) {
            layoutBatchBinding.layoutTop.visibility = View.GONE
            layoutBatchBinding.layoutSortSearch.visibility = View.GONE
            layoutBatchBinding.layoutBatchList.visibility = View.GONE
            layoutBatchBinding.tvEmptyMessage.setText(R.string.your_ward_not_added_to_batch)
        } else {
            layoutBatchBinding.layoutBatchList.visibility = View.GONE
            layoutBatchBinding.layoutSortSearch.visibility = View.GONE
            layoutBatchBinding.layoutTop.visibility = View.GONE
            layoutBatchBinding.tvEmptyMessage.setText(R.string.label_no_batches_to_display)
        }

        // Initialize UI components
        setupAdapter()
        // Listeners and the sort menu read viewModel and the bindings, so this order relies on
        // onCreateView having run first.
        setupListeners()
        setupUI()
        observeViewModel()
        
        // Show main components
        layoutBatchBinding.freeResourcesView.visibility = View.VISIBLE
        layoutBatchBinding.layoutFreeResources.visibility = View.VISIBLE
        
        // Load data on start if requested
        if (isInitialized && !isPendingRequest) {
            // Runs the first load only when the argument asked for it and no load is pending yet.
            // onPermissionsDenied sets isPendingRequest to true, so a later initViews call does
            // not repeat this load.
            onPermissionsDenied()
        }
        // Subscribes last, so that a RefreshEvent can only reach onPermissionsDenied after
        // viewModel and the views are set up.
        subscribeToEvents()
    }

    /**
     * Sets up the main UI components
     */
    private fun setupUI() {
        // Setup search view
        setupSearchView()
        
        // Setup sort menu
        setupSortMenu()
        
        // Setup enter code dialog
        showEnterBatchCodeDialog()

        // Click listeners
        layoutBatchBinding.sortDd.setOnClickListener { sortMenu?.show() }
        // The free-resources row opens FreeResourcesActivity. The search button expands the
        // SearchView.
        layoutBatchBinding.freeResourcesView.setOnClickListener { openFreeResources() }
        layoutBatchBinding.btnSearch.setOnClickListener { onSearchClicked() }
    }

    /**
     * Sets up the adapter for batches
     */
    private fun setupAdapter() {
        // A LinearLayoutManager is required, because the scroll listener below casts the layout
        // manager to that type.
        layoutBatchBinding.rvBatches.setHasFixedSize(true)
        layoutBatchBinding.rvBatches.layoutManager = LinearLayoutManager(activity)
        adapter = BatchesAdapter(requireContext(), arrayListOf())
        
        // A tap logs batchId, batchCode and name before navigating. A failure in tracking is only
        // logged, so the details screen still opens.
        adapter?.setOnBatchClickListener(object : BatchesAdapter.OnBatchClickListener {
            override fun onBatchClick(batch: BatchNew) {
                try {
                    val map = HashMap<String, Any>().apply {
                        put("batchId", batch.batchId)
                        put("batchCode", batch.batchCode)
                        put("batchName", batch.name)
                    }
                    EventTracker.instance.logEvent(requireContext(), map)
                } catch(ex: Exception) {
                    ErrorLogger.log(ex)
                }
                // Opening the details screen also collapses the search view and restores the
                // title.
                openBatchDetails(batch)
            }
        })
        
        layoutBatchBinding.rvBatches.adapter = adapter
        
        // Setup scroll listener for pagination
        layoutBatchBinding.rvBatches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                
                if (recyclerView.layoutManager != null) {
                    // Safe only because setupAdapter installs a LinearLayoutManager. Any other
                    // manager would throw a ClassCastException here.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val pastVisibleItems = layoutManager.findLastVisibleItemPosition()

                    // Fires when the last item is visible. For example, with 20 items the last
                    // visible index 19 gives 19 + 1 == 20. Each scroll event at the end re-checks
                    // this, so isLoading and hasMoreData keep it from starting duplicate or
                    // pointless loads.
                    if (recyclerView.adapter != null && pastVisibleItems + 1 == recyclerView.adapter!!.itemCount) {
                        // Load more data if not already loading and more data is available
                        if (!viewModel.isLoading() && viewModel.hasMoreData()) {
                            // false means the page is appended, not a reset. The current query and
                            // sortBy are kept, so the new page matches the list on screen.
                            viewModel.fetchBatches(false, layoutBatchBinding.searchView.query.toString(), sortBy)
                        }
                    }
                }
            }
        })
    }

    /**
     * Sets up listeners for UI components
     */
    private fun setupListeners() {
        // Pull-to-refresh listener
        binding.swipeContainer.setOnRefreshListener {
            // While the user pulls, the container is refreshing, so isProgressShowing returns
            // false and the reload below runs.
            if (!isProgressShowing()) {
                // Reset view area
                layoutBatchBinding.tvSortBy.text = layoutBatchBinding.root.context.getString(R.string.sort_by_recently_added)
                // If search text remains but the view is collapsed, the search view is expanded
                // and the title hidden, so the typed text stays visible.
                if (this::viewModel.isInitialized) {
                    if (layoutBatchBinding.searchView.query.toString().isNotEmpty()) {
                        if (layoutBatchBinding.searchView.isIconified) {
                            layoutBatchBinding.layoutTitle.visibility = View.GONE
                            layoutBatchBinding.searchView.isIconified = false
                        }
                    }
                    // Load latest data
                    viewModel.fetchBatches(true, "", sortBy)
                }
            }
        }
    }

    /**
     * Observes changes in ViewModel
     */
    private fun observeViewModel() {
        // Observe student batches data
        viewModel.getBatchesLiveData().observe(viewLifecycleOwner, Observer { resource ->
            when (resource.status) {
                // Every load, whether first page, next page, sort or search, drives the same swipe
                // refresh spinner.
                Status.LOADING -> showLoading()
                
                Status.SUCCESS -> {
                    hideLoading()
                    // The data is a pair. first is the batch container and second is the append
                    // flag passed on to showBatches. A null in either data or first ends the
                    // update with no view change.
                    val resp = resource.data ?: return@Observer

                    val batches = resp.first ?: return@Observer
                    showBatches(batches, resp.second)
                }
                
                Status.ERROR -> {
                    hideLoading()
                    // Only an ApiError carrying an exception shows its errorMessage through
                    // onError. Any other error just stops the spinner.
                    if (resource.error is ApiError && (resource.error as ApiError).exception != null) {
                        onError((resource.error as ApiError).exception!!.errorMessage)
                    }
                }
                
                else -> {}
            }
        })

        // Observe batch join data
        viewModel.getJoinBatchLiveData().observe(viewLifecycleOwner, Observer { resource ->
            when (resource.status) {
                Status.LOADING -> showLoading()
                
                Status.SUCCESS -> {
                    hideLoading()
                    val response = resource.data ?: return@Observer

                    // After a successful join, only the server message is shown. The list is not
                    // reloaded here.
                    Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                }
                
                Status.ERROR -> {
                    hideLoading()
                    if (resource.error is ApiError && (resource.error as ApiError).exception != null) {
                        onError((resource.error as ApiError).exception!!.errorMessage)
                    }
                }
                
                else -> {}
            }
        })
    }

    /**
     * Shows batches in the adapter
     */
    fun showBatches(dataContainer: TotalBatchesNew?, addData: Boolean?) {
        // A missing container shows the "no classes" view and leaves the adapter and count
        // untouched.
        if (dataContainer == null) {
            layoutBatchBinding.tvNoClasses.visibility = View.VISIBLE
            return
        }
        // Update adapter with new data
        val batches: ArrayList<BatchNew>? = dataContainer.batchList
        batches?.let {
            // addData is passed to the adapter unchanged. A null batch list leaves the current
            // items in place.
            adapter?.updateBatches(it, addData)
        }
        // Update batch count in title
        val totalBatches: Number? = dataContainer.totalBatchesCount
        // A missing total count becomes -1, which updateBatchCount treats as "hide the count".
        if (totalBatches == null) {
            updateBatchCount(-1)
        } else {
            updateBatchCount(totalBatches.toInt())
        }

        // Update UI based on data
        adapter?.let { batchesAdapter ->
            val batchesCount = batchesAdapter.itemCount

            // Update visibility
            layoutBatchBinding.tvNoClasses.visibility = (!isGreaterThan(batchesCount, 0)).toVisibility()
            // The list and sort/search row are shown once there are items. They are not hidden
            // again here when the count drops to zero; only tvNoClasses is toggled.
            if (batchesCount > 0) {
                layoutBatchBinding.layoutSortSearch.visibility = View.VISIBLE
                layoutBatchBinding.layoutBatchList.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Updates the batch count in the title
     */
    fun updateBatchCount(totalBatches: Int) {
        // -1 is the only value that hides the label. A count of 0 still shows a plural string,
        // chosen by the quantity rules of the current locale.
        if (totalBatches != -1) {
            layoutBatchBinding.tvBatches.visibility = View.VISIBLE
            layoutBatchBinding.tvBatches.text = resources.getQuantityString(R.plurals.x_batch, totalBatches, totalBatches)
        } else {
            layoutBatchBinding.tvBatches.visibility = View.GONE
        }
    }

    /**
     * Sets up the sort menu
     */
    fun setupSortMenu() {
        // The menu is anchored to the sortDd view, so it pops up beside the sort control.
        sortMenu = PopupMenu(activity, layoutBatchBinding.sortDd)
        sortMenu?.menuInflater?.inflate(R.menu.menu_batches_sort_student, sortMenu?.menu)
        sortMenu?.setOnMenuItemClickListener { item -> handleSortOptionClick(item) }
    }

    /**
     * Handles sort option selection
     */
    private fun handleSortOptionClick(item: MenuItem): Boolean {
        // The label updates on every selection, but a reload happens only when the sort value
        // actually changes. Picking the current option again costs no request. Returning true
        // marks the item as handled; any unknown id returns false.
        return when (item.itemId) {
            R.id.sort_option_batch_name -> {
                layoutBatchBinding.tvSortBy.text = layoutBatchBinding.root.context.getString(R.string.sort_by_batch_name)
                // Only load data if sort option changed
                if (this::viewModel.isInitialized && sortBy != SORT_BY_BATCH_NAME) {
                    sortBy = SORT_BY_BATCH_NAME
                    // true resets the list to the first page. The current search text is kept, so
                    // sorting applies to the filtered results.
                    viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortBy)
                }
                true
            }
            R.id.sort_option_recently_added -> {
                layoutBatchBinding.tvSortBy.text = layoutBatchBinding.root.context.getString(R.string.sort_by_recently_added)
                // Only load data if sort option changed
                if (this::viewModel.isInitialized && sortBy != SORT_BY_CREATED_AT) {
                    sortBy = SORT_BY_CREATED_AT
                    viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortBy)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Sets up the search view
     */
    fun setupSearchView() {
        // Style the search view
        val searchClose = layoutBatchBinding.searchView.findViewById<View>(R.id.search_plate)
        // Colours the inner plate of the SearchView white, using the plate's framework view id.
        searchClose.setBackgroundColor(resources.getColor(R.color.white))
        
        // Both the disposable and the subject are created again on each call. A second call would
        // replace the first pipeline without disposing it.
        compositeDisposable = CompositeDisposable()
        searchSubject = PublishSubject.create()

        // Debounce search queries
        compositeDisposable?.add(
            searchSubject!!.debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { s -> onSearchQuery(s) }, 
                    { throwable -> logError(throwable) }
                )
        )

        // Handle search view close
        layoutBatchBinding.searchView.setOnCloseListener {
            layoutBatchBinding.layoutTitle.visibility = View.VISIBLE
            // Returning false lets the SearchView carry out its normal close as well as showing
            // the title.
            false
        }
        
        // Handle text input
        layoutBatchBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
            
            override fun onQueryTextChange(newText: String): Boolean {
                // Every change is pushed, including an empty string when the text is cleared, so
                // clearing the field reloads the unfiltered list after the debounce.
                searchSubject?.onNext(newText)
                return true
            }
        })
        
        // Handle search view open
        layoutBatchBinding.searchView.setOnSearchClickListener {
            layoutBatchBinding.layoutTitle.visibility = View.GONE
        }
        
        // Handle search view focus change
        layoutBatchBinding.searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus && layoutBatchBinding.searchView.query.toString().isEmpty()) {
                // Losing focus with empty text collapses the search view and brings back the
                // title. If text remains, the search stays expanded.
                layoutBatchBinding.searchView.onActionViewCollapsed()
                layoutBatchBinding.layoutTitle.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Handles search query changes
     */
    private fun onSearchQuery(query: String) {
        // true makes every new query restart paging from the first page with the current sort.
        viewModel.fetchBatches(true, query, sortBy)
    }

    /**
     * Logs error during search
     */
    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Creates the dialog to enter a batch code
     */
    fun showEnterBatchCodeDialog() {
        // Only builds and wires the dialog. showChildDialog is what displays it.
        codeDialog = EnterBatchCodeDialog.newInstance(
            getString(R.string.enter_batch_code),
            getString(R.string.cancel),
            getString(R.string.ok),
            getString(R.string.fragment_overview_id_tv_batch_code_text),
            false, null
        )
        codeDialog?.setListener(object: DialogSubmitListener {
            override fun onNegativeButtonClicked(text: String) {
                // Cancel clears the typed code, so the next opening starts empty.
                codeDialog?.setInputText("")
                codeDialog?.dismiss()
            }
            
            override fun onPositiveButtonClicked(text: String) {
                // Empty input is ignored and the dialog stays open, so the user can keep typing.
                if (!android.text.TextUtils.isEmpty(text)) {
                    // Reset dialog
                    codeDialog?.setInputText("")
                    
                    // Hide keyboard
                    hideKeyboard()

                    // Log event
                    try {
                        val map = HashMap<String, Any>().apply {
                            put("ACTION", "Batch request sent")
                            put("batchCode", text)
                        }
                        // Logging is wrapped in a try block, so a tracking failure cannot stop the
                        // join request below.
                        EventLogger.instance.log(map, requireContext())
                    } catch(ex: Exception) {
                        ErrorLogger.log(ex)
                    }

                    // Process enrollment
                    viewModel.joinBatch(text.lowercase(Locale.getDefault()))
                    codeDialog?.dismiss()
                }
            }
        })
    }

    /**
     * Shows the dialog for entering batch code
     */
    fun showChildDialog() {
        val dialog = codeDialog
        // The isAdded check keeps a second tap from adding the same dialog instance to the
        // FragmentManager twice, which would throw.
        if (dialog != null && !dialog.isAdded) {
            dialog.show(childFragmentManager, EnterBatchCodeDialog.TAG)
        }
    }

    /**
     * Opens batch details screen
     */
    private fun openBatchDetails(data: BatchNew) {
        // Search is collapsed and the title restored first, so the list looks normal when the user
        // comes back.
        layoutBatchBinding.layoutTitle.visibility = View.VISIBLE
        layoutBatchBinding.searchView.onActionViewCollapsed()

        val batchDetailsIntent = Intent(activity, StudentBatchDetailsActivity::class.java)
        // The extra key is the literal "PARAM_BATCH_CODE", not this class's PARAM_BATCH_CODE
        // constant, whose value is lowercase.
        batchDetailsIntent.putExtra("PARAM_BATCH_CODE", data.batchCode)
        startActivity(batchDetailsIntent)
    }

    /**
     * Handles search button click
     */
    fun onSearchClicked() {
        // Expands the search view only when it is collapsed, and hides the title to make room for
        // it.
        if (layoutBatchBinding.searchView.isIconified) {
            layoutBatchBinding.layoutTitle.visibility = View.GONE
            layoutBatchBinding.searchView.isIconified = false
        }
    }

    /**
     * Opens free resources screen
     */
    fun openFreeResources() {
        startActivity(Intent(activity, FreeResourcesActivity::class.java))
    }

    /**
     * Loads the batch list with the current sort order
     */
    override fun onPermissionsDenied() {
        p_2.e("SCREEN_BATCH_STUDENTS")
        // Nothing happens before onCreateView has created the ViewModel. After that, the sort
        // label is set to match sortBy and the list is reloaded from page one with no search text.
        if (this::viewModel.isInitialized) {
            if (sortBy == SORT_BY_BATCH_NAME) {
                layoutBatchBinding.tvSortBy.text = layoutBatchBinding.root.context.getString(R.string.sort_by_batch_name)
            } else {
                layoutBatchBinding.tvSortBy.text = layoutBatchBinding.root.context.getString(R.string.sort_by_recently_added)
            }
            viewModel.fetchBatches(true, "", sortBy)
            // Marks that a load has been started, which initViews checks before its first
            // automatic load.
            isPendingRequest = true
        }
    }

    /**
     * Subscribe to events
     */
    fun subscribeToEvents() {
        // Disposing first keeps repeated calls from stacking bus subscriptions and reacting twice
        // to one event.
        reloadSubscription?.dispose()
        reloadSubscription = CompositeDisposable()
        // The subscription has no error handler, so each bus item is passed to onRefreshEvent,
        // which filters it.
        reloadSubscription = (requireActivity().applicationContext as ClassplusApplication).getRxBus().toObservable()
            .subscribe({ o -> onRefreshEvent(o) })
    }

    /**
     * Handles refresh events
     */
    private fun onRefreshEvent(o: Any?) {
        // Only RefreshEvent triggers a reload; other bus objects are ignored. The reload resets
        // search text and returns to page one.
        if (o is RefreshEvent) {
            onPermissionsDenied()
        }
    }

    /**
     * Shows loading indicator
     */
    override fun showLoading() {
        // The swipe container's own spinner is the only loading indicator, so its state is read
        // back by isProgressShowing.
        binding.swipeContainer.isRefreshing = true
    }

    /**
     * Hides loading indicator
     */
    override fun hideLoading() {
        binding.swipeContainer.isRefreshing = false
    }

    /**
     * Checks if progress is showing
     */
    override fun isProgressShowing(): Boolean {
        // Progress counts as showing whenever the swipe container is not refreshing. The
        // pull-to-refresh handler skips its reload while this is true.
        return !binding.swipeContainer.isRefreshing
    }

    /**
     * Cleans up resources when fragment is destroyed
     */
    override fun onDestroy() {
        // The isDisposed check skips subscriptions that were already disposed. The RxJava
        // disposables are released here, while the LiveData observers end with viewLifecycleOwner.
        compositeDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        reloadSubscription?.let {
            if (!it.isDisposed) it.dispose()
        }
        // Completing the subject ends the debounce stream, in case its subscription is still
        // active.
        searchSubject?.onComplete()
        listener = null
        super.onDestroy()
    }
}
