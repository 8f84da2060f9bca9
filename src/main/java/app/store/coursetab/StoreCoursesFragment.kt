/*
 * Shows one store tab's course list, with paging, pull-to-refresh, a sort popup, a filter bottom
 * sheet and debounced search, and passes every load request to the injected presenter. The tab
 * arrives as a parcelable argument from newInstance and is read in onAttach. bindViews wires
 * injection and the search stream before initViews builds the list, sort menu and filter sheet.
 * Sort choice and the committed filter and category sets are fields that each later load sends
 * along. The filter sheet edits separate temp sets, and only its apply button copies them into the
 * committed sets and reloads from the first page.
 */
package app.store.coursetab

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupMenu

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import co.classplus.app.data.model.videostore.course.CourseBaseModel
import co.classplus.app.data.model.videostore.course.CourseListModel
import co.classplus.app.data.model.videostore.storetabs.TabModel
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import app.analytics.AnalyticsTracker3
import app.analytics.logging.AnalyticsLogger
import app.deeplink.ErrorLogger
import app.ui.base.PermissionFragment
import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_courses_tab.*
import kotlinx.android.synthetic.main.layout_bottom_sheet_n_options.view.*

class StoreCoursesFragment : PermissionFragment(), CoursesView, CourseListAdapter.OnCourseClickListener, View.OnClickListener {

    // Receives every load request and reports results back through showCourses or showNoConnection
    // once attachView has run in bindViews.
    @Inject
    lateinit var presenter: CoursesPresenter<CoursesView>

    // Read from the "param_tab" argument in onAttach; buildFilterDialog dereferences it with !!,
    // so the fragment must be created with that argument.
    private var tab: TabModel? = null
    private var courseAdapter: CourseListAdapter? = null
    private var sortMenu: PopupMenu? = null
    // Item id of the chosen sort option, or null for none; menu item ids come straight from the
    // tab's sort models.
    private var sortId: Int? = null
    // Stays null when the tab has neither filters nor categories, so the ?. calls in
    // showFilterDialog then do nothing.
    private var filterDialog: BottomSheetDialog? = null
    // Subscription to the debounced search stream, disposed in onDestroy.
    private var searchTimer: Disposable? = null
    // Receives raw search text from onSearchTextChanged; created in bindViews, so text sent before
    // that is dropped.
    private var searchSubject: PublishSubject<String>? = null
    // Set from the committed sets when the filter sheet closes, and reset by clear-all.
    private var filtersApplied = false

    // Committed filter ids sent with every sorted, paged, resumed or searched load.
    private val filterIds = hashSetOf<Int?>()
    // Selections made in the filter sheet, copied into filterIds / categoryIds only on apply
    private val tempFilterIds = hashSetOf<Int?>()
    // Committed category ids, kept in step with filterIds by apply, clear-all and refresh.
    private val categoryIds = hashSetOf<Int?>()
    private val tempCategoryIds = hashSetOf<Int?>()

