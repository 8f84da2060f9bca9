/*
 * Shows one student's assignments in a swipe-to-refresh list and lets the user narrow them through
 * a bottom-sheet filter of batches, courses, a date range and test types. The presenter loads the
 * data and calls back through the view methods, which fill the list adapter and the two
 * BatchFilterAdapter instances inside the sheet. Choices made in the sheet stay pending in the
 * adapters, the radio group and testTypeSet until Apply copies them into the applied sets and
 * selectedRadioId. Apply then sends those sets to the presenter together with the date strings.
 * Refreshing clears both the pending and the applied state. setUp must build the sheet before
 * anything touches filterBottomSheet, because that field is lateinit.
 */
package app.assignment.filter

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.classplus.app.data.model.studentprofile.Assignment.AssignmentModel
import co.classplus.app.data.model.studentprofile.MetaData
import co.classplus.app.data.model.studentprofile.SubTabFilter
import co.classplus.app.data.model.studentprofile.Tab
import co.classplus.app.data.model.studentprofile.batch.BatchProgressModel
import co.classplus.app.data.model.studentprofile.course.CourseModel
import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ViewIds
import app.analytics.AnalyticsTracker2
import app.profile.user.base.BaseFragment
import app.main.core.ui.common.pickers.datepicker.DatePickerFragment
import app.deeplink.DateUtils2
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import javax.inject.Inject

/**
 * Serves as the presenter's view and as the list adapter's listener. The presenter is attached
 * inside setUp, so no view callback or click can reach it before setUp has run.
 */
class AssignmentsTabFragment : BaseFragment(), AssignmentsView, AssignmentProfileAdapter.AssignmentListener {

    /**
     * Injected and attached in injectDependencies, which setUp calls first; any presenter call
     * before that fails on the uninitialized lateinit.
     */
    @Inject
    lateinit var presenter: Presenter2<AssignmentsView>

    /**
     * Shows the result of a filtered load: the list is forced visible and its rows are replaced,
     * even when the list is empty.
     */
    @SuppressLint("SetTextI18n")
    override fun onBatchesFilterLoaded(batches: ArrayList<AssignmentModel>) {
        updateEmptyState(true)
        assignmentAdapter?.setAssignments(batches)
    }

    /**
     * Widgets inside the filter sheet. Each one is looked up from filterView by initFilterSheet or
     * a section setup method and stays null until then, which is why every use goes through ?.
     */
    private var coursesRecyclerView: RecyclerView? = null
    private var batchesViewMore: TextView? = null
    private var coursesViewMore: TextView? = null
    private var coursesCountView: TextView? = null
    private var headingView: TextView? = null
    private var batchesCountView: TextView? = null

    /**
     * Created in initFilterSheet. Calling show or setOnShowListener before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filterBottomSheet: BottomSheetDialog
    private var applyButton: Button? = null
    private var clearAllButton: Button? = null
    private var closeIcon: ImageView? = null
    private var filterView: View? = null
    private var dateLayout: LinearLayout? = null
    private var radioGroup: RadioGroup? = null
    private var testTypeHolder: LinearLayout? = null
    private var offlineTestBox: CheckBox? = null
    private var onlineTestBox: CheckBox? = null

    private var batchesRecyclerView: RecyclerView? = null

    /**
     * The list adapter. setFilterEnabled writes its filterApplied flag, so calls made before setUp
     * creates it do nothing.
     */
    private var assignmentAdapter: AssignmentProfileAdapter? = null
    /**
     * One BatchFilterAdapter for each sheet section. Each holds that section's pending ticks in
     * selectedIds until Apply copies them out.
     */
    private var batchAdapter: BatchFilterAdapter? = null
    private var courseAdapter: BatchFilterAdapter? = null

    private val selectedBatchIds = HashSet<Int>()
    /**
     * Read by onCoursesSheetShow to re-tick courses and to size the course count label; emptied by
     * clearFilterState.
     */
    private val selectedCourseIds = HashSet<Int>()
    /**
     * The applied test types: rebuilt from testTypeSet on Apply, sent to the presenter, and used
     * by restoreTestTypeChecks to reset the checkboxes when the sheet is dismissed.
     */
    private val selectedTestTypeIds = HashSet<Int>()

    /**
     * Scratch calendars for the date range. fromDate and toDate are their formatted forms, and
     * null means there is no bound on that side.
     */
    private var fromCalendar: Calendar? = null
    private var fromDate: String? = null
    private var toCalendar: Calendar? = null
    private var toDate: String? = null

    /**
     * Built in setUp from a string resource with Locale.ENGLISH, so the formatted dates do not
     * follow the device locale.
     */
    private var dateFormat: SimpleDateFormat? = null
    /**
     * Set to true by Clear All. The next Apply then wipes every applied selection before copying
     * in the new picks.
     */
    private var filterApplied: Boolean = false
    private var pendingSelection: Boolean = false

