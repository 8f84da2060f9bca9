/*
 * Shows a horizontal row of poster filter tags above a two-column poster grid, both fed by a
 * PosterViewModel through two observed LiveData streams. Filter tags are fetched once the view
 * exists, and a successful result picks the initial tag, stores it as the view model's
 * selectedFilterTag and requests the first page of its posters. Tag clicks, pull-to-refresh and
 * the grid's end-of-list paging all read that selected tag to decide which posters to fetch.
 * Errors from either request switch the layout to an empty state through setLoadingState, and the
 * swipe-refresh spinner serves as the loading indicator.
 */
package app.ui.grow.videos.templates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.store.util.isGreaterThan
import app.store.util.toVisibility
import app.tutor.grow.posteredit.PosterAdapter
import app.ui.base.ApiError
import app.ui.base.PermissionFragment
import app.ui.base.Resource
import app.ui.binding.PostersFragmentBinding
import app.ui.grow.videos.templates.adapters.CategoryFilterAdapter
import co.classplus.app.data.model.grow.common.MarketingFilterTag
import co.classplus.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.classplus.app.data.model.grow.posters.PostersModel
import co.classplus.app.ui.base.Status
import co.iron.psvql.R
import grow.posters.viewmodel.PosterViewModel

class PostersFragment : PermissionFragment() {

    private lateinit var viewModel: PosterViewModel
    /**
     * Set only between onCreateView and onDestroyView, and getBinding throws a
     * NullPointerException if used outside that window.
     */
    private var binding: PostersFragmentBinding? = null
    private val getBinding: PostersFragmentBinding
        get() = binding!!
    /**
     * Created with the fragment rather than the view, so loaded posters stay in the same adapter
     * when the view is recreated and setupPostersList attaches it again.
     */
    private var postersAdapter: PosterAdapter? = PosterAdapter()
    private val touchListener = PosterTouchListener()

    companion object {
        private const val PARAM_INITIAL_CATEGORY_ID = "PARAM_INITIAL_CATEGORY_ID"
        private const val SOURCE_FILTER_API = "SOURCE_FILTER_API"
        private const val SOURCE_POSTERS_API = "SOURCE_POSTERS_API"
        // The default -1 means no preferred category, and findInitialTag then falls back to the
        // first tag.
        fun newInstance(initialCategoryId: Int = -1) = PostersFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_INITIAL_CATEGORY_ID, initialCategoryId)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PostersFragmentBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewModel is lateinit and only assigned in setupViewModel, so initViews must have run
        // before this line or it throws.
        viewModel.fetchFilterTags()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initViews(view: View) {
        setupViewModel()
        observeViewModel()
        setupPostersList()
        setupRefresh()
    }

