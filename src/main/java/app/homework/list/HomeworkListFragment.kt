/*
 * Shows a batch's homework as a paged list grouped under month headers, with search,
 * pull-to-refresh and loading of the next page on scroll. onCreateView creates the binding,
 * injects dependencies and builds the view model; initViews then passes the arguments to the view
 * model, sets up the adapter, search stream, event bus and LiveData observer. Each successful
 * result goes through handleHomeworkResult to showHomeworks, which appends the page after
 * inserting month headers. Every reload clears the adapter, resets paging and fetches again. The
 * host activity must implement HomeworkFragmentListener, which gates batch access, paging, the
 * bottom bar and adding students.
 */
package app.homework.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ViewIds
import app.analytics.EventLogger
import app.analytics.tracking.AnalyticsTracker
import app.ui.binding.FragmentHomeworkBinding
import app.ui.base.PermissionFragment
import app.ui.base.Resource
import app.store.util.dialog.ConfirmationDialog2
import app.store.util.toVisibility
import app.deeplink.DateUtils2
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.deeplink.events.BatchCodeEvent
import app.deeplink.events.BatchEditedEvent
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.homework.HomeworkDateItem
import co.classplus.app.data.model.homework.HomeworkList
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.classplus.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity
import co.classplus.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Implements HomeworkAdapter.HomeworkItemListener so the adapter can pass item taps to
 * onHomeworkClicked.
 */
class HomeworkListFragment : PermissionFragment(), HomeworkAdapter.HomeworkItemListener {

    /**
     * Set in onCreateView; onPermissionsDenied checks isInitialized because it can be called
     * before that.
     */
    private lateinit var viewModel: HomeworkViewModel
    private lateinit var binding: FragmentHomeworkBinding

