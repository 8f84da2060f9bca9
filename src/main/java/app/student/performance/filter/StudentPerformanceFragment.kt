/*
 * Shows a student's test results in a list and lets the user narrow them by batches, courses, a
 * date range and test types through a bottom-sheet filter. onViewCreated turns the sub-tab's
 * filter keys into filterKeys, and those keys decide which sheet sections are built. The presenter
 * answers with batch and course lists, which fill two SelectableAdapter instances, and later with
 * performance data for showPerformance. The sheet edits draft state: adapter selections,
 * testTypeIds and startDate/endDate. Apply copies the drafts into the applied sets,
 * selectedTimeRangeId and appliedStartDate/appliedEndDate, and fetches again. Dismissing the sheet
 * and showing it again restore the drafts from the applied state.
 */
package app.student.performance.filter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.student.dashboard.StudentBatchTest
import co.classplus.app.data.model.studentprofile.MetaData
import co.classplus.app.data.model.studentprofile.SubTabFilter
import co.classplus.app.data.model.studentprofile.SubTabs
import co.classplus.app.data.model.studentprofile.Tab
import co.classplus.app.data.model.studentprofile.batch.BatchProgressModel
import co.classplus.app.data.model.studentprofile.course.CourseModel
import co.classplus.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.analytics.AnalyticsTracker2
import app.deeplink.DateUtils2
import app.deeplink.ErrorLogger
import app.profile.user.base.BaseFragment
import app.store.util.isNotEmpty
import app.main.core.ui.common.pickers.datepicker.DatePickerFragment
import kotlinx.android.synthetic.main.fragment_student_performance_child.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Implements PerformanceView, so the presenter calls back into the show*, hide* and on* methods
 * below, which all update this fragment's views.
 */
class StudentPerformanceFragment : BaseFragment(), PerformanceView{
    /**
     * Set by injectDependencies from onCreateView, so it is ready before onViewCreated calls
     * loadFilterData.
     */
    @Inject
    lateinit var presenter: Presenter<PerformanceView>
    /**
     * Applied batch ids. Apply refills this set from batchesAdapter, fetchPerformance sends it,
     * and the batches show action reselects these ids each time the sheet opens.
     */
    private val selectedBatches = hashSetOf<Int>()
    /**
     * Applied course ids, kept the same way as selectedBatches but through coursesAdapter.
     */
    private val selectedCourses = hashSetOf<Int>()
    /**
     * One flag shared by both sections' select-all labels and by the listeners of both adapters,
     * so it holds whichever section changed it last.
     */
    private var isAllSelected = false
    private lateinit var filterBottomSheet: BottomSheetDialog
    /**
     * Draft range bound, as text in dateFormat. Null means no bound. Preset ranges set only
     * startDate and leave endDate null.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    private var dateFormat: SimpleDateFormat? = null
    /**
     * Applied test types, rebuilt from testTypeIds on Apply and used to restore the checkboxes on
     * dismiss.
     */
    private val selectedTestTypes = hashSetOf<Int>()
    /**
     * Holds only the keys "Date", "Test", "Batches" and "Course", each mapped to 1; only whether a
     * key is present matters. It is null until onViewCreated, and the !! checks in setupFilters
     * rely on that assignment having run.
     */
    private var filterKeys: HashMap<String,Int>? = null
    /**
     * Set by Clear all. The next Apply then wipes the applied state through clearSelections.
     * Either show action sets it back to false.
     */
    private var filterPending = false
    /**
     * Tab-type codes passed to the presenter's batch and course fetches.
     */
    private val batchesTabType = 2
    private val coursesTabType = 3
    private lateinit var filterView: View
    private var batchesAdapter : SelectableAdapter? = null
    private var coursesAdapter : SelectableAdapter? = null
    private var batchesCountView: TextView? = null
    private var coursesCountView: TextView? = null
    private var performanceAdapter: PerformanceAdapter? = null
    private var batchesRecycler: RecyclerView? = null
    private var startCalendar: Calendar? = null
    private var endCalendar: Calendar? = null
    /**
     * True from loadFilterData or onRefresh until fetchPerformance runs. While it is true,
     * showPerformance skips updateFilterState and the show actions reset the sheet widgets.
     */
    private var isLoading: Boolean = false
    /**
     * Collects the batch selection whenever the custom-date radio is clicked.
     */
    private val selectedBatchIdsSet = hashSetOf<Int>()
    /**
     * Emptied by clearSelections.
     */
    private val appliedBatchIds = hashSetOf<Int>()
    private var clearAllButton: Button? = null
    private var offlineTestCheckBox : CheckBox? = null
    private var onlineTestCheckBox : CheckBox? = null
    private var practiceTestCheckBox : CheckBox? = null
    private var subjectiveTestCheckBox : CheckBox? = null
    private var testTypeLayout: LinearLayout? = null
    private var headingView: TextView? = null
    private var batchesViewMore: TextView? = null
    private var coursesViewMore: TextView? = null
    private var coursesRecycler: RecyclerView? = null
    private var applyButton: Button? = null
    private var timeRangeGroup: RadioGroup? = null
    private var closeButton: ImageView? = null
    private var dateLayout: LinearLayout? = null
    private var isFirstLoad = true
    /**
     * Id of the radio checked at the last Apply or custom-date pick; 0 before either happens. When
     * nothing is checked, checkedRadioButtonId gives -1. That value fails the > 0 test in
     * updateFilterState, and RadioGroup.check(-1) clears the group.
     */
    private var selectedTimeRangeId: Int = 0
    /**
     * Range at the last Apply or custom pick. The dismiss listener copies these back into
     * startDate/endDate, so a range picked but not applied is dropped.
     */
    private var appliedStartDate: String? = null
    private var appliedEndDate: String? = null
    /**
     * Restore steps that the single show listener runs in sequence. A null action is skipped, so a
     * sheet with only one of the two sections still works.
     */
    private var batchesShowAction: (() -> Unit)? = null
    private var coursesShowAction: (() -> Unit)? = null
    /**
     * Order matters here. The adapters and calendars must exist before any presenter callback
     * arrives. parseFilterKeys must fill filterKeys before setupFilters reads it.
     */
    override fun onViewCreated(view: View) {
        swipe_refresh_layout.setOnRefreshListener {
            onRefresh()
        }
        filterKeys = HashMap()
        batchesAdapter = SelectableAdapter()
        coursesAdapter = SelectableAdapter()

        startCalendar = Calendar.getInstance()
        endCalendar = Calendar.getInstance()

        // Locale.ENGLISH keeps the formatted date text the same whatever the device locale is.
        dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)
        loadFilterData()