    /**
     * The keys "Date", "Test", "Batches" and "Course" decide which sheet sections setupFilterViews
     * reveals. Only key presence is checked; the stored value is always 1.
     */
    private var filterMap: HashMap<String, Int>? = null
    /**
     * Passed as the type argument to presenter.loadBatches and presenter.loadCourses respectively.
     */
    private val batchFilterType = 2
    private val courseFilterType = 3
    /**
     * Shared by the batch and course sections. Whichever section last toggled or reported a full
     * selection sets it, and both sections' show handlers read it to choose their select-all
     * label.
     */
    private var selectAllFlag: Boolean = false
    /**
     * The applied batch and course ids: copied from the adapters on Apply, counted by
     * hasActiveFilters and sent by applyFilters.
     */
    private val batchFilterSelection = HashSet<Int>()
    private val courseFilterSelection = HashSet<Int>()

    /**
     * Starts true and becomes false in onNoMoreAssignments. Once false, refreshAssignments redraws
     * the empty state.
     */
    private var showingAll = true


    /**
     * These fields live in the companion object, so every instance of this fragment in the process
     * shares them. A new instance therefore starts with the last radio id that was applied.
     */
    companion object {
        /**
         * 0 stands for no date choice. hasActiveFilters treats any positive id as an active
         * filter.
         */
        private var selectedRadioId: Int = 0
        private var refreshRequested = false

        /**
         * Stores the metadata and tab in the argument bundle under BaseFragment's key constants,
         * so they survive fragment recreation.
         */
        fun newInstance(data: MetaData?, tab: Tab): AssignmentsTabFragment {
            val args = Bundle()
            args.putParcelable(BaseFragment.metaDataKey, data)
            args.putParcelable(BaseFragment.tabKey, tab)
            val fragment = AssignmentsTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, since the fragment manager adds the view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_student_assignment, container, false)
    }

    /**
     * Order matters here. Injection comes first so the presenter exists. Adapters and filterMap
     * must exist before parseFilterKeys and setupFilterViews fill and bind them. The list adapter
     * comes next, and the batch and course requests go last so their callbacks find the sheet
     * already built.
     */
    override fun setUp(view: View) {
        injectDependencies()

        // Without a tab there is no category to load, so the refresh listener, the sheet and the
        // list are never set up.
        if (tab == null) {
            return
        }

        val refreshLayout =
            this.view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)
        refreshLayout!!.setOnRefreshListener {
            refreshAssignments()
        }

        courseAdapter = BatchFilterAdapter()
        batchAdapter = BatchFilterAdapter()
        filterMap = HashMap()

        tab?.filters?.let { parseFilterKeys(it) }

        // A missing filters list marks the list's filter entry as off. parseFilterKeys does the
        // same for an empty list.
        if (tab?.filters == null) {
            setFilterEnabled(false)
        }

        setupFilterViews()