    /**
     * Stays -1 when the argument is missing; canManageHomework treats -1 as full access.
     */
    private var batchOwnerId = 0
    private var homeworkAdapter: HomeworkAdapter? = null
    /**
     * Replaced on every successful page and sent to the add screen and to analytics.
     */
    private var totalStudents: Int = 0
    /**
     * Starts true, so the add buttons open the add screen before the first result arrives; a batch
     * count of 0 switches them to the add-students dialog.
     */
    private var hasStudents = true
    private var listener: HomeworkFragmentListener? = null
    /**
     * Cleared in onDestroyView and disposed in onDestroy; in RxJava, a disposed
     * CompositeDisposable disposes anything added to it later.
     */
    private var disposables = CompositeDisposable()
    /**
     * Recreated by each setupSearch call, so every new view gets its own debounced stream.
     */
    private var searchSubject: PublishSubject<String>? = null

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires. The tutor
     * detail, student detail and add screens all share it, and only RESULT_OK triggers a reload.
     */
    private val addHomeworkLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onAddHomeworkResult(it)
        }

    /**
     * Set by setupHelpVideo to the first help video of the ADD_ASSIGNMENT type; stays null when
     * there is none.
     */
    var helpVideo: HelpVideoData? = null

    companion object {
        /**
         * The bundle keys must match the ones initViews reads. Missing ints are read back as -1.
         */
        fun newInstance(
            batchCode: String?,
            batchId: Int,
            batchOwnerId: Int,
            coownerSettings: BatchCoownerSettings?
        ): HomeworkListFragment {
            val args = Bundle()
            args.putString("PARAM_BATCH_CODE", batchCode)
            args.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId)
            args.putInt("PARAM_BATCH_ID", batchId)
            args.putParcelable("param_coowner_settings", coownerSettings)
            val homeworkListFragment = HomeworkListFragment()
            homeworkListFragment.arguments = args
            return homeworkListFragment
        }
    }

    /**
     * The query is trimmed before use: "  math " becomes "math", and "   " becomes null, which
     * clears the search. Either way the list restarts from the first page.
     */
    fun searchHomeworks(query: String?) {
        if (query?.trim { it <= ' ' }.isNullOrEmpty()) {
            viewModel.setSearchQuery(null)
        } else {
            viewModel.setSearchQuery(query?.trim { it <= ' ' })
        }
        reloadHomeworks()
    }

    override fun initViews(view: View) {

        setupSearch()

        // Batch code, co-owner settings and batch id go to the view model before anything below
        // reads them for intents or permission checks.
        viewModel.setBatchCode(arguments?.getString("PARAM_BATCH_CODE"))
        viewModel.setCoownerSettings(arguments?.getParcelable("param_coowner_settings"))
        viewModel.setBatchId(arguments?.getInt("PARAM_BATCH_ID", -1) ?: -1)
        batchOwnerId = arguments?.getInt("PARAM_BATCH_OWNER_ID", -1) ?: -1

        binding.addLayout.visibility = viewModel.isTutor().toVisibility()

        // The adapter starts empty and only grows through showHomeworks, which uses its last item
        // to decide on headers.
        homeworkAdapter = HomeworkAdapter(this, viewModel.isTutor(), ArrayList())
        binding.rvHomework.setHasFixedSize(true)
        binding.rvHomework.layoutManager = LinearLayoutManager(requireContext())
        binding.rvHomework.adapter = homeworkAdapter

        // With nested scrolling off, the outer NestedScrollView scrolls the whole list. That is
        // why paging watches that scroll view and not the RecyclerView.
        ViewCompat.setNestedScrollingEnabled(binding.rvHomework, false)

        // Each scroll change runs both the bottom-of-list paging check and the bottom bar toggle.
        binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener { onScrollChanged() }
        binding.swipeRefreshLayout.setOnRefreshListener { onSwipeRefresh() }

        if (viewModel.isTutor()) {
            AppConstants.logTutorEvent(context, "Assignments click tutor")
        } else if (viewModel.isStudent()) {
            AppConstants.logStudentEvent(context, "Assignments click student")
        }

        setupHelpVideo()
        subscribeToEvents()
        observeHomeworks()

        binding.searchLayout.searchContainer.setOnClickListener { onSearchIconClicked(it) }
        binding.addButton.setOnClickListener { onAddButtonClicked(it) }
        binding.emptyAddButton.setOnClickListener { onEmptyAddClicked(it) }
    }

    private fun observeHomeworks() {
        // The observer is tied to the view lifecycle, not the fragment lifecycle. It is registered
        // once per initViews call.
        viewModel.getHomeworksLiveData().observe(viewLifecycleOwner) {
            handleHomeworkResult(it)
        }
    }

    /**
     * LOADING shows the spinner. ERROR hides it and shows a toast only when the message is
     * "HOMEWORK_DATA_ERROR"; any other error only hides the spinner. SUCCESS appends the page.
     */
    private fun handleHomeworkResult(result: Resource<HomeworkList>) {
        when (result.status) {
            Status.LOADING -> showLoading()
            Status.ERROR -> {
                hideLoading()
                result.error?.run {
                    if (message == "HOMEWORK_DATA_ERROR") {
                        showToast(getString(R.string.error_occurred))
                    }
                }
            }
            Status.SUCCESS -> {
                hideLoading()
                result.data?.run {
                    showHomeworks(this.homework, this.totalStudentsInBatch)
                }
            }
            null -> { /* Do Nothing */
            }
            else -> {}
        }
    }

    override fun showLoading() {
        binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Appends one page. If the adapter is empty, nothing precedes the page, so its first item gets
     * a header. Otherwise the adapter's last item is passed in, so a page that continues the same
     * month adds no second header for it.
     */
    fun showHomeworks(homeworks: ArrayList<HomeworkDateItem>?, totalStudentsInBatch: Int) {
        if (homeworkAdapter?.itemCount == 0) {
            homeworkAdapter?.addHomeworks(insertDateHeaders(null, homeworks))
        } else {
            homeworkAdapter?.addHomeworks(insertDateHeaders(homeworkAdapter?.getLastItem(), homeworks))
        }
        totalStudents = totalStudentsInBatch
        // The empty state shows only when the adapter is still empty after the append. With no
        // saved search query, the search and add layouts are hidden as well.
        if (homeworkAdapter?.itemCount == 0) {
            binding.emptyLayout.visibility = View.VISIBLE
            if (TextUtils.isEmpty(viewModel.getSearchQuery())) {
                binding.searchLayout.searchContainer.visibility = View.GONE
                binding.addLayout.visibility = View.GONE
            }
            // The title, description and empty add button depend on the SearchView's current text,
            // not on the query stored in the view model.
            binding.emptyTitle.setText(if ((view?.findViewById<View>(ViewIds.search_view) as SearchView).query.isNotEmpty()) {
                R.string.no_assignment_found
            } else {
                R.string.no_assignment
            })
            binding.emptyDescription.visibility = (viewModel.isTutor() && (view?.findViewById<View>(ViewIds.search_view) as SearchView).query.isEmpty()).toVisibility()
            binding.emptyAddButton.visibility = (viewModel.isTutor() && (view?.findViewById<View>(ViewIds.search_view) as SearchView).query.isEmpty()).toVisibility()
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.searchLayout.searchContainer.visibility = View.VISIBLE
            binding.addLayout.visibility = viewModel.isTutor().toVisibility()
        }
        // Feeds showAddDialog's choice between opening the add screen and offering to add
        // students.
        hasStudents = totalStudentsInBatch > 0
    }

    /**
     * Reloads from the first page and sets the base class's pendingRequest flag. It does nothing
     * until both the view model and the adapter exist.
     */
    override fun onPermissionsDenied() {
        if (::viewModel.isInitialized && homeworkAdapter != null) {
            homeworkAdapter?.clearHomeworks()
            viewModel.resetPaging()
            viewModel.fetchHomeworks()
            pendingRequest = true
        }
    }

    /**
     * For tutors, the click is logged inside a try block so a logging failure cannot stop
     * navigation. Opening a detail screen then needs batch access; tutors also need
     * canManageHomework.
     */
    override fun onHomeworkClicked(homeworkItem: HomeworkDateItem?) {
        if (viewModel.isTutor()) {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Assignment click"
                viewModel.getBatchCode()?.let {
                    map["batchCode"] = it
                }
                EventLogger.logEvent(map, requireContext())

            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }

        // A null listener or a false answer both stop here, since only an exact true passes.
        if (listener?.hasBatchAccess() != true) return
        if (viewModel.isTutor()) {
            if (canManageHomework()) {
                val intent = Intent(activity, HomeworkDetailActivity::class.java)
                intent.putExtra("PARAM_BATCH_CODE", viewModel.getBatchCode())
                intent.putExtra("PARAM_HOMEWORK_ID", homeworkItem?.id)
                intent.putExtra("PARAM_BATCH_ID", viewModel.getBatchId())
                addHomeworkLauncher.launch(intent)
            } else {
                showMessage(R.string.faculty_access_error)
            }
        } else {
            val intent = Intent(activity, StudentHomeworkDetailActivity::class.java)
            intent.putExtra("PARAM_BATCH_ID", viewModel.getBatchId())
            intent.putExtra("PARAM_HOMEWORK_ID", homeworkItem?.id)
            addHomeworkLauncher.launch(intent)
        }
    }

    /**
     * Example: with no previous item and items dated 5 Jan, 20 Jan and 2 Feb, the result is [Jan
     * header, 5 Jan, 20 Jan, Feb header, 2 Feb]. The next page, with previous item 2 Feb and items
     * 10 Feb and 1 Mar, gives [10 Feb, Mar header, 1 Mar]. A null or empty list gives an empty
     * result.
     */
    private fun insertDateHeaders(
        prevLastItem: HomeworkDateItem?,
        list: ArrayList<HomeworkDateItem>?
    ): ArrayList<HomeworkDateItem> {
        val result = ArrayList<HomeworkDateItem>()
        list?.forEachIndexed { index, _ ->
            val item = list[index]
            if (prevLastItem == null && index == 0) {
                result.add(HomeworkDateItem(true, list[index].sortedBy))
                result.add(list[index])
            } else {
                // For the first item of a later page, the comparison is with the adapter's last
                // item; after that, each item is compared with the item before it.
                val firstItem = if (index == 0) prevLastItem else list[index - 1]
                // Dates are compared as "MMM yyyy" text, so the same month in different years
                // still gets a new header.
                if (firstItem != null && DateUtils2.formatDate(
                        item.sortedBy,
                        "MMM yyyy"
                    ) != DateUtils2.formatDate(
                        firstItem.sortedBy,
                        "MMM yyyy"
                    )
                ) {
                    result.add(HomeworkDateItem(true, item.sortedBy))
                }
                result.add(item)
            }
        }
        return result
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHomeworkBinding.inflate(inflater, container, false)
        val root = binding.root
        injectAndBind(root)
        // This must come after injectAndBind, which injects vmFactory.
        viewModel = ViewModelProvider(this, vmFactory)[HomeworkViewModel::class.java]
        return root
    }

    /**
     * Returns true when the owner id is -1, when there are no co-owner settings, or when the user
     * owns the batch. Otherwise it returns true only if homeworkManagementPermission equals
     * STATUS.YES.
     */
    private fun canManageHomework(): Boolean {
        return if (batchOwnerId != -1 && (viewModel.getCoownerSettings() != null)) {
            if (!viewModel.isBatchOwner(batchOwnerId)) {
                val coownerPermissions = viewModel.getCoownerSettings()
                coownerPermissions?.homeworkManagementPermission == AppConstants.STATUS.YES.value
            } else {
                true
            }
        } else {
            true
        }
    }

    /**
     * Throws if the host does not implement HomeworkFragmentListener, so later null checks on
     * listener only matter after onDestroy.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeworkFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement OnFragmentInteractionListener"
            )
        }
    }

    /**
     * Rx subscriptions, including the bus and search streams, are cleared in onDestroyView and
     * made again when the view is recreated.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Drops the host reference and disposes the remaining subscriptions.
     */
    override fun onDestroy() {
        listener = null
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }

    /**
     * Affects later permission checks in canManageHomework and showAddDialog; the list is not
     * reloaded.
     */
    fun updateCoownerSettings(coownerSettings: BatchCoownerSettings?) {
        viewModel.setCoownerSettings(coownerSettings)
    }

    private fun subscribeToEvents() {
        // No scheduler is set, so handleEvent runs on whatever thread the bus emits on.
        disposables.add(
            ((requireActivity().applicationContext) as ClassplusApplication).getRxBus()
                .toObservable().subscribe {
                    handleEvent(it)
                }
        )
    }

    /**
     * The two checks are independent. A batch edit reloads from the first page, and a new batch
     * code is used by later intents and analytics.
     */
    fun handleEvent(event: Any) {
        if (event is BatchEditedEvent) {
            hideKeyboard()
            homeworkAdapter?.clearHomeworks()
            viewModel.resetPaging()
            viewModel.fetchHomeworks()
        }
        if (event is BatchCodeEvent) {
            viewModel.setBatchCode(event.getData())
        }
    }

    private fun setupHelpVideo() {
        // Does nothing when the view model has no help video list. The container is shown only to
        // tutors when a matching video exists.
        viewModel.getHelpVideos()?.run {
            for (video in this) {
                if (video != null && video.type == AppConstants.HELP_VIDEOS.ADD_ASSIGNMENT.value) {
                    helpVideo = video
                    break
                }
            }

            helpVideo?.run {
                if (viewModel.isTutor())
                    binding.helpVideoLayout.helpVideoText.text = this.buttonText
            }

            binding.helpVideoLayout.helpVideoContainer.apply {
                visibility = (helpVideo != null && viewModel.isTutor()).toVisibility()
                setOnClickListener { onHelpVideoClicked(it) }
            }
        }
    }

    private fun onHelpVideoClicked(view: View) {
        helpVideo?.run {
            DeeplinkRouter.openHelpVideo(requireContext(), this)
        }
    }

    private fun onAddHomeworkResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            reloadHomeworks()
        }
    }

    // Opens the search view if it is still collapsed
    private fun onSearchIconClicked(view: View) {
        if ((this.view?.findViewById<View>(ViewIds.search_view) as SearchView).isIconified) {
            (this.view?.findViewById<View>(ViewIds.tv_search) as TextView).visibility = View.GONE
            (this.view?.findViewById<View>(ViewIds.search_view) as SearchView).isIconified = false
        }
    }

    private fun onEmptyAddClicked(view: View) {
        showAddDialog()
    }

    private fun onAddButtonClicked(view: View) {
        showAddDialog()
    }

    /**
     * A new dialog is built on every call. Without batch access nothing happens. With students,
     * the click is tracked and the add screen opens if canManageHomework allows it. Without
     * students, only the owner or a co-owner with studentManagementPermission set to YES sees the
     * dialog, whose confirm button asks the host to add students.
     */
    private fun showAddDialog() {
        val confirmDialog =
            ConfirmationDialog2(requireContext(),
                4,
                R.drawable.ic_delete_dialog,
                getString(R.string.no_students_added),
                getString(R.string.no_student_in_batch_to_allot_assignment),
                getString(R.string.add_students),
                object : ConfirmationDialog2.ConfirmDialogListener {
                    override fun onCancel(dialogId: Int) {
                        // Nothing to do
                    }

                    override fun onConfirm(dialogId: Int) {
                        listener?.onAddStudentsClicked()
                    }
                },
                true,
                getString(R.string.cancel_caps),
                true)

        if (listener?.hasBatchAccess() != true) return
        if (hasStudents) {
            // track event
            val payload = HashMap<String, Any>()
            payload["batchCode"] = viewModel.getBatchCode() ?: ""
            // The key is sent exactly as spelled here.
            payload["totalStudentsInBath"] = totalStudents
            payload["tutorId"] = viewModel.getDataManager().getTutorId()
            AnalyticsTracker.trackEvent("Assignment_add click", payload, requireContext())

            if (canManageHomework()) {
                val intent = Intent(activity, AddHomeworkActivity::class.java)
                intent.putExtra("PARAM_BATCH_ID", viewModel.getBatchId())
                intent.putExtra("PARAM_BATCH_CODE", viewModel.getBatchCode())
                intent.putExtra("PARAM_TOTAL_STU", totalStudents)
                addHomeworkLauncher.launch(intent)
            } else {
                showMessage(R.string.faculty_access_error)
            }
        } else {
            if (viewModel.isBatchOwner(batchOwnerId) || (viewModel.getCoownerSettings()?.studentManagementPermission == AppConstants.STATUS.YES.value)) {
                if (!confirmDialog.isShowing)
                    confirmDialog.show()
            } else {
                showError(R.string.faculty_access_error)
            }
        }
    }

    private fun onSwipeRefresh() {
        // A reload starts only when isProgressShowing() returns false.
        if (!isProgressShowing()) {
            reloadHomeworks()
        }
    }

    /**
     * Clearing the adapter first means the next page is not appended after stale rows, and
     * insertDateHeaders gets no previous item.
     */
    private fun reloadHomeworks() {
        homeworkAdapter?.clearHomeworks()
        viewModel.resetPaging()
        viewModel.fetchHomeworks()
    }

    /**
     * Returns true when the swipe indicator is not refreshing.
     */
    override fun isProgressShowing(): Boolean {
        return !binding.swipeRefreshLayout.isRefreshing
    }

    /**
     * Example: with the list bottom at 2000, a scroll view height of 800 and scrollY of 1200, the
     * difference is 0, so the next page is fetched if none is loading and more exist.
     * setLoading(true) comes first so the following scroll events do not start a duplicate fetch.
     */
    private fun onScrollChanged() {
        if (listener?.isLoadMoreAllowed != true) return

        val scrollContentHeight = binding.nestedScrollView.findViewById<View>(R.id.rv_homework).bottom
        val scrollViewHeight = binding.nestedScrollView.height
        val scrollEndY = binding.nestedScrollView.scrollY

        if (scrollContentHeight - (scrollViewHeight + scrollEndY) == 0) {
            if (!viewModel.isLoading()) {
                if (viewModel.hasMoreItems()) {
                    viewModel.setLoading(true)
                    viewModel.fetchHomeworks()
                }
            }
        }

        val scrollBounds = Rect()
        binding.nestedScrollView.getHitRect(scrollBounds)

        // getLocalVisibleRect returns whether any part of the add layout is on screen; while it
        // is, the host's bottom bar is hidden.
        if (binding.addLayout.getLocalVisibleRect(scrollBounds)) {
            listener?.setBottomBarVisible(false)
        } else {
            listener?.setBottomBarVisible(true)
        }
    }

    /**
     * The search plate gets a white background. Typing "m", "ma" and "mat" within 750 ms gives a
     * single search for "mat" once typing pauses for 750 ms. Results are observed on the main
     * thread because searchHomeworks changes views.
     */
    private fun setupSearch() {
        binding.searchLayout.searchView.findViewById<View>(R.id.search_plate).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))

        searchSubject = PublishSubject.create()
        searchSubject?.run {
            debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ searchHomeworks(it) }) { error -> logError(error) }
                .run { disposables.add(this) }
        }

        binding.searchLayout.searchView.setOnCloseListener { onSearchClosed() }

        binding.searchLayout.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke, including clearing the text, goes into the debounced stream.
                searchSubject?.onNext(newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView.
                return false
            }
        })

        binding.searchLayout.searchView.setOnSearchClickListener {
            onSearchOpened(it)
        }

        binding.searchLayout.searchView.setOnQueryTextFocusChangeListener { view: View?, b: Boolean ->
            onSearchFocusChanged(view, b)
        }
    }

    /**
     * When focus is lost with an empty query, the search view collapses and the "search" label
     * shows again.
     */
    private fun onSearchFocusChanged(view: View?, b: Boolean) {
        if (!b) {
            if (binding.searchLayout.searchView.query.toString().isEmpty()) {
                binding.searchLayout.searchView.onActionViewCollapsed()
                binding.searchLayout.tvSearch.visibility = View.VISIBLE
            }
        }
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun onSearchOpened(view: View) {
        binding.searchLayout.tvSearch.visibility = View.GONE
    }

    private fun onSearchClosed(): Boolean {
        binding.searchLayout.tvSearch.visibility = View.VISIBLE
        // Returning false lets the SearchView carry out its own close handling.
        return false
    }

    /**
     * Injection fills vmFactory, which onCreateView needs right after this call.
     */
    fun injectAndBind(view: View) {
        createComponent().inject(this)
        setParentView(view as ViewGroup)
    }

    /**
     * Contract the host activity must meet: it controls the bottom bar, the add-students flow,
     * whether paging may load more, and batch access.
     */
    interface HomeworkFragmentListener {
        fun setBottomBarVisible(visible: Boolean)
        fun onAddStudentsClicked()
        val isLoadMoreAllowed: Boolean
        fun hasBatchAccess(): Boolean
    }
}
