/*
 * Drives the tutor attendance screen for one batch: a horizontal strip of dates, a paged list of
 * class timings for the chosen day, a debounced search box and a "my classes / all classes"
 * filter. The presenter is injected and attached in onCreateView, initViews then wires every view,
 * and each user action (picking a date, filtering, searching, pull-to-refresh, scrolling to the
 * end) ends in presenter.loadTimings with the host's batch id, or -1 when there is none, and the
 * current searchQuery. The presenter answers through onEventsLoaded or showEmptyState, which set
 * hasEvents and studentsAddedAfterClass. Those two flags decide what a "mark attendance" tap does.
 * Bus events only raise flags, and onResume acts on them, so the host Activity must implement
 * AttendanceHost before any of this runs.
 */
package app.attendance.tutor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.calendarview.VerticalDayModelSelected
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.Selectable
import co.classplus.app.ui.common.utils.adapter.VerticalDateListAdapter
import co.classplus.app.ui.common.videostore.editCourse.SelectSingleItemAdapterNew
import co.classplus.app.ui.custom.ScrollCenterLayoutManager
import co.classplus.app.ui.tutor.attendance.AttendanceActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import app.ui.base.PermissionFragment
import app.store.util.SpacingDecoration
import app.store.util.dialog.ConfirmationDialog2
import app.store.util.dialog.DatePickerFragment
import app.deeplink.DateUtils2
import app.deeplink.ImageLoader
import app.deeplink.ErrorLogger
import app.deeplink.events.BatchEditedEvent
import app.deeplink.events.BatchCodeEvent
import app.analytics.EventLogger
import app.analytics.tracking.AnalyticsTracker

import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Implements AttendanceView so the presenter can push loading, refreshing and empty states back
 * into these views; it also serves as the TimingAdapter listener whose onEventClick opens a class.
 */
class AttendanceFragment : PermissionFragment(), AttendanceView {

    /**
     * Filled by createComponent().inject in attachPresenter. Reading it earlier throws Kotlin's
     * uninitialized-lateinit exception, which is why onPermissionsDenied checks isInitialized
     * first.
     */
    @Inject
    lateinit var presenter: AttendancePresenter<AttendanceView>

    private var dateAdapter: VerticalDateListAdapter? = null
    private var timingAdapter: TimingAdapter? = null
    private var coownerSettings: BatchCoownerSettings? = null
    /**
     * Set in onAttach and cleared in onDestroy, so every use goes through ?. and falls back to -1
     * or null when the host is gone.
     */
    private var listener: AttendanceHost? = null

    /**
     * Holds the app-wide bus subscription made in subscribeToBus; onDestroy disposes it if it is
     * still live.
     */
    private var busSubscription: Disposable? = null
    /**
     * Raised by a BatchEditedEvent from the bus and consumed once in onResume, which reloads the
     * timings and then clears it.
     */
    private var batchChanged = false
    private var timetableChanged = false
    private var searchDisposables: CompositeDisposable? = null
    private var searchSubject: PublishSubject<String>? = null
    /**
     * True only when the last load reported a positive events count. The setter is private, so
     * only onEventsLoaded changes it, while other classes can read it.
     */
    var hasEvents = false
        private set
    /**
     * Starts true, so before any load finishes, a mark-attendance tap with no events shows the
     * "added students after this class" toast and not the add-students dialog.
     */
    private var studentsAddedAfterClass = true
    /**
     * Trimmed text from the debounced search; it is passed to every loadTimings call, and when it
     * is non-empty the empty state switches to "no class found" and hides the mark button.
     */
    private var searchQuery: String? = ""
    /**
     * False by default, so onError drops presenter errors until a caller turns this on with
     * setShowErrors.
     */
    private var showErrors = false

    /**
     * Abbreviated English day name such as "Mon"; with dateFormat it builds the
     * VerticalDayModelSelected for today and for dates picked in the dialog.
     */
    val dayNameFormat by lazy {
        SimpleDateFormat("EEE", Locale.US)
    }