    private fun setupViewModel() {
        createComponent().inject(this)
        // Scoped to the activity, so this view model, with its selected tag and paging state, is
        // shared with anything else in that activity that requests PosterViewModel from the
        // activity's store.
        viewModel = ViewModelProvider(requireActivity(), vmFactory)[PosterViewModel::class.java]
    }

    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so callbacks stop when the view is destroyed
        // and never reach a null binding.
        viewModel.getFilterTags().observe(viewLifecycleOwner, ::onFilterTagsResult)
        viewModel.getPosters().observe(viewLifecycleOwner, ::onPostersResult)
    }

    private fun setupRefresh() {
        getBinding.root.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
            setOnRefreshListener {
                onRefreshRequested()
            }
        }
    }

    /**
     * The swipe is ignored unless isProgressShowing() reports false and the view model has already
     * been assigned.
     */
    private fun onRefreshRequested() {
        if (isProgressShowing().not()) {
            // Refresh reloads the current tag from the start (true). Without a selected tag, the
            // filter tags are loaded again.
            if (::viewModel.isInitialized) {
                val selectedTag = viewModel.selectedFilterTag
                if (selectedTag != null) {
                    viewModel.fetchPosters(selectedTag.id, true)
                } else {
                    viewModel.fetchFilterTags()
                }
            }
        }
    }

    // Returns the tag matching the initial category argument with its index, else the first tag
    private fun findInitialTag(data: PosterFilterTagsResponseModel?): Pair<MarketingFilterTag?, Int> {
        val filterTags = data?.getMarketingFilterTags() ?: return Pair(null, 0)
        val initialTagId = arguments?.getInt(PARAM_INITIAL_CATEGORY_ID) ?: -1
        if (initialTagId == -1) return Pair(filterTags.firstOrNull(), 0)
        // For tags with ids 4, 7 and 9 and an initial id of 7, this returns tag 7 with index 1. An
        // id of 12 matches nothing and falls through to tag 4 at index 0.
        filterTags.forEachIndexed { index, tag ->
            if (tag.id == initialTagId) {
                return Pair(tag, index)
            }
        }
        return Pair(data?.marketingFilterTags?.firstOrNull(), 0)
    }

    private fun onFilterTagsResult(resource: Resource<PosterFilterTagsResponseModel>) {
        when (resource.status) {
            Status.LOADING -> showLoading()
            Status.SUCCESS -> {
                hideLoading()
                // The initial tag is marked selected before the tag list reaches setupFilterTags,
                // and its first page is requested with true so the poster list starts over.
                val initialTagRes = findInitialTag(resource.data)
                initialTagRes.first?.let {
                    viewModel.selectedFilterTag = it
                    it.isSelected = true
                    viewModel.fetchPosters(it.id, true)
                }
                resource.data?.getMarketingFilterTags()?.let { setupFilterTags(it) }
                // Runs after setupFilterTags has set the layout manager, so the horizontal row
                // scrolls to the initial tag's index. With no layout manager the safe call does
                // nothing.
                getBinding.rvFilters.layoutManager
                    ?.scrollToPosition(initialTagRes.second)
                setLoadingState(false, SOURCE_FILTER_API)
            }

            Status.ERROR -> {
                hideLoading()
                onError((resource.error as? ApiError)?.exception?.getErrorMessage())
                // With true, setLoadingState shows the empty state and hides both the posters grid
                // and the filter row, since no tags could be loaded.
                setLoadingState(true, SOURCE_FILTER_API)
            }

            else -> {}
        }
    }

    private fun onPostersResult(resource: Resource<PostersModel>) {
        when (resource.status) {
            Status.LOADING -> showLoading()
            Status.SUCCESS -> {
                setLoadingState(false, SOURCE_POSTERS_API)
                hideLoading()
                resource.data?.run {
                    // Items and the response's toClear flag go to the adapter unchanged, and
                    // setItems decides what is cleared.
                    postersAdapter?.setItems(data, toClear)
                }
            }

            Status.ERROR -> {
                hideLoading()
                // The empty state appears only when the adapter does not report more than zero
                // items, so a failed next-page request leaves the posters already shown in place.
                if (!postersAdapter?.itemCount.isGreaterThan(0)) {
                    setLoadingState(true, SOURCE_POSTERS_API)
                }
                onError((resource.error as? ApiError)?.exception?.getErrorMessage())
            }

            else -> {}
        }
    }

    override fun showLoading() {
        getBinding.root.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = true
    }

    override fun hideLoading() {
        getBinding.root.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    override fun isProgressShowing(): Boolean {
        return getBinding.root.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing.not()
    }

    /**
     * true shows the empty state and hides the posters grid, and false does the reverse. The
     * filter row follows the same switch only for SOURCE_FILTER_API, so a poster error never hides
     * the tags.
     */
    private fun setLoadingState(value: Boolean, source: String) {
        getBinding.emptyState.root.visibility = value.toVisibility()
        getBinding.postersRecyclerView.visibility = (!value).toVisibility()
        if (source == SOURCE_FILTER_API) {
            getBinding.rvFilters.visibility = (!value).toVisibility()
        }
    }

    private fun setupFilterTags(filterTags: List<MarketingFilterTag>) {
        getBinding.rvFilters.also { rv ->
            rv.layoutManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL, false
            )
            rv.adapter = CategoryFilterAdapter(
                filterTags = filterTags as? ArrayList<MarketingFilterTag>,
                accentColor = rv.resources.getColor(R.color.colorPrimary),
                clickListener = object : CategoryFilterAdapter.OnCategoryClickListener {
                    override fun onCategoryClick(tag: MarketingFilterTag, position: Int) {
                        // Requests the tapped tag's posters from the start and stores the tag for
                        // refresh and paging. The row then scrolls so the tapped tag sits 20
                        // pixels from its start.
                        viewModel.fetchPosters(tag.id, true)
                        viewModel.selectedFilterTag = tag
                        (getBinding.rvFilters.layoutManager as LinearLayoutManager)
                            .scrollToPositionWithOffset(position, 20)
                    }
                }
            )
            rv.addOnScrollListener(FilterTagsScrollListener(rv))
            rv.addOnItemTouchListener(touchListener)
        }
    }

    private fun setupPostersList() {
        getBinding.postersRecyclerView.also { rv ->
            rv.layoutManager = GridLayoutManager(requireContext(), 1).apply {
                spanCount = 2
            }
            rv.adapter = postersAdapter
            // Loads the next page once the last poster becomes visible
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // True only when the last visible position is the adapter's last index, for
                    // example position 19 of 20 items. A missing layout manager or adapter counts
                    // as false.
                    if (recyclerView.layoutManager?.let {
                            val lastItem = (it as GridLayoutManager).findLastVisibleItemPosition()
                            recyclerView.adapter?.let { adapter -> (lastItem + 1 == adapter.itemCount) }
                        } == true
                    ) {
                        // isLoading keeps repeated scroll events from stacking requests, and
                        // hasMore stops paging after the last page. false asks for the next page
                        // of the selected tag instead of restarting.
                        if (!viewModel.isLoading && viewModel.hasMore) {
                            viewModel.selectedFilterTag?.let {
                                viewModel.fetchPosters(it.id, false)
                            }
                        }
                    }
                }
            })
        }
    }

}