        // Without filters the list adapter is told that no filter is active, and setupFilters then
        // finds no keys and only builds the empty sheet.
        if (subTab?.filters != null) {
            parseFilterKeys(subTab!!.filters)
        }

        if (subTab?.filters == null) setHasFilters(false)

        setupFilters()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Dependencies are injected here, before onViewCreated runs, because onViewCreated needs
        // the presenter.
        val view = inflater.inflate(R.layout.fragment_student_performance_child, container, false)
        injectDependencies()
        return view
    }

    /**
     * inject has to come before attachView because presenter is lateinit and is only assigned by
     * inject.
     */
    fun injectDependencies() {
        val activityComponent = activityComponent
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    /**
     * The sheet must be built first, because every section reuses filterView and
     * filterBottomSheet. Course and batch sections appear later, when the presenter returns their
     * lists. Date and test-type sections are set up right away.
     */
    private fun setupFilters() {
        setupFilterDialog()
        if (filterKeys?.containsKey("Course")!!) {
            loadCourses()
        }
        if (filterKeys?.containsKey("Date")!!) {
            setupDateFilter()
        }
        if (filterKeys?.containsKey("Batches")!!) {
            loadBatches()
        }
        if (filterKeys?.containsKey("Test")!!) {
            setupTestTypeFilters()
        }

    }

    private fun loadCourses() {
        // Throws if metaData or its userId is null; the result arrives through showCourses.
        presenter.fetchCourseList(metaData?.userId!!, coursesTabType)
    }

    private fun loadBatches() {
        // The result arrives through showBatches and onBatchFilterItemsLoaded.
        presenter.fetchBatchList(metaData?.userId!!, batchesTabType )
    }

    /**
     * Inflates the sheet without a parent and caches its child views in fields. setupDateFilter,
     * setupTestTypeFilters and both section builders read those fields, so this must run before
     * any of them.
     */
    private fun setupFilterDialog() {
        filterBottomSheet = BottomSheetDialog(requireContext())

        val view: View = layoutInflater.inflate(R.layout.layout_bottom_sheet_assignment_filters, null)
        filterView = view
        dateLayout = filterView.findViewById(R.id.ll_date)
        timeRangeGroup = filterView.findViewById(R.id.rg_time_group)
        closeButton = filterView.findViewById(R.id.iv_close)
        headingView = filterView.findViewById(R.id.tv_heading)
        batchesCountView = filterView.findViewById(R.id.tv_batches_count)
        coursesCountView = filterView.findViewById(R.id.tv_Courses_count)
        applyButton = filterView.findViewById(R.id.btn_apply_payment_filter)
        clearAllButton = filterView.findViewById(R.id.tv_clear_all_button)
        testTypeLayout = filterView.findViewById(R.id.testTypeHolder)
        offlineTestCheckBox = filterView.findViewById(R.id.chk_offlinetest)
        onlineTestCheckBox = filterView.findViewById(R.id.chk_onlinetest)
        practiceTestCheckBox = filterView.findViewById(R.id.chk_practiceTest)
        subjectiveTestCheckBox = filterView.findViewById(R.id.chk_subjectiveTest)
        // Registered before setupTestTypeFilters, so testTypeIds also follows checks changed by
        // code (resetFilters, restoreTestTypeChecks), not only by taps.
        setupCheckboxListeners()
        // Clear all resets only the widgets and marks the filter as pending. Applied state changes
        // only on Apply, and dismissing without Apply restores it.
        clearAllButton?.setOnClickListener {
            // A null sub-tab name compares unequal, so it logs the course event.
            if(subTab?.name.equals("Batch test")){
                trackEvent("ProfilePerformanceBatchFilterClear")
            } else {
                trackEvent("ProfilePerformanceCourseFilterClear")
            }
            filterPending = true
            resetFilters()
        }
        
        
        closeButton?.setOnClickListener {
            filterBottomSheet.dismiss()
        }
        applyButton?.setOnClickListener {
            if(subTab?.name.equals("Batch test")){
                trackEvent("ProfilePerformanceBatchFilterApply")
            } else {
                trackEvent("ProfilePerformanceCourseFilterApply")
            }
            // After Clear all, the applied sets, radio id and draft dates are wiped before the new
            // values are read below.
            if (hasPendingFilter()) {
                clearSelections()
            }
            // Rebuilds testTypeIds from the checkbox states, so what gets applied matches the
            // boxes whatever the listeners recorded.
            collectTestTypeIds()
            selectedTestTypes.clear()

            selectedTestTypes.addAll(getTestTypeIds())

            // Stores -1 when no radio is checked.
            selectedTimeRangeId = timeRangeGroup?.checkedRadioButtonId!!

            selectedBatches.clear()
            batchesAdapter?.getSelectedIds()?.let { selectedBatches.addAll(it) }
            selectedCourses.clear()
            coursesAdapter?.getSelectedIds()?.let { selectedCourses.addAll(it) }
            // Sets the list's filter flag from the new applied state. applyFilters evaluates it
            // again to decide whether to keep the dates.
            updateFilterState()
            applyFilters()
            // Saved after applyFilters because applyFilters may null the dates when no filter is
            // active.
            appliedStartDate = startDate
            appliedEndDate = endDate
            filterBottomSheet.dismiss()
        }

        // Also runs after Apply, when it writes back the values just applied. On a plain close it
        // throws away the draft radio, checks and dates.
        filterBottomSheet.setOnDismissListener {
            try {
                timeRangeGroup?.check(selectedTimeRangeId)
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
            // testTypeIds is emptied, then the boxes are set from selectedTestTypes. Only boxes
            // whose state changes fire the checked listener. Apply rebuilds the set through
            // collectTestTypeIds, so its contents here do not decide what is applied.
            getTestTypeIds().clear()
            restoreTestTypeChecks()
            startDate = appliedStartDate
            endDate = appliedEndDate
        }
        // Dialog.cancel also dismisses, so the dismiss listener above still restores state on a
        // back press or outside tap.
        filterBottomSheet.setOnCancelListener {
        }
        filterBottomSheet.setContentView(filterView)
    }

    /**
     * These click listeners update testTypeIds before Apply; Apply then rebuilds selectedTestTypes
     * from testTypeIds.
     */
    private fun setupTestTypeFilters() {
        // The block is shown only when a sub-tab filter key contains testType. In a click listener
        // isChecked already holds the new state. The checked-change listeners touch the same set,
        // and a HashSet ignores a repeated add.
        testTypeLayout?.visibility = View.VISIBLE
        offlineTestCheckBox?.setOnClickListener {
            if (offlineTestCheckBox!!.isChecked) {
                getTestTypeIds().add(AppConstants.TEST_TYPE.Offline.value)
            } else {
                getTestTypeIds().remove(AppConstants.TEST_TYPE.Offline.value)
            }
        }

        onlineTestCheckBox?.setOnClickListener {
            if (onlineTestCheckBox!!.isChecked) {
                getTestTypeIds().add(AppConstants.TEST_TYPE.Online.value)
            } else {
                getTestTypeIds().remove(AppConstants.TEST_TYPE.Online.value)
            }
        }

        practiceTestCheckBox?.setOnClickListener {
            if (practiceTestCheckBox!!.isChecked) {
                getTestTypeIds().add(AppConstants.TEST_TYPE.Practice.value)
            } else {
                getTestTypeIds().remove(AppConstants.TEST_TYPE.Practice.value)
            }
        }

        subjectiveTestCheckBox?.setOnClickListener {
            if (subjectiveTestCheckBox!!.isChecked) {
                getTestTypeIds().add(AppConstants.TEST_TYPE.Subjective.value)
            } else {
                getTestTypeIds().remove(AppConstants.TEST_TYPE.Subjective.value)
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun setupDateFilter() {
        dateLayout?.visibility = View.VISIBLE
        // Preset radios count days back from now. For radio_btn_one, today minus 7 days becomes
        // startDate, and Calendar.add rolls across month and year ends. endDate stays null,
        // meaning no upper bound. radio_btn_zero clears both. The custom radio and -1 from
        // clearCheck match no branch, so they leave the dates unchanged.
        timeRangeGroup?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radio_btn_zero -> {
                    startDate = null
                    endDate = null
                }
                R.id.radio_btn_one -> {
                    startCalendar?.setTimeInMillis(System.currentTimeMillis())
                    startCalendar?.add(Calendar.DAY_OF_YEAR, -7)
                    // endCalendar is reset to now, but only startDate is formatted here.
                    endCalendar?.setTimeInMillis(System.currentTimeMillis())
                    startDate = dateFormat?.format(startCalendar?.time)
                    endDate = null
                }
                R.id.radio_btn_two -> {
                    startCalendar?.setTimeInMillis(System.currentTimeMillis())
                    startCalendar?.add(Calendar.DAY_OF_YEAR, -14)
                    endCalendar?.setTimeInMillis(System.currentTimeMillis())
                    startDate = dateFormat?.format(startCalendar?.time)
                    endDate = null
                }
                R.id.radio_btn_1_month -> {
                    startCalendar?.setTimeInMillis(System.currentTimeMillis())
                    // One month is counted as 30 days, and three months below as 90.
                    startCalendar?.add(Calendar.DAY_OF_YEAR, -30)
                    endCalendar?.setTimeInMillis(System.currentTimeMillis())
                    startDate = dateFormat?.format(startCalendar?.time)
                    endDate = null
                }
                R.id.radio_btn_3_months -> {
                    startCalendar?.setTimeInMillis(System.currentTimeMillis())
                    startCalendar?.add(Calendar.DAY_OF_YEAR, -90)
                    endCalendar?.setTimeInMillis(System.currentTimeMillis())
                    startDate = dateFormat?.format(startCalendar?.time)
                    endDate = null
                }
            }
        }
        // findViewById may return null for a radio the layout lacks, which is why the text
        // assignments use ?.
        val oneWeekRadioButton = filterView.findViewById<RadioButton>(R.id.radio_btn_one)
        val twoWeeksRadioButton = filterView.findViewById<RadioButton>(R.id.radio_btn_two)
        val customDateRadioButton = filterView.findViewById<RadioButton>(R.id.radio_btn_three)
        val oneMonthRadioButton = filterView.findViewById<RadioButton>(R.id.radio_btn_1_month)
        val threeMonthsRadioButton = filterView.findViewById<RadioButton>(R.id.radio_btn_3_months)
        headingView?.text = getString(R.string.filter)
        oneWeekRadioButton?.text = getString(R.string.last_7_days)
        twoWeeksRadioButton?.text = getString(R.string.last_14_days)
        oneMonthRadioButton?.text = getString(R.string.last_1_month)
        threeMonthsRadioButton?.text = getString(R.string.last_3_months)
        customDateRadioButton?.text = getString(R.string.custom_date)

        // Saves the batch selection, then opens the start picker and dismisses the sheet. The
        // dismiss listener resets the dates to the applied ones, and the pickers then overwrite
        // them when both dates are set.
        customDateRadioButton?.setOnClickListener { button ->
            batchesAdapter?.getSelectedIds()?.let { selectedBatchIdsSet.addAll(it) }
            showStartDatePicker(button.id)
            filterBottomSheet.dismiss()
        }

        try {
            // Re-checks the stored radio. Checking a preset fires the listener above, which
            // computes startDate again from the current time.
            timeRangeGroup?.check(selectedTimeRangeId)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }


    /**
     * A new adapter is made on each response. The flag derived from subTab id 2 and the
     * filter-click callback, which opens the sheet, go to its constructor. The filter-applied flag
     * lives in the adapter, so updateFilterState below has to set it again.
     */
    override fun showPerformance(performanceResponseModel: PerformanceResponseModel) {
        showContent()
        performanceAdapter = PerformanceAdapter(
            context,
            performanceResponseModel.data.performanceData,
            subTab?.id == 2
        ) { position2 ->
            showFilterDialog(position2)
        }
        performanceAdapter?.setPerformanceItemListener(object :
            PerformanceAdapter.PerformanceItemListener {
        })
        performanceAdapter?.setTestClickListener(object : PerformanceAdapter.TestClickListener {

            override fun onTestClick(test: StudentBatchTest?) {

                // Only online, subjective and practice tests with a non-empty solutionUrl open it
                // in the web view. Offline tests, other types and null tests do nothing.
                if (test != null) {
                    if (test.testType != AppConstants.TEST_TYPE.Offline.value) {
                        if (test.testType == AppConstants.TEST_TYPE.Online.value
                            || test.testType == AppConstants.TEST_TYPE.Subjective.value || test.testType == AppConstants.TEST_TYPE.Practice.value) {
                            if (isNotEmpty(test.solutionUrl)) {
                                val intent = Intent(requireContext(), CMSWebviewActivity::class.java)
                                intent.putExtra("PARAM_CMS_URL", test.solutionUrl)
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        })

        // recyclerView and other unqualified view names resolve to views of the inflated layout.
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = performanceAdapter

        // Skipped until fetchPerformance has run since the last loadFilterData or onRefresh.
        if (!isLoading) updateFilterState()
        // With no rows, the adapter is emptied and showEmptyState picks its message from whether
        // filters are active.
        if (performanceResponseModel.data.performanceData.size <= 0) {
            performanceAdapter?.clearItems()
            showEmptyState()
        }
    }

     fun showContent() {
        // The list is shown and the empty view hidden; showEmptyState reverses the empty view
        // only.
        empty_view?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n", "InflateParams")
     fun setupBatchesSection() {
        val batchesSection = filterView.findViewById<LinearLayout>(R.id.batches_layout)
        batchesSection.visibility = View.VISIBLE

        val selectAllView = filterView?.findViewById<TextView>(R.id.tv_select_all)
        val filterBatches = filterView?.findViewById<LinearLayout>(R.id.ll_batches_filter)

        // The label and flag change at once, while the adapter call is posted to the current
        // thread's looper so it runs after this click has been handled.
        selectAllView?.setOnClickListener {
            if (isAllSelected) {
                Handler().post { batchesAdapter?.deselectAll() }
                selectAllView.text = getString(R.string.select_all)
                isAllSelected = false
            } else {
                Handler().post { batchesAdapter?.selectAll() }
                selectAllView.text = getString(R.string.unselect_all)
                isAllSelected = true
            }
        }

        // Keeps the select-all label and the count text in step with selection changes made inside
        // the adapter.
        batchesAdapter?.setSelectionListener(object : SelectableAdapter.SelectionListener {
            override fun onAllSelectionChanged(isAllSelected: Boolean) {
                this@StudentPerformanceFragment.isAllSelected = isAllSelected
                if (isAllSelected) selectAllView?.text = getString(R.string.unselect_all)
                else selectAllView?.text = getString(R.string.select_all)
            }

            override fun onCountChanged(count: Int) {
                getBatchesCountView()?.text = DateUtils2.getBatchesCountText(requireContext(), count)
            }
        })

        batchesRecycler = filterView?.findViewById(R.id.rv_Batches)
        // Turned off so the batch list scrolls with the rest of the sheet content instead of on
        // its own.
        batchesRecycler?.isNestedScrollingEnabled = false
        batchesRecycler?.adapter = batchesAdapter

        // The label is flipped by comparing it with the view_more string and then expansion is
        // toggled, so label and adapter state must start in step; the show action resets the label
        // to view_more.
        batchesViewMore = filterView?.findViewById<TextView>(R.id.tv_view_more_less)!!
        batchesViewMore!!.setOnClickListener {
            if (batchesViewMore!!.text.toString() == getString(R.string.view_more)) {
                batchesViewMore?.text = getString(R.string.view_less)
            } else {
                batchesViewMore?.text = getString(R.string.view_more)
            }
            batchesAdapter?.toggleExpanded()
        }

        // Both setupBatchesSection and setupCoursesSection register a restore step and one show
        // listener runs both, so each section is restored from the applied selection on show.
        batchesShowAction = {
            filterPending = false
            batchesAdapter?.clearSelection()
            batchesAdapter?.selectBatches(selectedBatches)

            batchesAdapter?.setSelectionListener(object : SelectableAdapter.SelectionListener {
                // Registered again on each show, replacing the listener set in setupBatchesSection
                // with identical behaviour.
                override fun onAllSelectionChanged(isAllSelected: Boolean) {
                    this@StudentPerformanceFragment.isAllSelected = isAllSelected
                    if (isAllSelected) selectAllView?.text = getString(R.string.unselect_all)
                    else selectAllView?.text = getString(R.string.select_all)
                }

                override fun onCountChanged(count: Int) {
                    getBatchesCountView()?.text = DateUtils2.getBatchesCountText(requireContext(), count)
                }
            })

            if (isAllSelected) {
                selectAllView?.text = getString(R.string.unselect_all)
            } else {
                selectAllView?.text = getString(R.string.select_all)
            }
            if (batchesAdapter?.isAllSelected()!!) {
                // If the restored selection covers every batch, expansion is toggled once.
                batchesAdapter?.toggleExpanded()
            }

            try {
                // Failures while re-checking the radio are logged, not thrown.
                timeRangeGroup?.check(selectedTimeRangeId)
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }

            batchesViewMore?.text = getString(R.string.view_more)
            getBatchesCountView()?.text = DateUtils2.getBatchesCountText(requireContext(), selectedBatches.size)

            if (isLoading) resetFilters()
        }
        // setupCoursesSection sets this same listener again; the later call replaces this one with
        // the same body.
        filterBottomSheet.setOnShowListener { batchesShowAction?.invoke(); coursesShowAction?.invoke() }

        // Replaces the close listener from setupFilterDialog; it still only dismisses.
        closeButton?.setOnClickListener {
            filterBottomSheet.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
     fun setupCoursesSection() {
        val coursesSection = filterView.findViewById<LinearLayout>(R.id.courses_layout)
        coursesSection.visibility = View.VISIBLE

        val selectAllView = filterView?.findViewById<TextView>(R.id.tv_courses_select_all)

        selectAllView?.setOnClickListener {
            if (isAllSelected) {
                Handler().post { coursesAdapter?.deselectAll() }
                selectAllView.text = getString(R.string.select_all)
                isAllSelected = false
            } else {
                Handler().post { coursesAdapter?.selectAll() }
                selectAllView.text = getString(R.string.unselect_all)
                isAllSelected = true
            }
        }

        // Keeps this section's label and course count in step with the adapter.
        coursesAdapter?.setSelectionListener(object : SelectableAdapter.SelectionListener {
            override fun onAllSelectionChanged(isAllSelected: Boolean) {
                this@StudentPerformanceFragment.isAllSelected = isAllSelected
                if (isAllSelected) selectAllView?.text = getString(R.string.unselect_all)
                else selectAllView?.text = getString(R.string.select_all)
            }

            override fun onCountChanged(count: Int) {
                getCoursesCountView()?.text = DateUtils2.getCoursesCountText(requireContext(), count)
            }
        })

        coursesRecycler = filterView?.findViewById(R.id.rv_courses)
        // Turned off for the same reason as in the batches list.
        coursesRecycler?.isNestedScrollingEnabled = false
        coursesRecycler?.adapter = coursesAdapter

        coursesViewMore = filterView?.findViewById<TextView>(R.id.tv_courses_view_more_less)!!
        // Like the batches toggle, this relies on the label matching the adapter's expansion
        // state.
        coursesViewMore!!.setOnClickListener {
            if (coursesViewMore?.text.toString() == getString(R.string.view_more)) {
                coursesViewMore?.text = getString(R.string.view_less)
            } else {
                coursesViewMore?.text = getString(R.string.view_more)
            }
            coursesAdapter?.toggleExpanded()
        }

        // Restores the course selection from selectedCourses and resets the label and count each
        // time the sheet is shown.
        coursesShowAction = {
            filterPending = false
            coursesAdapter?.clearSelection()
            coursesAdapter?.selectBatches(selectedCourses)
            if (isAllSelected) {
                selectAllView?.text = getString(R.string.unselect_all)
            } else {
                selectAllView?.text = getString(R.string.select_all)
            }
            if (coursesAdapter?.isAllSelected()!!) {
                // Toggles expansion once when every course is selected, as the batch section does.
                coursesAdapter?.toggleExpanded()
            }

            coursesViewMore?.text = getString(R.string.view_more)
            getCoursesCountView()?.text = DateUtils2.getCoursesCountText(requireContext(), selectedCourses.size)

            if (isLoading) resetFilters()
        }
        // Replaces any earlier show listener; both actions still run.
        filterBottomSheet.setOnShowListener { batchesShowAction?.invoke(); coursesShowAction?.invoke() }
    }

     fun loadFilterData() {
        // Marks a load in progress; the presenter gets ids that may be null.
        isLoading = true
        presenter.fetchFilterData(metaData?.userId, tab?.tabCategory, subTab?.id)
    }

     /**
      * A filter counts as active if any applied set is non-empty or a radio id above 0 was
      * applied. Example: Apply with nothing picked gives empty sets and -1, so the result is false
      * and the list is told there are no filters.
      */
     fun updateFilterState(): Boolean {
        val value = selectedBatches.isNotEmpty() || selectedCourses.isNotEmpty() || selectedTimeRangeId > 0 || selectedTestTypes.size > 0
        setHasFilters(value)
        return value
    }

     /**
      * Opens at today, bounded from the epoch (0) to now. Picking a date writes only year, month
      * and day into startCalendar, keeping its time of day, and then chains to the end picker.
      */
     fun showStartDatePicker(radioButtonId: Int) {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setTitle(getString(R.string.start_date))
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val date = c.get(Calendar.DAY_OF_MONTH)
        datePickerFragment.setDate(year, month, date)
        datePickerFragment.setMinDate(0)
        datePickerFragment.setMaxDate(System.currentTimeMillis())

        datePickerFragment.setOnDateSetListener { year, monthOfYear, dayOfMonth ->
            startCalendar?.set(Calendar.YEAR, year)
            startCalendar?.set(Calendar.MONTH, monthOfYear)
            startCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            showEndDatePicker(radioButtonId)
        }
        datePickerFragment.show(requireFragmentManager(), DatePickerFragment.TAG)
    }

    /**
     * The end picker opens at the chosen start date, and its minimum is that start's millis, so
     * the end cannot come before the start. Picking an end applies the custom range at once,
     * without the sheet's Apply.
     */
    private fun showEndDatePicker(radioButtonId: Int) {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setTitle("End Date")
        datePickerFragment.setDate(
            startCalendar!!.get(Calendar.YEAR),
            startCalendar!!.get(Calendar.MONTH),
            startCalendar!!.get(Calendar.DAY_OF_MONTH)
        )
        datePickerFragment.setMinDate(startCalendar!!.timeInMillis)
        datePickerFragment.setMaxDate(System.currentTimeMillis())

        datePickerFragment.setOnDateSetListener { year, monthOfYear, dayOfMonth ->
            endCalendar?.set(Calendar.YEAR, year)
            endCalendar?.set(Calendar.MONTH, monthOfYear)
            endCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            startDate = dateFormat?.format(startCalendar?.time)
            endDate = dateFormat?.format(endCalendar?.time)
            // Storing the custom radio's id keeps updateFilterState true, so applyFilters keeps
            // both dates, and reopening the sheet re-checks the custom radio.
            selectedTimeRangeId = radioButtonId
            applyFilters()
            appliedStartDate = startDate
            appliedEndDate = endDate
        }
        datePickerFragment.show(requireFragmentManager(), DatePickerFragment.TAG)
    }


    /**
     * Resets the sheet widgets and the list's filter flag and reloads. The applied sets are not
     * cleared here, so fetchPerformance still sends them.
     */
    override fun onRefresh() {
        isLoading = true
        resetFilters()
        setHasFilters(false)
        loadFilterData()
    }

    @SuppressLint("SetTextI18n")
    override fun showEmptyState() {
        empty_view?.visibility = View.VISIBLE
        recyclerView?.visibility = View.VISIBLE
        if (!updateFilterState()) {
            empty_view.findViewById<android.widget.ImageView>(R.id.empty_imageView).setImageDrawable(
                ErrorLogger.getDrawable(R.drawable.empty_performance_tab, context)
            )
            if (presenter.isStudentView()) {
                val string = "${metaData?.name}${getString(R.string.has_not_attempted_any_test_yet)}"
                empty_view.findViewById<TextView>(R.id.empty_title_text).text = string
            } else if (presenter.isParentView()) {
                empty_view.findViewById<TextView>(R.id.empty_title_text).text =
                    getString(R.string.your_ward_hasnt_attempted_any_test)
            } else {
                empty_view.findViewById<TextView>(R.id.empty_title_text)
                    .setText(R.string.student_title_performance_empty_state)
            }
            empty_view.findViewById<TextView>(R.id.empty_subtitle_text)
                .setText(R.string.student_subtitle_performance_empty_state)
        } else {
            empty_view.findViewById<TextView>(R.id.empty_title_text).text =
                getString(R.string.your_filters_returned_no_results_pull_down_refresh)
            empty_view.findViewById<TextView>(R.id.empty_subtitle_text).text = ""
            empty_view.findViewById<android.widget.ImageView>(R.id.empty_imageView).setImageDrawable(
                ErrorLogger.getDrawable(R.drawable.filtered_empty_state, context)
            )
        }
    }

    private fun fetchPerformance() {
        // Ends the loading phase before fetching. Throws if metaData, tab or subTab is null.
        isLoading = false
        presenter.fetchPerformanceData(
            metaData!!.userId,
            tab!!.tabCategory,
            subTab!!.id,
            selectedBatches,
            selectedCourses,
            startDate,
            endDate,
            selectedTestTypes,
        )
    }

    /**
     * When no filter is active, both dates are nulled so a draft range left from a radio tap is
     * not sent.
     */
    private fun applyFilters() {
        if (!updateFilterState()) {
            endDate = null
            startDate = null
        }
        fetchPerformance()
    }

    override fun onBatchFilterItemsLoaded(itemlist: List<MyBottomSheetDTO>) {
        // Items are always set, but the section is built only when a sub-tab filter enables
        // batches.
        batchesAdapter?.setItems(itemlist)
        if (filterKeys?.containsKey("Batches")!!) {
            setupBatchesSection()
        }
    }

    override fun showBatches(batches: ArrayList<BatchProgressModel>) {
        // The view-more link appears only above five entries: six shows it, five hides it.
        batchesViewMore?.visibility = if (batches.size > 5) View.VISIBLE else View.GONE
        batchesViewMore?.text = getString(R.string.view_more)
        presenter.onBatchesFetched(batches)
    }

    /**
     * Each course becomes an entry with its name and id; a null name throws. The section is built
     * without a key check, since loadCourses runs only when the Course key is present.
     */
    override fun showCourses(coursesData: ArrayList<CourseModel>) {
        batchesViewMore?.visibility = if (coursesData.size > 5) View.VISIBLE else View.GONE
        batchesViewMore?.text = getString(R.string.view_more)
        val coursesFilterlist = ArrayList<MyBottomSheetDTO>()

        coursesData.forEach {
            val myBottomSheetDTO = MyBottomSheetDTO(it.name!!, null, it.id)
            coursesFilterlist.add(myBottomSheetDTO)
        }
        coursesAdapter?.setItems(coursesFilterlist)
        setupCoursesSection()
    }

    override fun showRefreshing() {
        // Checked first so that an ongoing refresh is left untouched.
        if (!swipe_refresh_layout.isRefreshing)
            swipe_refresh_layout.isRefreshing = true
    }

    override fun hideRefreshing() {
        swipe_refresh_layout?.let {
            if (it.isRefreshing)
                it.isRefreshing = false
        }
    }
    /**
     * Clears only the draft widgets. Unchecking a box fires its checked listener, which removes
     * the type from testTypeIds. clearCheck gives -1, which matches no date branch, so
     * startDate/endDate stay until Apply or dismiss.
     */
    fun resetFilters() {
        batchesAdapter?.clearSelection()
        coursesAdapter?.clearSelection()
        offlineTestCheckBox?.isChecked = false
        offlineTestCheckBox?.isSelected = false
        onlineTestCheckBox?.apply {
            isChecked = false
            isSelected = false
        }

        practiceTestCheckBox?.apply {
            isChecked = false
            isSelected = false
        }

        subjectiveTestCheckBox?.apply {
            isChecked = false
            isSelected = false
        }
        try {
            timeRangeGroup?.clearCheck()
        } catch (e: java.lang.Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Matches by substring, so one key can turn on several sections, and a repeated key just
     * writes 1 again. A filter with a null key throws. An empty list turns the flag off and adds
     * no keys.
     */
    private fun parseFilterKeys(filters: ArrayList<SubTabFilter>) {
        if (filters.isEmpty()) {
            setHasFilters(false)
            return
        }
        for (filter in filters) {
            if (filter.key?.contains("dateRange")!!) getFilterKeys()?.put("Date", 1)
            if (filter.key?.contains("testType")!!) getFilterKeys()?.put("Test", 1)
            if (filter.key?.contains("batchIdColl")!!) getFilterKeys()?.put("Batches", 1)
            if (filter.key?.contains("courses")!!) getFilterKeys()?.put("Course", 1)
        }
    }

     fun getFilterKeys(): HashMap<String, Int>? {
        return filterKeys
    }

     fun setHasFilters(hasFilters: Boolean) {
        // Has no effect until showPerformance has created performanceAdapter.
        performanceAdapter?.setFiltersApplied(hasFilters)
    }

     /**
      * The position is ignored, and the same event is logged whichever row asked for the sheet.
      */
     fun showFilterDialog(position: Int) {
        trackEvent("ProfilePerformanceCourseFilterClick")
        filterBottomSheet.show()
    }

     fun trackEvent(action : String){
        // Falls back to -1 when metaData or its userId is absent.
        val userId = metaData?.userId ?: -1

        val data = HashMap<String, Any>()
        data["ACTION"] = action
        AnalyticsTracker2.logEvent(requireContext(), data, userId)

    }

    fun hasPendingFilter(): Boolean {
        return filterPending
    }

    fun setFilterPending(filterPending: Boolean) {
        this.filterPending = filterPending
    }


    /**
     * Draft test types, changed by both kinds of checkbox listeners and rebuilt by
     * collectTestTypeIds on Apply.
     */
    private val testTypeIds: HashSet<Int> = HashSet()

    fun getTestTypeIds(): HashSet<Int> {
        return testTypeIds
    }

    private fun collectTestTypeIds() {
        // Cleared first so unchecked boxes leave no id behind; each checked box adds exactly one
        // id.
        testTypeIds.clear()
        if (onlineTestCheckBox?.isChecked == true) {
            testTypeIds.add(AppConstants.TEST_TYPE.Online.value)
        }
        if (offlineTestCheckBox?.isChecked == true) {
            testTypeIds.add(AppConstants.TEST_TYPE.Offline.value)
        }
        if (practiceTestCheckBox?.isChecked == true) {
            testTypeIds.add(AppConstants.TEST_TYPE.Practice.value)
        }
        if (subjectiveTestCheckBox?.isChecked == true) {
            testTypeIds.add(AppConstants.TEST_TYPE.Subjective.value)
        }
    }
     fun getBatchesCountView(): TextView? {
        return batchesCountView
    }

     fun getCoursesCountView(): TextView? {
        return coursesCountView
    }

     /**
      * Wipes the applied batches, test types, radio id and draft dates. selectedCourses is left
      * alone, but Apply refills it from coursesAdapter right after this runs.
      */
     fun clearSelections() {
        appliedBatchIds.clear()
        selectedBatches.clear()
        selectedTestTypes.clear()
        selectedTimeRangeId = 0
        startDate = null
        endDate = null
    }

    fun restoreTestTypeChecks(){
        // Setting isChecked fires the checked listener only when the state actually changes.
        onlineTestCheckBox?.isChecked = selectedTestTypes.contains(AppConstants.TEST_TYPE.Online.value)
        offlineTestCheckBox?.isChecked = selectedTestTypes.contains(AppConstants.TEST_TYPE.Offline.value)
        practiceTestCheckBox?.isChecked = selectedTestTypes.contains(AppConstants.TEST_TYPE.Practice.value)
        subjectiveTestCheckBox?.isChecked = selectedTestTypes.contains(AppConstants.TEST_TYPE.Subjective.value)
    }

    private fun setupCheckboxListeners() {
        // Each listener adds its type's id when checked and removes it when unchecked, whether a
        // tap or code changed the box.
        onlineTestCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                getTestTypeIds().add(AppConstants.TEST_TYPE.Online.value)
            } else {
                getTestTypeIds().remove(AppConstants.TEST_TYPE.Online.value)
            }
        }

        offlineTestCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                getTestTypeIds().add(AppConstants.TEST_TYPE.Offline.value)
            } else {
                getTestTypeIds().remove(AppConstants.TEST_TYPE.Offline.value)
            } }

        practiceTestCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                getTestTypeIds().add(AppConstants.TEST_TYPE.Practice.value)
            } else {
                getTestTypeIds().remove(AppConstants.TEST_TYPE.Practice.value)
            }
        }

        subjectiveTestCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                getTestTypeIds().add(AppConstants.TEST_TYPE.Subjective.value)
            } else {
                getTestTypeIds().remove(AppConstants.TEST_TYPE.Subjective.value)
            }
        }
    }
    /**
     * Each instance keeps its applied range in its own selectedTimeRangeId property, so a range
     * applied in one sub-tab is not restored in another; the companion field remains for callers.
     */
    companion object {

        // id of the date range radio button that was last applied
        @JvmField
        var selectedTimeRangeId: Int = 0
        /**
         * Puts the three objects into the arguments under BaseFragment's keys, so they are kept
         * when the system recreates the fragment.
         */
        fun newInstance(data: MetaData?, tab: Tab, subTab: SubTabs): StudentPerformanceFragment {
            val args = Bundle()
            args.putParcelable(BaseFragment.paramMetaData, data)
            args.putParcelable(BaseFragment.paramTab, tab)
            args.putParcelable(BaseFragment.paramSubTab, subTab)
            val fragment = StudentPerformanceFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