    val dateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }

    private val monthFormat by lazy {
        SimpleDateFormat("MMM", Locale.US)
    }

    private lateinit var filterDialog: BottomSheetDialog

    companion object Fragmentfactory {
        /**
         * Puts the co-owner settings in the arguments under "param_coowner_settings"; onAttach
         * reads them back, so they survive the fragment being recreated.
         */
        fun newInstance(coownerSettings: BatchCoownerSettings) =
                AttendanceFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("param_coowner_settings", coownerSettings)
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Injection and presenter attachment happen before inflation, so initViews can already
        // call presenter methods such as getTimings and setSelectedDay.
        attachPresenter()
        val view = inflater.inflate(R.layout.fragment_tutor_attendance, container, false)
        return view
    }

    /**
     * The order matters here: the filter dialog is built first, today becomes the selected day
     * before the timing adapter and the date list are created, and setupDateList needs that day to
     * compute its scroll position.
     */
    override fun initViews(view: View?) {

        initFilterDialog()
        // Today's date becomes the default selection: a day name, day-of-month number (for example
        // 7) and a yyyy-MM-dd string, with the selected flag passed as false.
        val calendar = Calendar.getInstance()
        val selectedDay = VerticalDayModelSelected(dayNameFormat.format(calendar.time),
                calendar.get(Calendar.DAY_OF_MONTH),
                dateFormat.format((calendar.time)), false)

        presenter.setSelectedDay(selectedDay)

        requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager = LinearLayoutManager(context)
        // The adapter gets the presenter's own timing list and a one-time canTakeAttendance
        // answer; later loads push data through updateEvents, and onEventClick indexes the same
        // presenter list by adapter position.
        timingAdapter = TimingAdapter(requireContext(), presenter.getTimings(), canTakeAttendance())
        timingAdapter?.setListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_events).adapter = timingAdapter
        // Endless paging: when the last row is on screen, the next page is requested.
        requireView().findViewById<RecyclerView>(R.id.rv_events).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // One past the last visible index equals itemCount exactly when the final row is
                // showing; for example, with 20 items and last visible index 19, 19 + 1 = 20
                // triggers a load.
                val position = linearLayoutManager.findLastVisibleItemPosition() + 1
                if (requireView().findViewById<RecyclerView>(R.id.rv_events).adapter != null
                        && position == requireView().findViewById<RecyclerView>(R.id.rv_events).adapter?.itemCount) {

                    // The loading and more-available guards stop repeated scroll callbacks from
                    // firing duplicate page requests. Paging passes false for both flags, unlike
                    // the refresh paths.
                    if (!presenter.isLoading() && presenter.isMoreAvailable()) {
                        presenter.loadTimings(listener?.getBatch()?.batchId
                                ?: -1, false, false, searchQuery)
                    }
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_date_select).setHasFixedSize(true)
        // The date strip scrolls horizontally through ScrollCenterLayoutManager, with 16dp spacing
        // between items added by SpacingDecoration.
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).layoutManager = ScrollCenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).addItemDecoration(SpacingDecoration(ImageLoader.dpToPx(16f), 0))

        // setupDateList returns the selected day's index, or null when there is no batch creation
        // date, in which case the strip is left at its start.
        val scrollPos = setupDateList()
        if (scrollPos != null) {
            requireView().findViewById<RecyclerView>(R.id.rv_date_select).scrollToPosition(scrollPos)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_date).setOnClickListener { onSelectStartDateClicked() }
        requireView().findViewById<LinearLayout>(R.id.ll_filter).setOnClickListener { filterDialog.show() }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener { onRefresh() }

        // initSearch registers its own click listener on layout_search; the listener set near the
        // end of initViews replaces it, and both open the search view the same way.
        initSearch()

        requireView().findViewById<ImageView>(R.id.courses_empty_imageView).setImageResource(R.drawable.ic_attendance)
        requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = getString(R.string.all_empty_here)
        requireView().findViewById<TextView>(R.id.courses__empty_subtitle_text).text = getString(R.string.looks_like_you_dont_have_classes)
        requireView().findViewById<TextView>(R.id.empty_button).text = getString(R.string.mark_attendance)
        requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.empty_button).setOnClickListener { onMarkAttendanceClick() }

        // Listens for batch edits and batch code changes, which are applied on the next onResume.
        subscribeToBus()

        requireView().findViewById<LinearLayout>(R.id.layout_search_container).setOnClickListener { onSearchContainerClick() }
        requireView().findViewById<LinearLayout>(R.id.layout_search).setOnClickListener { onSearchBarClick() }
        requireView().findViewById<SearchView>(R.id.search_view).setOnSearchClickListener { onSearchOpened() }
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextFocusChangeListener { v, hasFocus -> onSearchFocusChanged(v, hasFocus) }
    }

    /**
     * Controls whether onError shows messages; callers set it, for example when this fragment
     * becomes visible.
     */
    fun setShowErrors(showErrors: Boolean) {
        this.showErrors = showErrors
    }

    fun attachPresenter() {

        // The component comes from the base fragment; injection must happen before attachView so
        // the presenter exists.
        createComponent().inject(this)

        presenter.attachView(this)
    }

    /**
     * Builds the bottom sheet once, with two fixed options: my classes (id 1) and all classes (id
     * 0). Its contents are not rebuilt when it is shown again.
     */
    fun initFilterDialog() {

        this.filterDialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_attendance_filter_bottom_sheet, null)
        val rvCategory: RecyclerView = view.findViewById(R.id.rv_categories)
        val ivClose: ImageView = view.findViewById(R.id.close)
        val tvTitle = view.findViewById<View>(R.id.tv_title) as TextView
        tvTitle.text = getString(R.string.filter)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val batches: ArrayList<Selectable> = ArrayList()

        val myClasses = NameId(getString(R.string.my_classes_caps), 1)
        val allClasses = NameId(getString(R.string.all_classes_caps), 0)
        batches.add(myClasses)
        batches.add(allClasses)

        // The adapter reports the chosen option as a string, and onFilterSelected matches it
        // against each item's id turned into text.
        val adapter = SelectSingleItemAdapterNew(context, batches, false) { option ->
            onFilterSelected(batches, option)
        }
        rvCategory.layoutManager = linearLayoutManager
        rvCategory.adapter = adapter

        ivClose.setOnClickListener {
            onFilterCloseClick()
        }

        filterDialog.setContentView(view)
    }

    /**
     * Only isDefaulter is read. False, together with an active search, gives "no class found"
     * without the mark button; any other value, null included, shows "all empty here" and hides
     * the button.
     */
    override fun showEmptyState(resetEvents: Int?, studentsAdded: Int?, isDefaulter: Boolean?) {
        requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.rv_events).visibility = View.GONE

        if (isDefaulter == false) {

            // With no search text, the mark-attendance button stays available so attendance can
            // still be marked for a day without classes.
            if (!TextUtils.isEmpty(searchQuery)) {
                requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = getString(R.string.no_class_found)
            } else {
                requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = getString(R.string.all_empty_here)
                requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = getString(R.string.all_empty_here)
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        }

        // Redraws the date strip so its markers match the latest load.
        dateAdapter?.notifyDataSetChanged()
    }

    /**
     * A user who is not the batch owner needs the student-management permission in the co-owner
     * settings. Without it they get a toast and no dialog; with it, confirming asks the host to
     * refresh the batch.
     */
    fun showAddStudentsDialog() {

        // A null host or batch gives owner id -1, which the presenter checks like any other id.
        val selectedBatchExists = presenter.isSelectedBatch(listener?.getBatch()?.ownerId ?: -1)
        if (!selectedBatchExists) {
            val allowed = coownerSettings?.studentManagementPermission == AppConstants.STATUS.YES.value
            if (!allowed) {
                showToast(getString(R.string.you_dont_have_permission_to_add_students_ask_owner))
                return
            }
        }

        ConfirmationDialog2(
                requireContext(),
                4,
                R.drawable.ic_delete_dialog,
                getString(R.string.no_students_added),
                getString(R.string.there_are_no_students_in_batch_please_add),
                getString(R.string.add_students),
                object : ConfirmationDialog2.ConfirmDialogListener {

                    override fun onCancel(type: Int) {
                    }

                    // Confirming asks the host to refresh the batch; cancelling does nothing.
                    override fun onConfirm(type: Int) {
                        listener?.refreshBatch()
                    }
                },
                true,
                getString(R.string.cancel_caps),
                true).show()

    }

    fun studentsAdded(): Boolean {
        return this.studentsAddedAfterClass
    }

    /**
     * Sets up search: whitens the search plate, then sends every text change through a
     * PublishSubject debounced by 750 ms. Typing "math" quickly therefore sends a single query
     * once typing pauses.
     */
    fun initSearch() {

        // search_plate is the AppCompat SearchView's inner input background, found by the
        // library's own id.
        val searchPlate: View = requireView().findViewById<SearchView>(R.id.search_view).findViewById(androidx.appcompat.R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))

        requireView().findViewById<LinearLayout>(R.id.layout_search).setOnClickListener {
            onSearchLayoutClick()
        }

        searchSubject = PublishSubject.create()
        searchDisposables = CompositeDisposable()

        // Results come back on the main thread because onQueryChanged touches views and starts a
        // load. Errors only print a stack trace, after which the subscription stops receiving
        // text.
        searchDisposables !!.add(searchSubject !!
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { query -> onQueryChanged(query) },
                        { error -> onQueryError(error) }
                )
        )

        requireView().findViewById<SearchView>(R.id.search_view).setOnCloseListener { onSearchClosed() }
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default behaviour; queries reach
            // the presenter only through the debounced text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }
        })
    }

    fun setCoownerSettings(coownerSettings: BatchCoownerSettings) {
        this.coownerSettings = coownerSettings
    }

    /**
     * Reloads with both flags true, as a date change does, so the screen still fills when
     * permissions are refused.
     */
    override fun onPermissionsDenied() {
        if (this::presenter.isInitialized) {
            presenter.loadTimings(listener?.getBatch()?.batchId ?: -1, true, true, searchQuery)
        }
    }

    override fun showRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = true
    }

    override fun hideRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
    }

    override fun getBaseActivity2(): BaseActivity {
        return baseActivity
    }

    /**
     * Clears the presenter's loading flag first so scroll paging can fire again. It then merges
     * the new timings, resetting the list when resetEvents is true.
     */
    override fun onEventsLoaded(resetEvents: Boolean, eventsSize: Int?, studentsAddedSize: Int?) {
        presenter.setLoading(false)
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.rv_events).visibility = View.VISIBLE
        timingAdapter?.updateEvents(presenter.getTimings(), resetEvents)
        // A null count counts as -1, so null, 0 or a negative value all give false; for example, 3
        // gives true.
        hasEvents = (eventsSize ?: -1) > 0
        studentsAddedAfterClass = (studentsAddedSize ?: -1) > 0
        // Visibility is decided by the adapter's real item count after the merge, not by
        // eventsSize, so an appended empty page keeps the existing rows showing.
        requireView().findViewById<View>(R.id.empty_view).visibility = if ((timingAdapter?.itemCount ?: 0) <= 0) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.rv_events).visibility = if ((timingAdapter?.itemCount ?: 0) <= 0) View.GONE else View.VISIBLE

        dateAdapter?.notifyDataSetChanged()

        // Marks the dates the presenter reports as selected on the date strip.
        dateAdapter?.setSelectedDates(this.presenter.getSelectedDates())

        // Updates the empty-view texts even when rows are visible, so they are already correct if
        // a later load comes back empty.
        if (!TextUtils.isEmpty(searchQuery)) {
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = getString(R.string.no_class_found)
        } else {
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = getString(R.string.all_empty_here)
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 66 is the request code this fragment uses to start AttendanceActivity. A RESULT_OK
        // reload picks up the attendance just saved; a cancelled result leaves the list as it is.
        if (requestCode == 66) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadTimings(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AttendanceHost) {
            // The host must implement AttendanceHost, which supplies the batch and attendance
            // state used throughout this fragment.
            listener = context
        } else {
            throw RuntimeException("$context must implement AttendanceHost")
        }

        // When the fragment is created through newInstance, the settings from the arguments
        // replace any set earlier through setCoownerSettings.
        if (arguments != null) {
            coownerSettings = requireArguments().getParcelable("param_coowner_settings")
        }
    }

    /**
     * Detaches the presenter so it stops calling back into a destroyed view, and clears the host
     * reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        listener = null
        if (busSubscription != null && busSubscription?.isDisposed == false) {
            busSubscription?.dispose()
        }
    }

    /**
     * Applies changes that bus events flagged while the fragment was not in front, clearing each
     * flag before acting so it runs once.
     */
    override fun onResume() {
        super.onResume()
        // A batch edit reloads the timings for the host's current batch.
        if (batchChanged) {
            batchChanged = false
            presenter.loadTimings(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery)
        }

        // A batch code event rebuilds only the date strip, not the timing list.
        if (timetableChanged) {
            timetableChanged = false
            setupDateList()
        }
    }

    /**
     * Shows the selected day's text, then rebuilds the date adapter from the batch's creation
     * date. It returns the selected day's index in the new list, or null when the batch or its
     * creation date is missing, in which case the strip gets a null adapter.
     */
    fun setupDateList(): Int? {
        requireView().findViewById<TextView>(R.id.tv_date_text).text = presenter.formatDisplayDate(presenter.getSelectedDay()?.date
                ?: "")
        // The creation date is parsed with the GMT "Z" format, and the presenter produces the list
        // of days from that date.
        dateAdapter = listener?.getBatch()?.createdDate?.let { createdDate ->
            VerticalDateListAdapter(activity, presenter.getAttendanceDays(DateUtils2.stringToDate(createdDate, getString(R.string.date_format_Z_gmt))))
        }
        // Both highlighting and the caller's scroll use the same index, so the selected day stays
        // on screen.
        val scrollPos = dateAdapter?.items?.let { presenter.getSelectedDayIndex(it) }
        if (scrollPos != null) {
            dateAdapter?.setSelectedPosition(scrollPos)
        }
        dateAdapter?.setOnDateClickListener { position -> onDateItemClick(position) }
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).adapter = dateAdapter
        return scrollPos
    }

    /**
     * Passes errors to the base handling only when showErrors is true.
     */
    override fun onError(message: String?) {
        if (showErrors) {
            super.onError(message)
        }
    }

    /**
     * Subscribes to the application's RxBus; onBusEvent only sets flags, so no view work runs
     * inside the bus callback.
     */
    fun subscribeToBus() {
        busSubscription = CompositeDisposable()
        busSubscription = (requireActivity().applicationContext as ClassplusApplication).getRxBus().toObservable().subscribe { event -> onBusEvent(event) }
    }

    /**
     * Both checks run, so an event that matches both types sets both flags.
     */
    private fun onBusEvent(event: Any) {

        if (event is BatchEditedEvent) {
            batchChanged = true
        }

        if (event is BatchCodeEvent) {
            timetableChanged = true
        }
    }

    /**
     * Opens a date picker already set to the selected day. The latest selectable time is one
     * second past now, so today can always be chosen.
     */
    fun onSelectStartDateClicked() {

        val datePickerFragment = DatePickerFragment()

        // Select already selected date
        val selectedDate = presenter.parseDate(presenter.getSelectedDay()?.date, getString(R.string.date_format))
        selectedDate?.let {
            datePickerFragment.setSelectedDate(it[Calendar.YEAR], it[Calendar.MONTH], it[Calendar.DAY_OF_MONTH])
        }
        // Set max date
        datePickerFragment.setMaxDate(Calendar.getInstance().timeInMillis + 1000)

        // Set min date
        val batch = listener?.getBatch()
        // The earliest date is the batch's creation date. A creation date in the future is clamped
        // to now, so the minimum never goes past the maximum.
        val minDate = presenter.parseDate(batch?.createdDate, getString(R.string.date_format_Z_gmt))
        if (minDate != null) {
            if (minDate.timeInMillis < Calendar.getInstance().timeInMillis) {
                datePickerFragment.setMinDate(minDate.timeInMillis)
            } else {
                datePickerFragment.setMinDate(Calendar.getInstance().timeInMillis)
            }
        }

        // The chosen year, month and day are applied to the current Calendar, which keeps the
        // current time of day, and then turned into the same day model used in initViews.
        datePickerFragment.setOnDateSelectedListener { year, month, dayOfMonth ->
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            val selectedDay = VerticalDayModelSelected(dayNameFormat.format(calendar.time),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    dateFormat.format((calendar.time)), false)

            // The selection is stored before setupDateList, which reads it to find the index to
            // scroll to.
            presenter.setSelectedDay(selectedDay)
            val scrollPos = setupDateList()
            if (scrollPos != null) {
                requireView().findViewById<RecyclerView>(R.id.rv_date_select).smoothScrollToPosition(scrollPos)
            }

            // A picked date passes true for both load flags, unlike taps on the strip, which pass
            // false and true.
            presenter.loadTimings(listener?.getBatch()?.batchId ?: -1, true, true, searchQuery)
        }
        datePickerFragment.show(childFragmentManager, DatePickerFragment.TAG)
    }

    /**
     * The analytics map is built only when tracking is enabled. Any failure there is logged and
     * does not block opening the class.
     */
    override fun onEventClick(position: Int) {
        val isAttendanceMarked = presenter.isEventTrackingEnabled()
        if (isAttendanceMarked) {
            try {
                val map: HashMap<String, Any?> = HashMap()
                map["ACTION"] = "Batch Class mark attendance click"
                map["batchId"] = listener?.getBatch()?.batchId.toString()
                map["batchCode"] = listener?.getBatch()?.batchCode.toString()
                map["batchName"] = listener?.getBatch()?.name.toString()
                map["batchCategory"] = listener?.getBatch()?.subjects.toString()
                map["batchCourse"] = listener?.getBatch()?.courseName.toString()
                EventLogger.logEvent(map, requireContext())
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }

        // Nothing happens at all when the host reports attendance as disabled. When the user lacks
        // permission, a toast is shown.
        if (listener?.isAttendanceEnabled() == true) {
            if (canTakeAttendance()) {
                // With no events loaded, the tap explains why attendance cannot be marked:
                // students added after the class, or a prompt to add students.
                if (!hasEvents) {
                    if (studentsAdded()) {

                        showToastRes(R.string.you_added_students_after_this_class)

                    } else {

                        showAddStudentsDialog()
                    }
                } else {
                    // position indexes the presenter's timing list, the same list backing the
                    // adapter. The chosen timing goes to AttendanceActivity as PARAM_EVENT.
                    val selectedDay = presenter.getTimings()[position]
                    val intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("PARAM_EVENT", selectedDay)
                    intent.putExtra("PARAM_DATE", presenter.getSelectedDay()?.date)
                    intent.putExtra("param_batch_details", listener?.getBatch())
                    intent.putExtra("param_coowner_settings", coownerSettings)
                    intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", true)
                    // Uses request code 66, so onActivityResult reloads the timings after a
                    // successful save.
                    startActivityForResult(intent, 66)
                }
            } else {
                Toast.makeText(context, R.string.you_dont_have_attendance_permission, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Handles the empty-state button. It logs the same event as onEventClick and also sends an
     * analytics event that adds the tutor id, then follows the same permission and event checks.
     */
    private fun onMarkAttendanceClick() {
        val isAttendanceMarked = presenter.isEventTrackingEnabled()
        if (isAttendanceMarked) {
            try {

                val map: HashMap<String, Any?> = HashMap()
                map["ACTION"] = "Batch Class mark attendance click"
                map["batchId"] = listener?.getBatch()?.batchId.toString()
                map["batchCode"] = listener?.getBatch()?.batchCode.toString()
                map["batchName"] = listener?.getBatch()?.name.toString()
                map["batchCategory"] = listener?.getBatch()?.subjects.toString()
                map["batchCourse"] = listener?.getBatch()?.courseName.toString()
                EventLogger.logEvent(map, requireContext())

                // Event track
                map["tutorId"] = presenter.getDataManager().getTutorId()
                AnalyticsTracker.trackEvent("Timetable_Batch Class mark attendance click", map, requireContext())
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }

        // Check if student add if not ask for student add
        if (listener?.isAttendanceEnabled() == true) {
            // canTakeAttendance is true at this point, so PARAM_CAN_TAKE_ATTENDANCE below is
            // always passed as true.
            if (canTakeAttendance()) {
                if (!hasEvents) {
                    if (studentsAdded()) {
                        showToast(getString(R.string.you_added_students_after_this_class))
                    } else {
                        showAddStudentsDialog()
                    }
                } else {
                    // Opens AttendanceActivity with PARAM_NO_EVENT_ATTENDANCE in place of an
                    // event, for attendance not tied to one class.
                    val intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("PARAM_NO_EVENT_ATTENDANCE", true)
                    intent.putExtra("PARAM_DATE", presenter.getSelectedDay()?.date)
                    intent.putExtra("param_batch_details", listener?.getBatch())
                    intent.putExtra("param_coowner_settings", coownerSettings)
                    intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", canTakeAttendance())
                    startActivityForResult(intent, 66)
                }
            } else {
                Toast.makeText(context, getString(R.string.you_dont_have_attendance_permission), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Dismisses the sheet, hands the option to the presenter, and reloads from a reset list with
     * the current search.
     */
    private fun onFilterSelected(batches: ArrayList<Selectable>, selectedBatch: String) {
        filterDialog.dismiss()

        presenter.setBatchId(selectedBatch)

        // The label becomes the name of the option whose id, as text, equals the chosen string; if
        // none matches, the label is set to empty text.
        requireView().findViewById<TextView>(R.id.tv_filter).text = batches.find { it.getItemId().toString() == selectedBatch }?.getItemName()
                ?: ""

        presenter.loadTimings(listener?.getBatch()?.batchId ?: -1, false, true, this.searchQuery)
    }

    private fun onFilterCloseClick() {
        filterDialog.dismiss()
    }

    /**
     * Opening the iconified SearchView hides the "search" hint text that sits over it.
     * onSearchBarClick and onSearchContainerClick do the same.
     */
    private fun onSearchLayoutClick() {
        if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
        }
    }

    /**
     * Runs after the debounce on the main thread; a query of only spaces is trimmed to empty,
     * which counts as no search.
     */
    private fun onQueryChanged(query: String?) {
        searchQuery = query?.trim()
        presenter.loadTimings(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery)
    }

    private fun onQueryError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * Returning false lets the SearchView carry out its normal close after the hint is shown
     * again.
     */
    private fun onSearchClosed(): Boolean {
        requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
        return false
    }

    /**
     * Collapses the search back to its hint only when focus is lost with empty text, so a query in
     * progress stays open.
     */
    private fun onSearchFocusChanged(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (requireView().findViewById<SearchView>(R.id.search_view).query.toString().isEmpty()) {
                requireView().findViewById<SearchView>(R.id.search_view).onActionViewCollapsed()
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            }
        }
    }

    private fun onSearchOpened() {
        requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
    }

    private fun onSearchBarClick() {
        if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
        }
    }

    private fun onSearchContainerClick() {
        if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
        }
    }

    /**
     * Pull-to-refresh reloads from a reset list, keeping the current batch, filter and search.
     */
    override fun onRefresh() {
        presenter.loadTimings(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery)
    }

    /**
     * Either the presenter recognises the host batch's owner id (-1 when there is no batch), or
     * the co-owner settings grant attendance permission.
     */
    fun canTakeAttendance(): Boolean {
        return presenter.isSelectedBatch(listener?.getBatch()?.ownerId
                ?: -1) || coownerSettings?.attendancePermission == AppConstants.STATUS.YES.value
    }

    /**
     * A null adapter or null item leaves the selection unchanged, but the strip still scrolls, the
     * date label is set (to empty text when the item is null) and the timings reload.
     */
    private fun onDateItemClick(position: Int) {
        val selectedDay = dateAdapter?.items?.get(position)
        selectedDay?.let { presenter.setSelectedDay(it) }
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).smoothScrollToPosition(position)
        requireView().findViewById<TextView>(R.id.tv_date_text).text = selectedDay?.date?.let { presenter.formatDisplayDate(it) }
        presenter.loadTimings(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery)
    }

    /**
     * Contract the host Activity must meet; onAttach throws if it does not. getBatch may return
     * null, and callers then fall back to -1 or skip.
     */
    interface AttendanceHost {
        fun isAttendanceEnabled(): Boolean
        fun refreshBatch()
        fun getBatch(): BatchList?
    }

}
