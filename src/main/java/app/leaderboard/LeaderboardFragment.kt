/*
 * Shows a ranked leaderboard for a test, batch test or course, loaded page by page through an
 * injected presenter that calls back into the LeaderboardView methods here. Bundle arguments set
 * by the companion factories pick the mode and ids in initViews, and loadLeaderboard routes each
 * load, refresh or scroll-triggered page to the matching presenter call. Results are appended to
 * both a local list and the adapter. In institute mode a bottom-sheet filter of batches, built
 * once the presenter delivers batch names, commits its choice into selectedFilterIds and reloads
 * from scratch. The host activity, if it implements LeaderboardListener, is told when sharing is
 * possible, and sharingContent renders the top rows into an image.
 */
package app.leaderboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.store.util.decoration.DividerItemDecoration
import app.ui.base.PermissionFragment
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.leaderboard.Leaderboard
import co.classplus.app.data.model.leaderboard.WhatsAppSharingContent
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialog

import javax.inject.Inject

class LeaderboardFragment: PermissionFragment(), LeaderboardView {
    /**
     * Injected in initPresenter via createComponent, so it is unusable before onCreateView has
     * run.
     */
    @Inject
    lateinit var presenter: LeaderboardPresenter<LeaderboardView>
    /**
     * Stays null unless the host context implements LeaderboardListener, in which case sharing
     * updates go nowhere.
     */
    private var listener: LeaderboardListener? = null
    var type: String? = null
    /**
     * The id fields default to -1 and keep it when the matching argument key is absent.
     */
    var testId = -1
    var courseId = -1
    var contentId = -1
    var filterState:Int = 0
    var limit = -1
    /**
     * Mirrors whether the filter adapter is in select-all state and decides which label the
     * select-all toggle shows.
     */
    var allSelected:Boolean = false
    var batchTestId = -1
    private var batchId = -1
    private var adapter: LeaderboardAdapter? = null
    private var leaderboardItems: ArrayList<Leaderboard> = arrayListOf()

