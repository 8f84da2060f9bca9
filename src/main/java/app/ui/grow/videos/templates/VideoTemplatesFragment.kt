/*
 * Shows a screen of video templates grouped by category. Opening the view asks a shared view model
 * for the category filters. A successful filters load picks a starting category, marks it
 * selected, requests its first page of templates and builds the horizontal category strip.
 * Template pages then arrive through a second observed resource and are appended to, or replace,
 * the vertical list. Scrolling to the end of the list, tapping a category or pulling to refresh
 * each make a new fetch through the same view model call, so the view model's current tag decides
 * which category later pages belong to.
 */
package app.ui.grow.videos.templates

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.core.main.data.analytics.Analytics
import app.ui.binding.FragmentVideoTemplatesBinding
import app.ui.base.PermissionFragment
import app.store.util.isGreaterThan
import app.store.util.toVisibility
import app.core.main.ui.grow.videos.common.adapters.VideoTemplatesAdapter
import app.ui.grow.videos.templates.adapters.CategoryFilterAdapter
import grow.posters.viewmodel.VideoTemplatesViewModel
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import co.classplus.app.data.model.grow.common.MarketingFilterTag
import co.classplus.app.data.model.grow.videos.VideoCollateralFiltersResponse
import co.classplus.app.data.model.grow.videos.VideoTemplate
import co.classplus.app.data.model.videostore.course.Label
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.tutor.grow.common.WrapContentLinearLayoutManager
import co.classplus.app.ui.tutor.grow.videos.GrowVideoPlayActivity
import co.classplus.app.ui.tutor.grow.videos.MyVideosActivity
import co.iron.psvql.R

class VideoTemplatesFragment : PermissionFragment() {

    /**
     * Assigned in initViewModel; any call that reaches it before then throws, since it is
     * lateinit.
     */
    private lateinit var viewModel: VideoTemplatesViewModel
    private var _binding: FragmentVideoTemplatesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private var templatesAdapter = VideoTemplatesAdapter()
    /**
     * One shared instance, so each category strip set up on a filters success attaches this same
     * listener.
     */
    private val touchListener = VideoTemplatesTouchListener()