    // Restores the tab before any view work, because initViews and buildFilterDialog depend on it.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (arguments != null) {
            tab = arguments!!.getParcelable("param_tab")
        }
    }

    // Injection and presenter attachment happen in bindViews here, before the view is returned.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_courses_tab, container, false)
        bindViews(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(view: View) {
        // Starts empty; showCourses fills it as pages arrive.
        courseAdapter = CourseListAdapter(context!!, ArrayList(), this)
        rv_courses.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_courses.adapter = courseAdapter
        rv_courses.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Requests the next page when the last item is on screen, e.g. 20 loaded items
                // with position 19 visible gives 19 + 1 == 20; the loading and hasMore checks stop
                // repeat or useless requests.
                if ((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1 == rv_courses.adapter?.itemCount &&
                        !presenter.isLoading() && presenter.hasMore()) {
                    // clear = false appends the page, keeping the current sort, filters and
                    // categories.
                    presenter.loadCourses(false, tab?.tabCategory,
                            sortId = sortId, filters = filterIds, categories = categoryIds)
                }
            }
        })
        iv_filter.setOnClickListener(this)
        // Pull-to-refresh drops sort, filters and categories and reloads from scratch with none of
        // them sent.
        swipe_refresh_layout.setOnRefreshListener {
            sortId = null
            filterIds.clear()
            categoryIds.clear()
            sortMenu?.menu?.run {
                if (size() > 0) {
                    // Re-checks the first sort option so the menu's mark agrees with the cleared
                    // sortId.
                    getItem(0)?.isChecked = true
                }
            }
            if (filterIds.isEmpty() && categoryIds.isEmpty()) {
                dot_view.visibility = View.GONE
            } else {
                dot_view.visibility = View.VISIBLE
            }
            // clear = true, so showCourses empties the adapter before adding.
            presenter.loadCourses(true, tab?.tabCategory)
            swipe_refresh_layout.isRefreshing = false
        }
        // An exception while building the sort menu, such as a null sort model id hitting !!, is
        // logged and the menu is left as built so far.
        try {
            tab?.sortData?.let {
                if (it.isNotEmpty()) {
                    iv_sortType.visibility = View.VISIBLE
                    iv_sortType.setOnClickListener(this)
                    sortMenu = PopupMenu(context, iv_sortType)
                    it.forEachIndexed { index, sortModel ->
                        sortMenu?.menu?.add(0, sortModel.id!!, 0, sortModel.name.toString())
                        // Makes group 0 exclusive, so checking one option unchecks the rest.
                        sortMenu?.menu?.setGroupCheckable(0, true, true)
                        if (index == 0) {
                            sortMenu?.menu?.findItem(sortModel.id!!)?.isChecked = true
                        }
                    }
                    sortMenu?.setOnMenuItemClickListener {
                        // Choosing the option already in use does nothing, which avoids a needless
                        // reload.
                        if (sortId != it.itemId) {
                            sortId = it.itemId
                            if (!TextUtils.isEmpty(it.title)) {
                                tv_sort_type.text = it.title
                                it.isChecked = true
                            }
                            AnalyticsTracker3.logSortOptionSelected(
                                    activity!!,
                                    hashMapOf<String, Any>().also { map -> map["sortingOption"] = it.title })
                            presenter.loadCourses(true, tab?.tabCategory,
                                    sortId = sortId, filters = filterIds, categories = categoryIds)
                        }
                        // Returning true marks the click as handled.
                        true
                    }
                    // Restores the icon tint that onClick switched to the primary colour when the
                    // menu opened.
                    sortMenu?.setOnDismissListener { iv_sortType.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorSecondaryText)) }
                } else {
                    iv_sortType.visibility = View.INVISIBLE
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
        // Builds the sheet once at startup, which also hides the filter icon when the tab has
        // nothing to filter.
        buildFilterDialog()
    }

    // Seeds the temp sets from the committed ones before rebuilding, so the checkboxes open
    // showing what is applied.
    private fun showFilterDialog() {
        tempFilterIds.clear()
        tempFilterIds.addAll(filterIds)
        tempCategoryIds.clear()
        tempCategoryIds.addAll(categoryIds)
        buildFilterDialog()
        filterDialog?.setOnShowListener {
            if (tempFilterIds.isEmpty() && tempCategoryIds.isEmpty()) {
                filtersApplied = false
            }
            iv_filter.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorPrimary))
        }
        // The indicator dot follows the committed sets, not the temp ones, so closing without
        // applying leaves it as it was.
        filterDialog?.setOnDismissListener {
            iv_filter.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorSecondaryText))
            if (filterIds.isEmpty() && categoryIds.isEmpty()) {
                filtersApplied = false
                dot_view.visibility = View.GONE
            } else {
                filtersApplied = true
                dot_view.visibility = View.VISIBLE
            }
        }
        filterDialog?.show()
    }

    // Ends the loading state so scrolling can request the next page.
    override fun showCourses(clear: Boolean, courseList: CourseListModel.CourseList) {
        presenter.setLoading(false)
        if (clear)
            courseAdapter?.clearCourses()
        courseAdapter?.addCourses(courseList.courses)
        // Shows the list model's totalCount, not the number of loaded rows; a totalCount of 42
        // reads "42 COURSES".
        tv_course_count.text = String.format("%d COURSES", courseList.totalCount)
        if ((courseAdapter?.courseList?.size ?: 0) == 0) {
            // With filters or categories active, the header stays visible on an empty result so
            // the user can still change them.
            if (filterIds.isEmpty() && categoryIds.isEmpty()) {
                ll_header.visibility = View.GONE
            }
            ll_no_content.visibility = View.VISIBLE
            ll_no_connection.visibility = View.GONE
        } else {
            // Already visible headers are left untouched.
            when (ll_header.visibility) {
                View.INVISIBLE -> ll_header.visibility = View.VISIBLE
                View.GONE -> ll_header.visibility = View.VISIBLE
            }
            ll_no_content.visibility = View.GONE
            ll_no_connection.visibility = View.GONE
        }
    }

    // Each call restarts the 750 ms debounce window, so only the last text in a burst of typing
    // triggers a load.
    fun onSearchTextChanged(query: String) {
        searchSubject?.onNext(query)
    }

    private fun buildFilterDialog() {
        // Hides the filter icon and leaves filterDialog unset when there is nothing to filter by.
        if (tab!!.filters.isEmpty() && tab!!.categories.isEmpty()) {
            iv_filter.visibility = View.INVISIBLE
            return
        }
        // Builds a fresh sheet and content view on every call, so rows always reflect the tab and
        // the current temp sets.
        filterDialog = BottomSheetDialog(activity!!)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_n_options, null)
        if (filterIds.isEmpty() && categoryIds.isEmpty()) {
            view.tv_clear_all.visibility = View.GONE
        } else {
            view.tv_clear_all.visibility = View.VISIBLE
        }
        if (tab!!.filters.isEmpty()) {
            view.tv_filter.visibility = View.GONE
        }
        if (tab!!.categories.isEmpty()) {
            view.tv_categories.visibility = View.GONE
        }
        val llFilters = view.ll_filters
        llFilters.removeAllViews()
        val llCategories = view.ll_categories
        llCategories.removeAllViews()
        for (filter in tab!!.filters) {
            // Inflated with the sheet as parent only for layout params, then added to ll_filters
            // explicitly.
            val filterView: View = layoutInflater.inflate(R.layout.layout_filter_item, view as ViewGroup?, false)
            filterView.tv_filter.text = filter.name
            val cb_filter: CheckBox = filterView.findViewById(R.id.cb_filter)
            // The tag carries the filter id so the shared listener shape can read it back from the
            // button.
            cb_filter.tag = filter.id
            cb_filter.setOnCheckedChangeListener { buttonView, isChecked ->
                val filterId: Int = buttonView.tag as Int
                if (isChecked) {
                    tempFilterIds.add(filterId)
                } else {
                    tempFilterIds.remove(filterId)
                }
                // Clear-all is shown whenever any temp filter or category is selected.
                if (tempFilterIds.isEmpty() && tempCategoryIds.isEmpty()) {
                    view.tv_clear_all.visibility = View.GONE
                } else {
                    view.tv_clear_all.visibility = View.VISIBLE
                }
            }
            // Set after the listener is attached, so pre-checking also fires it; the id is already
            // in the set, so nothing changes.
            cb_filter.isChecked = tempFilterIds.contains(filter.id)
            view.ll_filters.addView(filterView)
        }
        // Category rows reuse the filter row layout but update tempCategoryIds instead.
        for (category in tab!!.categories) {
            val filterView: View = layoutInflater.inflate(R.layout.layout_filter_item, view as ViewGroup?, false)
            filterView.tv_filter.text = category.name
            val cb_filter = filterView.findViewById<CheckBox>(R.id.cb_filter)
            cb_filter.tag = category.id
            cb_filter.setOnCheckedChangeListener { buttonView, isChecked ->
                val filterId = buttonView.tag as Int
                if (isChecked) {
                    tempCategoryIds.add(filterId)
                } else {
                    tempCategoryIds.remove(filterId)
                }
                if (tempFilterIds.isEmpty() && tempCategoryIds.isEmpty()) {
                    view.tv_clear_all.visibility = View.GONE
                } else {
                    view.tv_clear_all.visibility = View.VISIBLE
                }
            }
            cb_filter.isChecked = tempCategoryIds.contains(category.id)
            view.ll_categories.addView(filterView)
        }
        // Closing clears only tempFilterIds; showFilterDialog reseeds both temp sets on the next
        // open anyway.
        view.iv_close.setOnClickListener {
            tempFilterIds.clear()
            filterDialog?.dismiss()
        }
        view.tv_heading.text = getString(R.string.filters_caps)
        view.tv_clear_all.text = getString(R.string.clear_all)
        // Unchecking each box fires its listener, which also removes ids and updates the clear-all
        // visibility; the committed sets are untouched until apply.
        view.tv_clear_all.setOnClickListener {
            tempFilterIds.clear()
            tempCategoryIds.clear()
            var childCount = view.ll_filters.childCount
            for (j in 0 until childCount) {
                val filterView: View? = view.ll_filters.getChildAt(j)
                filterView?.findViewById<CheckBox>(R.id.cb_filter)?.isChecked = false
            }
            childCount = view.ll_categories.childCount
            for (j in 0 until childCount) {
                val filterView: View? = view.ll_categories.getChildAt(j)
                filterView?.findViewById<CheckBox>(R.id.cb_filter)?.isChecked = false
            }
            filtersApplied = false
        }
        view.btn_apply_filter.setOnClickListener {
            // Logs categoryIds as they are before the copy below.
            AnalyticsTracker3.logFiltersApplied(activity!!, hashMapOf<String, Any>().also { it["filterActions"] = categoryIds })
            filterIds.clear()
            // Only here do temp selections become committed; closing the sheet any other way
            // discards them.
            filterIds.addAll(tempFilterIds)
            categoryIds.clear()
            categoryIds.addAll(tempCategoryIds)
            tempFilterIds.clear()
            tempCategoryIds.clear()
            filterDialog?.dismiss()
            // clear = true restarts paging with the new filters and the current sort.
            presenter.loadCourses(true, tab?.tabCategory,
                    sortId = sortId, filters = filterIds, categories = categoryIds)
        }
        filterDialog?.setContentView(view)
    }

    override fun showNoConnection(message: String) {
        // Empties the list and shows only the no-connection panel with the given message.
        courseAdapter?.clearCourses()
        ll_header.visibility = View.GONE
        ll_no_connection.visibility = View.VISIBLE
        tv_no_connection_msg.text = message
        ll_no_content.visibility = View.GONE
    }

    private fun bindViews(view: View) {
        // The returned unbinder is handed to the base class.
        setUnbinder(ButterKnife.bind(this, view))
        // Injection must come before attachView, because presenter is lateinit.
        createComponent().inject(this)
        presenter.attachView(this)
        searchSubject = PublishSubject.create()
        // Debounced search loads always pass clear = true and the query, along with the current sort,
        // filters and categories.
        searchTimer = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ presenter.loadCourses(true, tab?.tabCategory, it,
                        sortId = sortId, filters = filterIds, categories = categoryIds) }, Throwable::printStackTrace)
        // Gives the base class the root view of this fragment.
        setParentView(view as ViewGroup?)
    }

    override fun onDestroy() {
        // Completing the subject ends the stream; disposing then stops any pending debounced load
        // from reaching a detached presenter.
        searchSubject?.onComplete()
        if (searchTimer?.isDisposed == false) {
            searchTimer?.dispose()
        }
        presenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Loads only while no request is marked pending, then marks one, so later resumes skip
        // this load while the flag stays set.
        if (!isPendingRequest()) {
            presenter.loadCourses(false, tab?.tabCategory, sortId = sortId, filters = filterIds, categories = categoryIds)
            setPendingRequest(true)
        }
    }

    override fun onPermissionsDenied() {
        // Loads without sort, filters or categories and marks the request pending, as onResume
        // does.
        presenter.loadCourses(false, tab?.tabCategory)
        setPendingRequest(true)
    }

    override fun onCourseClick(courseBaseModel: CourseBaseModel) {
        try {
            hashMapOf<String, Any>().also {
                it["ACTION"] = "Store Course Item Click"
                it["courseId"] = courseBaseModel.id
                it["courseName"] = courseBaseModel.name!!
                // On the purchased tab the status is PURCHASED or NEW; elsewhere it is set only
                // when isOwn is 0, otherwise the key is omitted.
                if (presenter.isPurchasedTab()) {
                    it["course_status"] = if (courseBaseModel.isPurchased == AppConstants.STATUS.YES.value) "PURCHASED" else "NEW"
                } else {
                    if (courseBaseModel.isOwn == 0) {
                        it["course_status"] = if (courseBaseModel.isReselling == AppConstants.STATUS.YES.value) "IMPORTED" else "NON-IMPORTED"
                    }
                }
                // Sent both to AnalyticsTracker3 and to AnalyticsLogger under its own event name.
                AnalyticsTracker3.logCourseItemClicked(requireContext(), it)
                AnalyticsLogger.logEvent("Store Screen_Store Course Item Click", it, requireContext())
            }
        } catch (e: Exception) {
        }
        // Navigation runs even when the analytics block throws, such as on a null course name,
        // because that exception is swallowed.
        startActivity(Intent(context, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", courseBaseModel.name)
                .putExtra("PARAM_COURSE_ID", courseBaseModel.id))
    }

    // Both icons share this listener and are told apart by view id.
    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_sortType) {
            // Tints the sort icon while the menu is open; the menu's dismiss listener restores it.
            iv_sortType.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorPrimary))
            sortMenu?.show()
        } else if (v?.id == R.id.iv_filter) {
            AnalyticsTracker3.logFilterClicked(activity!!, hashMapOf())
            showFilterDialog()
        }
    }

    companion object {

        /**
         * The "param_tab" key must match the one onAttach reads.
         */
        fun newInstance(tab: TabModel): StoreCoursesFragment {
            val args = Bundle()
            args.putParcelable("param_tab", tab)
            val fragment = StoreCoursesFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