    /**
     * The committed batch filter sent with each test fetch; it changes only when the filter
     * dialog's apply button is pressed.
     */
    var selectedFilterIds: HashSet<Int> = hashSetOf()
    private var filterDialog: BottomSheetDialog? = null
    private var filterBatches: ArrayList<NameId> = arrayListOf()
    private var filterAdapter: FilterAdapter? = null
    val sharingContent: WhatsAppSharingContent
        get() {
            // Each read renders a fresh bitmap, which is null when the list has no rows.
            return WhatsAppSharingContent(captureLeaderboardBitmap(), presenter.sharingText())
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LeaderboardListener) {
            this.listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_leader_board, container, false)
        // Injection and attach happen before the view is returned, so the presenter is ready for
        // any later view setup.
        initPresenter(view)
        return view
    }

    override fun initViews(view: View) {
        // Every lookup below goes through requireView(), which throws unless the fragment's view
        // already exists.
        val b = arguments
        if (b != null) {
            type = b.getString("PARAM_TYPE_VIEW")
            testId = b.getInt("PARAM_TEST_ID", -1)
            batchTestId = b.getInt("PARAM_BATCH_TEST_ID", -1)
            limit = b.getInt("PARAM_LIMIT", -1)
            courseId = b.getInt("PARAM_COURSE_ID", -1)
            contentId = b.getInt("PARAM_CONTENT_ID", -1)
            // Only institute mode shows the filter strip; the batch list and dialog come later
            // through showFilterBatches.
            if(type == "INSTITUTE") {
                requireView().findViewById<LinearLayout>(R.id.ll_filters).visibility = View.VISIBLE
                val tv_filter = requireView().findViewById<TextView>(R.id.tv_filters)
                tv_filter.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_filter_outline,0)
            }
            else requireView().findViewById<LinearLayout>(R.id.ll_filters).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_filters).setOnClickListener {
            // filterDialog stays null until showFilterBatches builds it, so taps before then do
            // nothing.
            filterDialog?.show()
        }

        adapter = LeaderboardAdapter(requireContext(), arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).layoutManager = LinearLayoutManager(context)

        val dividerItemDecoration = DividerItemDecoration(ContextCompat.getDrawable(requireActivity(), R.drawable.divider)!!)
        requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).addItemDecoration(dividerItemDecoration)
        filterAdapter = FilterAdapter()

        // The first page is requested as an append, not a clear, because the list starts empty.
        loadLeaderboard(false, limit)

        requireView().findViewById<RecyclerView>(R.id.rv_leaderboard)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Adding one turns a zero-based position into a count: last visible position
                    // 19 gives 20, which matches an adapter holding 20 rows and triggers the next
                    // page.
                    val lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager)
                        .findLastVisibleItemPosition() + 1
                    // Loading and hasMore are checked so a fling that keeps hitting the bottom
                    // does not queue duplicate requests.
                    if (lastVisibleItem == requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).adapter?.itemCount && !presenter.isLoading() && presenter.hasMore()) {
                        if (presenter.hasNextInstitutePage()) loadLeaderboard(false, limit)
                        else if (type.equals("COURSE") && presenter.hasNextCoursePage()) loadLeaderboard(false, limit)
                    }
                }
            })

        // Refresh reloads from scratch with clearing, then drops the spinner at once;
        // showRefreshing and hideRefreshing manage it while the presenter works.
        requireView().findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout).setOnRefreshListener {
            loadLeaderboard(true, limit)
            requireView().findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout).isRefreshing = false
        }
    }

    override fun onDestroyView() {
        // Detaching before super stops presenter callbacks from touching a view that is being torn
        // down.
        presenter.detachView()
        super.onDestroyView()
    }

    private fun initPresenter(view: View) {
        createComponent()?.inject(this)
        presenter.attachView(this)
    }

    private fun loadLeaderboard(shouldClear: Boolean, limit:Int) {
        // Institute mode sends -1 as the batch test id, batch mode sends its own; course mode
        // ignores limit and filters; any other type, including null, loads nothing.
        when (type) {
            "INSTITUTE" -> {
                presenter.fetchLeaderboard(shouldClear, testId, -1, batchIds = selectedFilterIds, limit = limit)
            }

            "COURSE" -> {
                presenter.fetchCourseLeaderboard(shouldClear, courseId, contentId)
            }

            "BATCH" -> {
                presenter.fetchLeaderboard(shouldClear, testId, batchTestId, batchIds = selectedFilterIds, limit = limit)
            }
        }
    }

    override fun onLeaderboardLoaded(shouldClear: Boolean, leaderboards: ArrayList<Leaderboard>) {
        // Clears the loading flag that the scroll listener checks before asking for another page.
        presenter.setLoading(false)
        if (shouldClear) {
            // Adapter and local list are both cleared so the two stay in step after a refresh or a
            // filter change.
            adapter?.clear()
            leaderboardItems.clear()
        }
        leaderboardItems.addAll(leaderboards)
        // The empty check uses the accumulated list, so a later empty page after 20 rows keeps the
        // list visible and shows no empty state.
        if (leaderboardItems.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_no_students).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_no_students).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).visibility = View.VISIBLE
            // Only the new page goes to the adapter, since it already holds the earlier rows.
            adapter?.addItems(leaderboards)
        }
    }

    override fun showRefreshing() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout) != null) {
            // The state is set only when it differs, so repeated calls are harmless.
            if (!requireView().findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout).isRefreshing = true
            }
        }
    }

    override fun hideRefreshing() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout) != null) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout).isRefreshing = false
            }
        }
    }

    override fun onSharingStateChanged(isSharing: Boolean) {
        // Sharing is reported as allowed only when the presenter has non-null sharing text.
        listener?.onSharingChanged(presenter.sharingText() != null, isSharing)
    }

    // Draws at most the first five rows of the list into one bitmap for sharing.
    private fun captureLeaderboardBitmap(): Bitmap? {
        val leaderboardAdapter = requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).adapter ?: return null
        var itemCount = leaderboardAdapter.itemCount
        // Clamps the count: 3 rows stay 3, 7 rows become 5, and 0 returns null on the next line.
        itemCount = if (itemCount > 4) 5 else itemCount
        if (itemCount < 1) return null

        // One holder of view type 0 is created off-screen and reused for every row, so the visible
        // list is left untouched.
        val viewHolder = leaderboardAdapter.createViewHolder(requireView().findViewById<RecyclerView>(R.id.rv_leaderboard),
            0)
        leaderboardAdapter.onBindViewHolder(viewHolder, 0)
        // Width is fixed to the list's width and height left free, so the row reports its natural
        // height.
        viewHolder.itemView.measure(
            View.MeasureSpec.makeMeasureSpec(requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        viewHolder.itemView.layout(0, 0,
            viewHolder.itemView.measuredWidth, viewHolder.itemView.measuredHeight)

        // Every slice is given row 0's measured height: with rows of 120 px and 5 rows the bitmap
        // is 600 px tall.
        val bitmap = Bitmap.createBitmap(
            requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).measuredWidth,
            itemCount * viewHolder.itemView.measuredHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // A white fill sits behind any transparent parts of the rows.
        canvas.drawColor(Color.WHITE)
        val paint = Paint()
        var heightCounter = 0
        // The cache is built, drawn and destroyed for each row so the next binding gets a new
        // snapshot instead of the old one.
        viewHolder.itemView.isDrawingCacheEnabled = true
        viewHolder.itemView.buildDrawingCache()
        canvas.drawBitmap(viewHolder.itemView.drawingCache, 0f, 0f, paint)
        heightCounter += viewHolder.itemView.measuredHeight
        viewHolder.itemView.isDrawingCacheEnabled = false
        viewHolder.itemView.destroyDrawingCache()

        for (i in 1 until itemCount) {
            // Rebinding does not re-measure, so later rows are drawn at row 0's size, one below
            // another via heightCounter.
            leaderboardAdapter.onBindViewHolder(viewHolder, i)
            viewHolder.itemView.isDrawingCacheEnabled = true
            viewHolder.itemView.buildDrawingCache()
            canvas.drawBitmap(viewHolder.itemView.drawingCache, 0f, heightCounter.toFloat(), paint)
            heightCounter += viewHolder.itemView.measuredHeight
            viewHolder.itemView.isDrawingCacheEnabled = false
            viewHolder.itemView.destroyDrawingCache()
        }
        return bitmap
    }

    /**
     * Implemented by the hosting activity, if at all, to learn whether sharing is allowed and in
     * progress.
     */
    interface LeaderboardListener {
        fun onSharingChanged(isSharingAllowed: Boolean, isSharing: Boolean)
    }

    private fun showFilterDialog() {
        // Builds the dialog once and keeps it; afterwards the filter button only shows it again.
        filterDialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_payment_filters, null)
        val tvFilterHeading = view.findViewById<TextView>(R.id.tv_heading)
        tvFilterHeading.text=getString(R.string.filters)
        view.findViewById<TextView>(R.id.tv_batches_count).setText(getString(R.string.batches))
        val applyBtn = view.findViewById<TextView>(R.id.btn_apply_payment_filter)
        val tvSelectAll=view.findViewById<TextView>(R.id.tv_select_all)
        val tvClearAll=view.findViewById<TextView>(R.id.tv_clear_all)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        view.findViewById<LinearLayout>(R.id.ll_date).visibility = View.GONE
        val batchesRv = view.findViewById<RecyclerView>(R.id.rv_batches)

        filterAdapter?.setSelectionListener(object : FilterAdapter.FilterSelectionListener {
            // The adapter reports select-all changes so the toggle label and allSelected follow
            // row-by-row taps too.
            override fun onSelectAllChanged(isAllSelected: Boolean) {
                if (isAllSelected) {
                    allSelected = true
                    tvSelectAll.text=getString(R.string.deselect_all_caps)
                } else {
                    allSelected = false
                    tvSelectAll.text= getString(R.string.select_all_caps)
                }
            }

            override fun onFilterCountChanged(count: Int) {
                if(count > 0) {
                    // With 3 batches ticked the heading becomes the filters_with_size text
                    // formatted with 3; at 0 it falls back to the plain title.
                    tvFilterHeading.text = String.format(getString(R.string.filters_with_size), count)
                }
                else{
                    tvFilterHeading.text=getString(R.string.filters)
                }
            }
        })
        // On each show the adapter is reset to the committed selectedFilterIds, so ticks that were
        // never applied are dropped when the sheet reopens.
        filterDialog?.setOnShowListener {
            if (allSelected)
                tvSelectAll.text = getString(R.string.deselect_all_caps)
            else tvSelectAll.text = getString(R.string.select_all_caps)
            filterAdapter?.reset()
            filterAdapter?.setSelectedIds(selectedFilterIds)
        }

        // Flips between select all and deselect all; nothing is committed or loaded until apply.
        tvSelectAll.setOnClickListener {
            if(allSelected) {
                tvSelectAll.text = getString(R.string.select_all_caps)
                allSelected = false
                filterAdapter?.deselectAll()
            }
            else{
                tvSelectAll.text = getString(R.string.deselect_all_caps)
                allSelected = true
                filterAdapter?.selectAll()
            }
        }

        applyBtn.setOnClickListener {
            // The adapter's ticks become the committed filter, replacing the old set rather than
            // merging with it.
            val selectedIds = filterAdapter?.getSelectedIds()
            selectedFilterIds.clear()
            selectedIds?.let { it1 -> selectedFilterIds.addAll(it1) }
            // A non-empty filter marks the filter button with a blue text and dotted icon; an
            // empty one restores the plain outline.
            if(selectedFilterIds.size > 0) {
                requireView().findViewById<TextView>(R.id.tv_filters).setTextColor(ContextCompat.getColor(requireContext(), R.color.royalblue))
                requireView().findViewById<TextView>(R.id.tv_filters).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_filter_green_dot_color_blue,0)
            }
            else{
                requireView().findViewById<TextView>(R.id.tv_filters).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecondaryText))
                requireView().findViewById<TextView>(R.id.tv_filters).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_filter_outline,0)
            }
            // Reloads with clearing so rows from the old filter are not mixed with the new ones.
            loadLeaderboard(true,limit)

            filterDialog?.cancel()
        }
        // Clears ticks in the adapter only; the committed filter and the list stay as they are
        // until apply.
        tvClearAll.setOnClickListener {
            tvFilterHeading.text = getString(R.string.filters)
            filterState=0
            filterAdapter?.deselectAll()
        }
        // Closing cancels without applying, so the next show restores the committed selection.
        ivClose.setOnClickListener { filterDialog?.cancel() }

        // Nested scrolling is off so the batch list scrolls with the bottom sheet rather than on
        // its own.
        batchesRv.isNestedScrollingEnabled = false
        batchesRv.adapter = filterAdapter
        batchesRv.layoutManager = LinearLayoutManager(activity)

        filterDialog?.setContentView(view)
    }

    override fun showFilterBatches(batches: ArrayList<NameId>) {
        // Case-sensitive, and false when type is null.
        val institute = "INSTITUTE".equals(type, false)
        if (institute) {
            if (batches.isEmpty())
                requireView().findViewById<TextView>(R.id.tv_filters).visibility = View.GONE
            else if(filterBatches.isEmpty()) {
                filterBatches.addAll(batches)
                requireView().findViewById<TextView>(R.id.tv_filters).visibility = View.VISIBLE
                filterAdapter?.setBatches(batches)
                showFilterDialog()
            }
        }
        else requireView().findViewById<TextView>(R.id.tv_filters).visibility = View.GONE
    }

    companion object {
        /**
         * Leaves limit, batch test id, course and content ids at -1 in initViews.
         */
        fun newTestInstance(type: String, testId: Int): LeaderboardFragment {
            val fragment = LeaderboardFragment()
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", type)
            args.putInt("PARAM_TEST_ID", testId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Same as newTestInstance but adds the batch test id that batch mode passes to the
         * presenter.
         */
        fun newBatchTestInstance(type: String, testId: Int, batchTestId: Int): LeaderboardFragment {
            val fragment = LeaderboardFragment()
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", type)
            args.putInt("PARAM_TEST_ID", testId)
            args.putInt("PARAM_BATCH_TEST_ID", batchTestId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Adds a limit, which the test modes pass on to the presenter with each fetch.
         */
        fun newLimitedBatchTestInstance(limit: Int, type: String, testId: Int, batchTestId: Int): LeaderboardFragment {
            val fragment = LeaderboardFragment()
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", type)
            args.putInt("PARAM_TEST_ID", testId)
            args.putInt("PARAM_LIMIT", limit)
            args.putInt("PARAM_BATCH_TEST_ID", batchTestId)
            fragment.arguments = args
            return fragment
        }
        /**
         * Sets no test ids; course mode fetches by course and content id only, and loadLeaderboard
         * does not pass this limit for that type.
         */
        fun newCourseInstance(limit: Int, contentId:Int, courseId: Int, type: String): LeaderboardFragment {
            val fragment = LeaderboardFragment()
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", type)
            args.putInt("PARAM_LIMIT", limit)
            args.putInt("PARAM_COURSE_ID", courseId)
            args.putInt("PARAM_CONTENT_ID", contentId)
            fragment.arguments = args
            return fragment
        }
    }
}