    companion object {
        private const val PARAM_INITIAL_CATEGORY = "PARAM_INITIAL_CATEGORY"
        private const val SOURCE_FILTER_API = "SOURCE_FILTER_API"
        private const val SOURCE_POSTERS_API = "SOURCE_POSTERS_API"
        // A null category, or one matching no filter, makes the screen start on the first category
        // returned by the filters load.
        fun newInstance(initialCategory: String? = null): VideoTemplatesFragment {
            val bundle = Bundle().apply {
                putString(PARAM_INITIAL_CATEGORY, initialCategory)
            }
            val fragment = VideoTemplatesFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews(view: View) {
        initViewModel()
        setupTemplateList()
        observeViewModel()
        setupRefresh()
    }

    private fun setupTemplateList() {
        templatesAdapter.setOnTemplateClickListener(object :
            VideoTemplatesAdapter.OnTemplateClickListener {
            override fun onTemplateClick(videoTemplate: VideoTemplate) {
                startActivity(
                    GrowVideoPlayActivity.newIntent(
                        requireContext(),
                        videoTemplate,
                        "SOURCE_SCREEN_TEMPLATE",
                        viewModel.currentTag()?.category
                    )
                )
            }
        })

        // The template list uses its own layout manager, while the category strip gets a plain
        // horizontal LinearLayoutManager in setupCategoryFilters.
        binding.rvTemplates.layoutManager = WrapContentLinearLayoutManager(requireContext())
        binding.rvTemplates.adapter = templatesAdapter

        binding.rvTemplates.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.layoutManager != null) {
                    val lastVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // Fires when the last row is visible: with 20 rows, a last visible index of 19
                    // gives 19 + 1 == 20 and requests the next page.
                    if ((lastVisibleItemPosition + 1) == recyclerView.adapter?.itemCount) {
                        // Skipped while a request is running or when no pages are left, so
                        // repeated scroll events do not queue duplicate page requests.
                        if (!viewModel.isLoading() && viewModel.hasMore()) {
                            viewModel.currentTag()?.let {
                                viewModel.fetchTemplates(
                                    category = it.category,
                                    refresh = false
                                )
                            }
                        }
                    }
                }
            }
        })

    }

    private fun observeViewModel() {
        viewModel.filtersResource().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    hideLoading()
                    bindEmblem(
                        emblem = resource.data?.videoFilters?.emblem,
                        userVideoCount = resource.data?.videoFilters?.userVideoCount
                    )
                    // Resolved before the strip is built, so the first page request goes out as
                    // soon as filters arrive.
                    val initialCategory = findInitialCategory(resource.data)
                    val currentTag = initialCategory.first
                    currentTag?.let {
                        viewModel.setCurrentTag(it)
                    }
                    currentTag?.apply {
                        // The tag is flagged before setupCategoryFilters hands the list to
                        // CategoryFilterAdapter, so it is already set when the strip is built.
                        isSelected = true
                        viewModel.fetchTemplates(category, true)
                    }
                    //initialise category
                    resource.data?.videoFilters?.templateCategories?.let {
                        setupCategoryFilters(videoTags = it)
                    }

                    // The strip's layout manager is only assigned inside setupCategoryFilters, so
                    // when there are no categories on the first load this call is skipped through
                    // the safe call.
                    binding.rvTemplateCategories.layoutManager?.scrollToPosition(
                        initialCategory.second
                    )
                    // SOURCE_FILTER_API also shows or hides the category strip, not just the
                    // template list.
                    toggleVisibility(false, SOURCE_FILTER_API)
                }
                Status.ERROR -> {
                    hideLoading()
                    onError(null)
                    toggleVisibility(true, SOURCE_FILTER_API)
                }
                else -> {}
            }
        }

        // This observer is bound to viewLifecycleOwner, like the filters observer above.
        viewModel.templatesResource().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    val size = resource.data?.videoTemplates?.size ?: 0
                    val isToClear = resource.data?.toClear ?: false
                    // A page with templates clears the empty state; isToClear tells the adapter
                    // whether to replace the current rows or append to them.
                    if (size.isGreaterThan(0)) {
                        toggleVisibility(false, SOURCE_POSTERS_API)
                        templatesAdapter.setTemplates(
                            resource.data?.videoTemplates as ArrayList<VideoTemplate>, isToClear
                        )
                    } else {
                        // A page with no templates switches to the empty state.
                        toggleVisibility(true, SOURCE_POSTERS_API)
                    }
                    hideLoading()
                }
                Status.ERROR -> {
                    // The empty state is shown only when nothing is listed yet, so a failed later
                    // page leaves earlier templates on screen.
                    if (!templatesAdapter.itemCount.isGreaterThan(0)) {
                        toggleVisibility(true, SOURCE_POSTERS_API)
                    }
                    hideLoading()
                    onError(null)
                }
                else -> {}
            }
        }
    }

    /**
     * Returns the tag to select and its index in the strip. For example, an argument matching the
     * category at index 3 gives (that tag, 3). No argument or no match gives (first tag, 0), and a
     * missing list gives (null, 0).
     */
    private fun findInitialCategory(data: VideoCollateralFiltersResponse?): Pair<MarketingFilterTag?, Int> {
        val list = data?.videoFilters?.templateCategories
        val initialCategory = arguments?.getString(PARAM_INITIAL_CATEGORY)
        when (initialCategory) {
            null -> return Pair(list?.firstOrNull(), 0)
            else -> {
                list?.forEachIndexed { index, category ->
                    if (category.category == initialCategory) {
                        return Pair(category, index)
                    }
                }
                return Pair(list?.firstOrNull(), 0)
            }
        }
    }

    /**
     * The empty-state view and the template list are always set to opposite visibilities.
     */
    private fun toggleVisibility(isEmptyState: Boolean, tag: String) {
        binding.clNoPosters.root.visibility = isEmptyState.toVisibility()
        binding.rvTemplates.visibility = (!isEmptyState).toVisibility()
        if (tag == SOURCE_FILTER_API) {
            binding.rvTemplateCategories.visibility = (!isEmptyState).toVisibility()
        }
    }

    private fun bindEmblem(emblem: Label?, userVideoCount: Int?) {
        // The My Videos card is shown only when the user video count is above zero.
        binding.clMyVideosPoster.root.visibility = userVideoCount.isGreaterThan(0).toVisibility()
        binding.clMyVideosPoster.root.apply {
            //binding data
            emblem?.let {
                findViewById<TextView>(ViewIds.tvMainHeading).text = it.header
                findViewById<TextView>(ViewIds.tvSubHeading).text = it.subHeader
                // A failure in any colour or image call is logged and stops the remaining styling,
                // but the click handler below is still set.
                try {
                    ImageLoader.setTextColor(findViewById<TextView>(ViewIds.tvMainHeading), it.color, "white")
                    ImageLoader.setTextColor(findViewById<TextView>(ViewIds.tvSubHeading), it.color, "white")
                    ImageLoader.setBackgroundColor(
                        findViewById<ConstraintLayout>(ViewIds.clMyVideos),
                        it.bgColor,
                        "#7E57C2"
                    )
                    ImageLoader.loadImage(
                        findViewById<ImageView>(ViewIds.ivMyVideoLogo),
                        it.iconUrl,
                        R.drawable.ic_my_video_logo
                    )
                } catch (ex: Exception) {
                    ErrorLogger.log(ex)
                }
            }
            setOnClickListener {
                //send analytics
                val map = hashMapOf<String, Any?>()
                map["ACTION"] = "My videos click"
                Analytics.trackAction(map, requireContext())
                //open next screen
                val intent = Intent(requireContext(), MyVideosActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun setupCategoryFilters(videoTags: List<MarketingFilterTag>) {
        binding.rvTemplateCategories.adapter =
            CategoryFilterAdapter(
                videoTags as? ArrayList<MarketingFilterTag>,
                binding.rvTemplateCategories.resources.getColor(R.color.colorPrimary),
                object : CategoryFilterAdapter.OnCategoryClickListener {
                    override fun onCategoryClick(videoTag: MarketingFilterTag, position: Int) {
                        // The fetch uses the tapped tag's category directly, so it does not depend
                        // on setCurrentTag running first. Later page loads read the new current
                        // tag.
                        viewModel.fetchTemplates(videoTag.category, true)
                        viewModel.setCurrentTag(videoTag)
                        //scroll to position
                        val mLayoutManager =
                            binding.rvTemplateCategories.layoutManager as LinearLayoutManager
                        // Brings the tapped category to the start of the strip with a 20-pixel
                        // offset from its left edge.
                        mLayoutManager.scrollToPositionWithOffset(position, 20)

                        val properties = hashMapOf<String, Any?>(
                            "Category" to videoTag.displayName
                        )
                        Analytics.sendEvent("Video_Category selected", properties)
                    }

                })
        // The adapter and layout manager are rebuilt, and listeners added again, each time the
        // filters load succeeds.
        binding.rvTemplateCategories.layoutManager =
            LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
        binding.rvTemplateCategories.addOnScrollListener(
            CategoryScrollListener(
                binding.rvTemplateCategories
            )
        )
        binding.rvTemplateCategories.addOnItemTouchListener(touchListener)

    }

    private fun refreshTemplates() {
        // The initialization check keeps a pull-to-refresh from touching the lateinit view model
        // before initViewModel has run.
        if (this::viewModel.isInitialized && !isProgressShowing()) {
            //find current category
            val category = viewModel.currentTag()?.category
            if (category != null) {
                viewModel.fetchTemplates(category, true)
            } else {
                // With no current category there is nothing to fetch, so the spinner started by
                // the swipe is stopped here.
                hideLoading()
            }

        }
    }

    private fun setupRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            refreshTemplates()
        }
    }

    override fun isProgressShowing(): Boolean {
        return !binding.swipeRefresh.isRefreshing
    }

    override fun showLoading() {
        // The swipe-refresh spinner doubles as the loading indicator for both filters and
        // templates.
        binding.swipeRefresh.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeRefresh.isRefreshing = false
    }

    private fun initViewModel() {
        createComponent().inject(this)
        // Scoped to the activity, so other fragments of the same activity get the same view model
        // and its state outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity(), vmFactory)[VideoTemplatesViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is created here and released in onDestroyView, so it never holds views after
        // they are destroyed.
        _binding = FragmentVideoTemplatesBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the filters load that drives the rest of the screen. It needs viewModel to have
        // been assigned by initViewModel already, or the lateinit access throws.
        viewModel.loadFilters()
    }
}