        fromCalendar = Calendar.getInstance()
        toCalendar = Calendar.getInstance()
        dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)

        // The adapter's filter entry opens the filter sheet
        assignmentAdapter = AssignmentProfileAdapter { showFilterSheet() }
        // Row taps come back through onAssignmentSelected.
        assignmentAdapter?.listener = this

        this.view?.findViewById<RecyclerView>(ViewIds.rv_assignment)!!.layoutManager =
            LinearLayoutManager(requireContext())
        this.view?.findViewById<RecyclerView>(ViewIds.rv_assignment)!!.adapter = assignmentAdapter

        // An initial fetch happens only when the base class reports showNoConnection and no data
        // has been loaded yet.
        if (showNoConnection && !isDataLoaded()) {
            fetchAssignments()
        }

        // The earlier setFilterEnabled calls ran before assignmentAdapter existed and had no
        // effect; this call reaches the adapter and starts it unfiltered.
        setFilterEnabled(false)

        // loadFirstPage requests the batches and loadNextPage requests the courses. The results
        // arrive in onBatchesLoaded and onCoursesLoaded.
        loadFirstPage()
        loadNextPage()

    }

    /**
     * Matches each key by substring, so any key containing "dateRange" enables the date section.
     * Repeated keys collapse into one map entry. A null key throws through !!. Example: keys
     * dateRange and batchIdColl give {Date=1, Batches=1}, so only the date and batch sections are
     * shown.
     */
    fun parseFilterKeys(list: ArrayList<SubTabFilter>) {
        if (list.isEmpty()) {
            setFilterEnabled(false)
        } else {
            list.forEach { filter ->
                if (filter.key?.contains("dateRange")!!) {
                    filterMap?.put("Date", 1)
                }
                if (filter.key?.contains("testType")!!) {
                    filterMap?.put("Test", 1)
                }
                if (filter.key?.contains("batchIdColl")!!) {
                    filterMap?.put("Batches", 1)
                }
                if (filter.key?.contains("courses")!!) {
                    filterMap?.put("Course", 1)
                }
            }
        }
    }

    /**
     * initFilterSheet must come first, because every section looks up its views in filterView and
     * some also set listeners on filterBottomSheet. Batches are set up after courses, and this
     * order decides which show listener remains on the dialog.
     */
    fun setupFilterViews() {
        initFilterSheet()
        if (filterMap?.containsKey("Course")!!) {
            setupCourseFilter()
        }
        if (filterMap?.containsKey("Date")!!) {
            setupDateFilter()
        }
        if (filterMap?.containsKey("Batches")!!) {
            setupBatchFilter()
        }
        if (filterMap?.containsKey("Test")!!) {
            setupTestTypeFilter()
        }
    }

    /**
     * Sets the spinner only when it is not already spinning. The fragment view must exist, or !!
     * throws.
     */
    override fun showRefreshing() {

        if (!view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)!!.isRefreshing)
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)!!.isRefreshing = true;
    }

    /**
     * Unlike showRefreshing, this does nothing when the view or the refresh layout is missing.
     */
    override fun hideRefreshing() {
        if (view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout) != null) {
            if (view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)?.isRefreshing == true)
                view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)?.isRefreshing =
                    false;
        }
    }

    /**
     * With data, the list is shown and the empty view hidden. Without data, the empty view is
     * shown and the list stays visible only while filters are active. Every hasActiveFilters call
     * here also updates the adapter's filter flag. A null metaData or name puts the text "null" in
     * front of the tutor message.
     */
    @SuppressLint("SetTextI18n")
    private fun updateEmptyState(hasData: Boolean) {
        if (hasData) {
            view?.findViewById<RecyclerView>(ViewIds.rv_assignment)!!.visibility = View.VISIBLE
            view?.findViewById<View>(ViewIds.empty_view)!!.visibility = View.GONE
        } else {
            view?.findViewById<View>(ViewIds.empty_view)!!.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(ViewIds.rv_assignment)!!.visibility =
                if (hasActiveFilters()) View.VISIBLE else View.GONE
            if (!hasActiveFilters()) {
                view?.findViewById<ImageView>(ViewIds.imageView)!!.setImageDrawable(
                    ErrorLogger.getDrawable(
                        R.drawable.empty_state_drawable, context
                    )
                )
                if (presenter.isTutor()) {
                    view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text =
                        metaData?.name.toString() + getString(R.string.has_not_sumitted_any_assignment)
                    view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text =
                        metaData?.name.toString() + getString(R.string.has_not_assigned_assignment)

                } else if (presenter.isParent()) {
                    view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text =
                        getString(R.string.your_ward_has_not_assigned_assignment)
                } else {
                    view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text =
                        getString(R.string.studentnotSubmittedAssignment)
                    view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text =
                        getString(R.string.studentnotSubmittedAssignments)
                }
            } else {
                view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text =
                    getString(R.string.your_filters_returned_no_results)
                view?.findViewById<ImageView>(ViewIds.imageView)!!.setImageDrawable(
                    ErrorLogger.getDrawable(
                        R.drawable.filtered_empty_state, context
                    )
                )
            }
        }
    }


    /**
     * Sends userId -1 when metaData is missing. tab!! relies on setUp having returned early when
     * there is no tab.
     */
    override fun fetchAssignments() {
        presenter.loadAssignments(metaData?.userId ?: -1, tab!!.tabCategory)
        setLoading(true)
    }

    /**
     * Reloads unfiltered data and drops every applied selection.
     */
    private fun refreshAssignments() {
        presenter.loadAssignments(metaData?.userId ?: -1, tab!!.tabCategory)
        // The unfiltered request goes out first. The widgets and the applied state are then
        // cleared, so the next Apply starts from nothing.
        resetFilters()
        clearFilterState()
        refreshRequested = true
        setFilterEnabled(false)
        // After onNoMoreAssignments, the empty state is redrawn. With the filters now cleared, it
        // shows the role-based message instead of the no-results one.
        if (!showingAll) {
            updateEmptyState(false)
        }
    }

    /**
     * Clears only the widgets, not the applied sets. Unchecking a box fires its checked-change
     * listener and removes that type from testTypeSet. clearCheck reports id -1 to
     * onDateRangeChecked, which matches no branch and leaves the dates alone.
     */
    fun resetFilters() {
        batchAdapter?.clearSelection()
        courseAdapter?.clearSelection()
        offlineTestBox?.isChecked = false
        offlineTestBox?.isSelected = false
        onlineTestBox?.isChecked = false
        onlineTestBox?.isSelected = false
        try {
            radioGroup?.clearCheck()
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Clears only the applied state, not the widgets. Because selectedRadioId is shared, resetting
     * it affects every instance.
     */
    fun clearFilterState() {
        selectedCourseIds.clear()
        courseFilterSelection.clear()
        batchFilterSelection.clear()
        selectedTestTypeIds.clear()
        selectedRadioId = 0
        filterApplied = false
        fromDate = null
        toDate = null
    }

    /**
     * True when any applied set is non-empty or the radio id is positive. Every call also sets the
     * adapter's filter flag as a side effect. Example: batchFilterSelection {12} returns true and
     * sets filterApplied true. The date strings are not checked themselves; a preset or custom
     * range counts through selectedRadioId.
     */
    fun hasActiveFilters(): Boolean =
        if (batchFilterSelection.size > 0 || selectedRadioId > 0 || courseFilterSelection.size > 0 || selectedTestTypeIds.size > 0) {
            setFilterEnabled(true)
            true
        } else {
            setFilterEnabled(false)
            false
        }

    /**
     * Only writes the list adapter's flag, and does nothing while the adapter is null.
     */
    fun setFilterEnabled(isEnabled: Boolean) {
        assignmentAdapter?.filterApplied = isEnabled
    }

    /**
     * Marks the view as no longer showing all assignments, shows the empty state, then empties the
     * list.
     */
    override fun onNoMoreAssignments() {
        showingAll = false
        updateEmptyState(false)
        assignmentAdapter?.clearAssignments()
    }


    fun loadNextPage() {
        presenter.loadCourses(metaData?.userId ?: -1, courseFilterType)
    }

    /**
     * More than five courses shows the view-more label, so 6 shows it and 5 hides it. Each course
     * becomes a MyBottomSheetDTO of name, null and id; a null name throws through !!. Label calls
     * are skipped while setupCourseFilter has not run.
     */
    override fun onCoursesLoaded(list: ArrayList<CourseModel>) {

        if (list.size > 5) {
            coursesViewMore?.visibility = View.VISIBLE
        } else {
            coursesViewMore?.visibility = View.GONE
        }
        coursesViewMore?.text = getString(R.string.view_more)

        val data = ArrayList<MyBottomSheetDTO>(list.size).apply {
            list.forEach {
                add(
                    MyBottomSheetDTO(
                        it.name!!,
                        null,
                        it.id
                    )
                )
            }
        }
        courseAdapter?.setBatches(data)
    }

    fun loadFirstPage() {
        presenter.loadBatches(metaData?.userId ?: -1, batchFilterType)
    }

    @SuppressLint("SetTextI18n")
    private fun setupCourseFilter() {
        val linearLayout =
            filterView?.findViewById<LinearLayout>(R.id.courses_layout)!!
        linearLayout.visibility = View.VISIBLE
        val selectAllCourses = filterView?.findViewById<TextView>(R.id.tv_courses_select_all)
        selectAllCourses?.setOnClickListener {
            toggleSelectAllCourses(selectAllCourses)
        }
        courseAdapter?.listener = (
            object : BatchFilterAdapter.BatchSelectionListener {
                override fun onAllSelectionChanged(isAllSelected: Boolean) {
                    if (isAllSelected) {
                        setSelectAllFlag(true)
                        selectAllCourses?.text = getString(R.string.unselect_all)
                    } else {
                        setSelectAllFlag(false)
                        selectAllCourses?.text = getString(R.string.select_all)
                    }
                }

                override fun onSelectionCountChanged(count: Int) {
                    coursesCountView?.text = DateUtils2.getCoursesCountText(requireContext(), count)
                }
            }
        )
        coursesRecyclerView = filterView?.findViewById(R.id.rv_courses)
        coursesRecyclerView?.isNestedScrollingEnabled = false
        coursesRecyclerView?.adapter = courseAdapter
        coursesViewMore = filterView?.findViewById<TextView>(R.id.tv_courses_view_more_less)!!
        coursesViewMore?.setOnClickListener {
            onCoursesViewMoreClick(it)
        }

        // A Dialog keeps one show listener, so this replaces onFilterShow from initFilterSheet.
        // setupBatchFilter later replaces this one in turn.
        filterBottomSheet.setOnShowListener { onCoursesSheetShow(selectAllCourses, it) }

    }

    /**
     * The adapter change is posted to the current thread's looper and runs after this click
     * returns. The label and the flag change at once.
     */
    private fun toggleSelectAllCourses(selectAllCourses: TextView?) {
        if (selectAllFlag) {
            Handler().post {
                run {
                    deselectAllCourses()
                }
            }
            selectAllCourses?.text = getString(R.string.select_all)
            selectAllFlag = false
        } else {
            Handler().post {
                run {
                    selectAllCourses()
                }
            }
            selectAllCourses?.text = getString(R.string.deselect_all)
            selectAllFlag = true
        }
    }

    private fun selectAllCourses() {
        courseAdapter?.selectAll()
    }

    private fun deselectAllCourses() {
        courseAdapter?.deselectAll()
    }

    /**
     * When the label reads exactly VIEW MORE it switches to the view-less text; any other text
     * switches back to view-more. In both cases the adapter's expanded state is flipped.
     */
    private fun onCoursesViewMoreClick(it: View?) {
        if (coursesViewMore?.text.toString() == "VIEW MORE") {
            coursesViewMore?.text = getString(R.string.view_less)
        } else {
            coursesViewMore?.text = getString(R.string.view_more)
        }
        courseAdapter?.toggleExpanded()
    }

    /**
     * Rebuilds the course ticks from selectedCourseIds, collapses the list and resets the labels.
     * Example: {4, 9} re-ticks courses 4 and 9 and shows the count text for 2.
     */
    private fun onCoursesSheetShow(s: TextView?, dialog: DialogInterface) {
        if (selectAllFlag) {
            s?.text = getString(R.string.deselect_all)
        } else {
            s?.text = getString(R.string.select_all)
        }
        courseAdapter?.clearSelection()
        courseAdapter?.selectBatches(selectedCourseIds)
        if (courseAdapter?.expanded!!) {
            courseAdapter?.toggleExpanded()
        }
        coursesViewMore?.setText(getString(R.string.view_more))
        coursesCountView?.let {
            it.text = DateUtils2.getCoursesCountText(requireContext(), selectedCourseIds.size)
        }
    }

    /**
     * Uses the same more-than-five rule as the courses. Calling setupBatchFilter here reveals the
     * batch section and rebinds its listeners whenever batches arrive, even if filterMap lacks
     * "Batches".
     */
    override fun onBatchesLoaded(batches: ArrayList<BatchProgressModel>) {
        if (batches.size > 5) {
            batchesViewMore?.visibility = View.VISIBLE
        } else {
            batchesViewMore?.visibility = View.GONE
        }
        batchesViewMore?.setText(getString(R.string.view_more))

        val data = ArrayList<MyBottomSheetDTO>(batches.size).apply {
            batches.forEach {
                add(
                    MyBottomSheetDTO(
                        it.name!!,
                        null,
                        it.batchId
                    )
                )
            }
        }

        batchAdapter?.setBatches(data)
        setupBatchFilter()
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    private fun setupBatchFilter() {
        val linearLayout =
            filterView?.findViewById<LinearLayout>(R.id.batches_layout)!!
        linearLayout.visibility = View.VISIBLE
        val selectAll = filterView?.findViewById<TextView>(R.id.tv_select_all)
        selectAll?.setOnClickListener {
            onSelectAllBatchesClick(selectAll, it)
        }

        batchAdapter?.listener = (
            object : BatchFilterAdapter.BatchSelectionListener {
                override fun onAllSelectionChanged(isAllSelected: Boolean) {
                    if (isAllSelected) {
                        setSelectAllFlag(true)
                        selectAll?.text = getString(R.string.unselect_all)
                    } else {
                        setSelectAllFlag(false)
                        selectAll?.text = getString(R.string.select_all)
                    }
                }

                override fun onSelectionCountChanged(count: Int) {
                    batchesCountView?.text = DateUtils2.getBatchesCountText(requireContext(), count)
                }
            }
        )

        batchesRecyclerView = filterView?.findViewById(R.id.rv_Batches)
        batchesRecyclerView?.isNestedScrollingEnabled = false
        batchesRecyclerView?.adapter = batchAdapter

        batchesViewMore = filterView?.findViewById<TextView>(R.id.tv_view_more_less)!!
        batchesViewMore?.setOnClickListener {
            onBatchesViewMoreClick(it)
        }

        // Once this has run, onBatchesSheetShow is the dialog's only show listener, so the sheet
        // no longer forces itself to expand on show.
        filterBottomSheet.setOnShowListener { onBatchesSheetShow(selectAll, it) }
        closeIcon?.setOnClickListener {
            onFilterCloseClick(it)
        }

    }

    /**
     * Works like the course toggle: the adapter change is posted and runs after the click, while
     * the label and the shared flag change at once.
     */
    private fun onSelectAllBatchesClick(s: TextView?, it: View?) {
        if (selectAllFlag) {
            Handler().post {
                kotlin.run {
                    deselectAllBatches()
                }
            }
            s?.text = getString(R.string.select_all)
            selectAllFlag = false

        } else {
            Handler().post {
                kotlin.run {
                    selectAllBatches()
                }
            }
            s?.text = getString(R.string.deselect_all)
            selectAllFlag = true
        }
    }

    private fun selectAllBatches() {
        batchAdapter?.selectAll()
    }

    private fun deselectAllBatches() {
        batchAdapter?.deselectAll()
    }

    private fun onBatchesViewMoreClick(it: View?) {
        if (batchesViewMore!!.text.toString() == "VIEW MORE") {
            batchesViewMore?.text = getString(R.string.view_less)
        } else {
            batchesViewMore?.text = getString(R.string.view_more)
        }
        batchAdapter?.toggleExpanded()
    }



    /**
     * Re-ticks batches from batchFilterSelection and restores the applied radio. If that changes
     * the checked button, onDateRangeChecked runs again and recomputes a preset's start from the
     * current time.
     */
    private fun onBatchesSheetShow(selectAll: TextView?, it: DialogInterface) {
        if (selectAllFlag) {
            selectAll?.text = getString(R.string.deselect_all)
        } else {
            selectAll?.text = getString(R.string.select_all)
        }
        batchAdapter?.clearSelection()
        batchAdapter?.selectBatches(batchFilterSelection)
        if (batchAdapter?.expanded!!) {
            batchAdapter?.toggleExpanded()
        }
        try {
            radioGroup?.check(selectedRadioId)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
        batchesViewMore?.setText(getString(R.string.view_more))
        batchesCountView?.let {
            it.text = DateUtils2.getBatchesCountText(requireContext(), batchFilterSelection.size)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setupDateFilter() {
        dateLayout?.visibility = View.VISIBLE

        radioGroup?.setOnCheckedChangeListener { _, checkedId ->
                onDateRangeChecked(
                    checkedId
                )
        }

        val rbOne = filterView?.findViewById<RadioButton>(R.id.radio_btn_one)
        val rbTwo = filterView?.findViewById<RadioButton>(R.id.radio_btn_two)
        val rbThree = filterView?.findViewById<RadioButton>(R.id.radio_btn_three)
        val rb1Month = filterView?.findViewById<RadioButton>(R.id.radio_btn_1_month)
        val rb3Months = filterView?.findViewById<RadioButton>(R.id.radio_btn_3_months)

        headingView?.text = getString(R.string.filter)
        rbOne?.text = getString(R.string.last_7_days)
        rbTwo?.text = getString(R.string.last_14_days)
        rb1Month?.text = getString(R.string.last_1_month)
        rb3Months?.text = getString(R.string.last_3_months)
        rbThree?.text = getString(R.string.custom_date)
        rbThree?.setOnClickListener {
            onCustomDateClick(it)
        }
        try {
            radioGroup?.check(selectedRadioId)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }

    }

    /**
     * Presets set fromDate to now minus N days and leave toDate null, giving an open end. Example:
     * the 1-month button uses 30 days, not a calendar month. The custom button and id -1 match no
     * branch and change nothing. Nothing is sent until Apply.
     */
    private fun onDateRangeChecked(checkedId: Int) {

        when (checkedId) {
            R.id.radio_btn_zero -> {
                fromDate = null
                toDate = null
            }

            R.id.radio_btn_one -> {
                fromCalendar?.timeInMillis = System.currentTimeMillis()
                fromCalendar?.add(Calendar.DAY_OF_YEAR, -7)
                toCalendar?.timeInMillis = System.currentTimeMillis()
                fromDate = dateFormat?.format(fromCalendar?.time)
                toDate = null
            }

            R.id.radio_btn_two -> {
                fromCalendar?.timeInMillis = System.currentTimeMillis()
                fromCalendar?.add(Calendar.DAY_OF_YEAR, -14)
                toCalendar?.timeInMillis = System.currentTimeMillis()
                fromDate = dateFormat?.format(fromCalendar?.time)
                toDate = null
            }

            R.id.radio_btn_1_month -> {
                fromCalendar?.timeInMillis = System.currentTimeMillis()
                fromCalendar?.add(Calendar.DAY_OF_YEAR, -30)
                toCalendar?.timeInMillis = System.currentTimeMillis()
                fromDate = dateFormat?.format(fromCalendar?.time)
                toDate = null
            }

            R.id.radio_btn_3_months -> {
                fromCalendar?.timeInMillis = System.currentTimeMillis()
                fromCalendar?.add(Calendar.DAY_OF_YEAR, -90)
                toCalendar?.timeInMillis = System.currentTimeMillis()
                fromDate = dateFormat?.format(fromCalendar?.time)
                toDate = null
            }
        }
    }

    /**
     * These click listeners edit the applied selectedTestTypeIds on every tap, while
     * setTestTypeListeners edits the pending testTypeSet. Apply rebuilds the applied set from
     * testTypeSet.
     */
    fun setupTestTypeFilter() {
        testTypeHolder?.visibility = View.VISIBLE

        offlineTestBox?.setOnClickListener { onOfflineTestClick(it) }
        onlineTestBox?.setOnClickListener { onOnlineTestClick(it) }
    }

    private fun onFilterCloseClick(it: View?) {
        filterBottomSheet.dismiss()
    }

    private fun onOfflineTestClick(it: View?) {
        if (offlineTestBox!!.isChecked) {
            selectedTestTypeIds.add(AppConstants.TEST_TYPE.Offline.value)
        } else {
            selectedTestTypeIds.remove(AppConstants.TEST_TYPE.Offline.value)
        }
    }


    private fun onOnlineTestClick(it: View?) {
        if (onlineTestBox!!.isChecked) {
            selectedTestTypeIds.add(AppConstants.TEST_TYPE.Online.value)
        } else {
            selectedTestTypeIds.remove(AppConstants.TEST_TYPE.Online.value)
        }
    }

    /**
     * Sends one event whose only parameter is ACTION, keyed to the student id, or -1 when metaData
     * is missing.
     */
    fun trackFilterAction(action: String) {
        val studentId = metaData?.userId ?: -1
        val params = HashMap<String, Any>()
        params["ACTION"] = action
        AnalyticsTracker2.sendEvent(requireContext(), params, studentId)
    }


    /**
     * Pending test types, kept in step with the checkboxes by their checked-change listeners.
     * collectTestTypes rebuilds it from the boxes at Apply, so only the box states at that moment
     * matter.
     */
    private val testTypeSet = HashSet<Int>()

    /**
     * Opens at today and allows any day from epoch 0 up to now. The radio id is passed along so
     * onEndDateSet can record it.
     */
    private fun showStartDatePicker(radioId: Int) {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setTitle(getString(R.string.start_date))
        val mCalendar = Calendar.getInstance()
        datePickerFragment.setDate(
            mCalendar.get(Calendar.YEAR),
            mCalendar.get(Calendar.MONTH),
            mCalendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerFragment.setMinDate(0)
        datePickerFragment.setMaxDate(System.currentTimeMillis())
        datePickerFragment.setOnDateSetListener { year, month, day ->
            onStartDateSet(radioId, year, month, day)
        }
        datePickerFragment.show(fragmentManager!!, DatePickerFragment.TAG)
    }

    /**
     * The minimum is fromCalendar's time, so the picker offers no end before the chosen start.
     */
    private fun showEndDatePicker(radioId: Int) {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setTitle(getString(R.string.end_date))
        val mCalendar = Calendar.getInstance()
        datePickerFragment.setDate(
            mCalendar.get(Calendar.YEAR),
            mCalendar.get(Calendar.MONTH),
            mCalendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerFragment.setMinDate(fromCalendar!!.timeInMillis)
        datePickerFragment.setMaxDate(System.currentTimeMillis())
        datePickerFragment.setOnDateSetListener { year, month, day ->
            onEndDateSet(radioId, year, month, day)
        }
        datePickerFragment.show(fragmentManager!!, DatePickerFragment.TAG)
    }

    /**
     * Replaces only year, month and day; the calendar's time of day stays as it was. The end
     * picker opens right away.
     */
    private fun onStartDateSet(radioId: Int, year: Int, month: Int, day: Int) {
        fromCalendar?.set(Calendar.YEAR, year)
        fromCalendar?.set(Calendar.MONTH, month)
        fromCalendar?.set(Calendar.DAY_OF_MONTH, day)
        showEndDatePicker(radioId)
    }

    /**
     * Unlike presets, a custom range is sent at once without Apply. Recording the radio id makes
     * hasActiveFilters count it. The request uses the applied batch and course sets.
     */
    private fun onEndDateSet(radioId: Int, year: Int, month: Int, day: Int) {
        toCalendar?.set(Calendar.YEAR, year)
        toCalendar?.set(Calendar.MONTH, month)
        toCalendar?.set(Calendar.DAY_OF_MONTH, day)
        fromDate = dateFormat?.format(fromCalendar?.time)
        toDate = dateFormat?.format(toCalendar?.time)
        selectedRadioId = radioId
        setFilterEnabled(true)
        applyFilters()
    }

    /**
     * When nothing is active, both dates are dropped before the request, so the presenter gets an
     * unfiltered query.
     */
    fun onFiltersChanged() {
        if (!hasActiveFilters()){
            toDate = null
            fromDate = null
        }
        applyFilters()
    }

    /**
     * Inflated with no parent because the dialog becomes its host through setContentView, which
     * runs last after every view and listener is bound.
     */
    private fun initFilterSheet() {
        filterView = layoutInflater.inflate(R.layout.layout_bottom_sheet_assignment_filters, null)
        filterBottomSheet = BottomSheetDialog(context!!)
        dateLayout = filterView?.findViewById(R.id.ll_date)
        radioGroup = filterView?.findViewById(R.id.rg_time_group)
        closeIcon = filterView?.findViewById(R.id.iv_close)
        headingView = filterView?.findViewById(R.id.tv_heading)
        batchesCountView = filterView?.findViewById(R.id.tv_batches_count)
        coursesCountView = filterView?.findViewById(R.id.tv_Courses_count)
        applyButton = filterView?.findViewById(R.id.btn_apply_payment_filter)
        clearAllButton = filterView?.findViewById(R.id.tv_clear_all_button)
        testTypeHolder = filterView?.findViewById(R.id.testTypeHolder)
        offlineTestBox = filterView?.findViewById(R.id.chk_offlinetest)
        onlineTestBox = filterView?.findViewById(R.id.chk_onlinetest)
        filterBottomSheet.setOnShowListener {
            onFilterShow(it)
        }

        setTestTypeListeners()

        clearAllButton?.setOnClickListener {
            onClearAllClick(it)
        }

        closeIcon?.setOnClickListener {
            onFilterCloseClick(it)
        }

        applyButton?.setOnClickListener {
            onApplyFilterClick(it)
        }

        filterBottomSheet.setOnDismissListener { onFilterDismissed(it) }
        filterBottomSheet.setContentView(filterView!!)

    }

    /**
     * Keeps testTypeSet in step with the boxes. These fire on programmatic isChecked changes too,
     * such as those from resetFilters and restoreTestTypeChecks.
     */
    private fun setTestTypeListeners() {
        onlineTestBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onOnlineTestChecked(
                buttonView,
                isChecked
            )
        }
        offlineTestBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onOfflineTestChecked(
                buttonView,
                isChecked
            )
        }
    }


    /**
     * Undoes unapplied edits: re-checks the applied radio, drops the dates when no positive id is
     * applied, and resets the boxes from selectedTestTypeIds. Batch and course ticks are restored
     * on the next show instead.
     */
    private fun onFilterDismissed(it: DialogInterface) {
        try {
            radioGroup?.check(selectedRadioId)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
        if (selectedRadioId <= 0) {
            fromDate = null
            toDate = null
        }
        testTypeSet.clear()
        isSelectingAll()
        restoreTestTypeChecks()
    }

    /**
     * Clears the widgets and sets filterApplied so the next Apply wipes the applied state first.
     * Nothing is reloaded until then, and dismissing without Apply restores the old choices.
     */
    private fun onClearAllClick(it: View?) {
        setFilterApplied(true)
        resetFilters()
    }


    private fun onOnlineTestChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        val testType = AppConstants.TEST_TYPE.Online.value
        if (isChecked) {
            testTypeSet.add(testType)
        } else {
            testTypeSet.remove(testType)
        }
    }

    /**
     * Forces the sheet fully open, using the material library's design_bottom_sheet container.
     */
    private fun onFilterShow(it: DialogInterface) {
        val bottomSheetDialog = it as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }


    private fun onOfflineTestChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        val testType = AppConstants.TEST_TYPE.Offline.value
        if (isChecked) {
            testTypeSet.add(testType)
        } else {
            testTypeSet.remove(testType)
        }
    }

    /**
     * Saves the pending batch ticks, opens the start picker and closes the sheet. The close runs
     * onFilterDismissed, which re-checks the previously applied radio before the custom range
     * completes.
     */
    private fun onCustomDateClick(view: View) {
        batchAdapter?.selectedIds?.let { selectedBatchIds.addAll(it) }
        showStartDatePicker(view.id)
        filterBottomSheet.dismiss()
    }

    /**
     * Example: Online ticked, batches 3 and 5 ticked, 14-day button checked. This gives
     * selectedTestTypeIds {Online}, batchFilterSelection {3, 5} and selectedRadioId set to that
     * button. onFiltersChanged then requests with fromDate = now minus 14 days and toDate null.
     */
    private fun onApplyFilterClick(it: View?) {

        if (isFilterApplied()) {
            clearFilterState()
        }
        collectTestTypes()
        selectedTestTypeIds.clear()
        for (i in testTypeSet) {
            selectedTestTypeIds.add(i)
        }
        setPendingSelection(true)
        // checkedRadioButtonId is -1 when no button is checked, which hasActiveFilters does not
        // count as active.
        selectedRadioId = radioGroup!!.checkedRadioButtonId
        batchFilterSelection.clear()
        batchAdapter?.selectedIds?.let { batchFilterSelection.addAll(it) }
        courseFilterSelection.clear()
        courseAdapter?.selectedIds?.let { courseFilterSelection.addAll(it) }
        // Called here for its side effect on the adapter flag; onFiltersChanged calls it again.
        hasActiveFilters()
        onFiltersChanged()
        filterBottomSheet.dismiss()

    }

    fun isFilterApplied(): Boolean {
        return filterApplied
    }

    fun isSelectingAll(): Boolean {
        return pendingSelection
    }

    /**
     * Rebuilds the pending types from the current box states, discarding whatever the listeners
     * collected earlier.
     */
    fun collectTestTypes() {
        testTypeSet.clear()
        if (onlineTestBox!!.isChecked) {
            testTypeSet.add(AppConstants.TEST_TYPE.Online.value)
        }
        if (offlineTestBox!!.isChecked) {
            testTypeSet.add(AppConstants.TEST_TYPE.Offline.value)
        }
    }

    fun setFilterApplied(filterApplied: Boolean) {
        this.filterApplied = filterApplied
    }

    fun setPendingSelection(pendingSelection: Boolean) {
        this.pendingSelection = pendingSelection
    }

    /**
     * Setting isChecked fires the checked-change listeners only when a box's state flips, which
     * updates testTypeSet to match.
     */
    fun restoreTestTypeChecks() {
        onlineTestBox?.isChecked = selectedTestTypeIds.contains(AppConstants.TEST_TYPE.Online.value)
        offlineTestBox?.isChecked = selectedTestTypeIds.contains(AppConstants.TEST_TYPE.Offline.value)
    }

    /**
     * Sends the applied state. userId falls back to -1, and tab!! relies on setUp having run with
     * a tab.
     */
    fun applyFilters() {
        presenter.applyFilters(
            metaData?.userId ?: -1,
            tab!!.tabCategory,
            batchFilterSelection,
            courseFilterSelection,
            fromDate,
            toDate,
            selectedTestTypeIds
        )
    }

    /**
     * createComponent comes from BaseFragment. The presenter must be attached before any load
     * call.
     */
    private fun injectDependencies() {
        createComponent().inject(this)
        presenter.attach(this)
    }

    /**
     * Logs the click, then shows the sheet; initFilterSheet must already have run.
     */
    fun showFilterSheet() {
        trackFilterAction("ProfileAssignmentFilterClick")
        filterBottomSheet.show()
    }


    private fun setSelectAllFlag(isAll: Boolean) {
        selectAllFlag = isAll
    }

    /**
     * Same handling as onBatchesFilterLoaded: the list is shown and its rows are replaced.
     */
    override fun onAssignmentsLoaded(assignments: ArrayList<AssignmentModel>) {
        updateEmptyState(true)
        assignmentAdapter?.setAssignments(assignments)
    }


    /**
     * Only rows that carry a deeplink navigate; tapping a row whose deeplink is null does nothing.
     */
    override fun onAssignmentSelected(assignmentModel: AssignmentModel) {
        assignmentModel.deeplink?.let {
            DeeplinkRouter.handleDeeplink(requireContext(), it)
        }
    }
}
