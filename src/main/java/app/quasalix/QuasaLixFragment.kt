/*
 * Shows a course's pending content updates in a list, lets the user accept them, and opens each
 * listed item in the matching viewer. onAttach reads the course id and requires the host to
 * implement FragmentListener, onCreateView inflates the binding and builds the view model, and
 * initViews then fetches, observes and sets up the list. Fetch and accept results come back
 * through two view model LiveData streams and drive the loading, empty and content layouts and the
 * adapter's items. Reaching the bottom of the scroll view fetches again while the view model
 * reports more items, and a successful accept refetches and sends a local refresh broadcast.
 */
package app.quasalix

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.course.content.detail.ContentActionHelper
import app.deeplink.DateUtils
import app.deeplink.SourceTypeUtils
import app.ui.base.PermissionFragment
import app.ui.base.Resource
import app.ui.binding.FragmentQuasaLixBinding
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.data.model.videostore.contentupdates.GetQuasaLixModel.CourseUpdateBaseModel
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.classplus.app.ui.common.pdfview.PdfViewerActivity
import co.classplus.app.ui.student.cms.instructions.InstructionsActivity
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity
import co.classplus.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.classplus.app.utils.AppConstants
import co.classplus.app.utils.Utility
import co.iron.psvql.R
import java.util.ArrayList

class QuasaLixFragment : PermissionFragment(), ContentActionHelper.AdapterListener {

    private var courseName: String? = ""

    /**
     * Starts at -1, which fetchUpdates treats as no course; onAttach replaces it with the
     * "course_id" argument, and Bundle.getInt gives 0 when that key is absent, which passes the -1
     * check.
     */
    private var courseId: Int? = -1

    /**
     * Built in setupRecyclerView only when courseId is non-null; showMetaData pushes each page of
     * updates into it.
     */
    private var adapter: ContentActionHelper? = null

    private lateinit var viewModel: QuasaLixViewModel

    private lateinit var binding: FragmentQuasaLixBinding

    /**
     * Set in onAttach; onContentAdded dereferences it with !!, so it must only run while attached.
     */
    private var listener: FragmentListener? = null

    override fun onContentOptionSelected(
        contentModel: ContentBaseModel,
        isLongClicked: Boolean
    ) {
    }
    /**
     * Hands the item to the host with its id narrowed to Int, the host's batch id and this
     * course's id; throws if courseId or the content name is null.
     */
    override fun onContentAdded(contentModel: ContentBaseModel) {
        listener!!.addContent(
            contentId = contentModel.id.toInt(),
            batchId = listener!!.getBatchId(),
            courseId = courseId!!,
            courseName = contentModel.name!!
        )
    }

    override fun onContentAction(contentModel: ContentBaseModel, isAdd: Boolean) {
        onContentOptionSelected(contentModel, isAdd)
    }
    override fun onContentShare(context: Context, contentModel: ContentBaseModel) {

    }
    override fun onContentPreview(contentBaseModel: ContentBaseModel) {

    }

    override fun openPdf(contentModel: ContentBaseModel) {
        startActivity(
            Intent(context, PdfViewerActivity::class.java)
                .putExtra("PARAM_DOC_URL", contentModel.url)
        )
    }

    /**
     * Native tests open the instructions screen with the test id and CMS access token; any other
     * value of isTestNative loads testUrl in a web view.
     */
    override fun openTest(contentModel: ContentBaseModel, isStudent: Boolean) {
        if (contentModel.isTestNative == AppConstants.STATUS.YES.value) {
            startActivity(
                Intent(context, InstructionsActivity::class.java)
                    .putExtra("PARAM_TEST_ID", contentModel.testId)
                    .putExtra("PARAM_CMS_ACT", contentModel.cmsAccessToken)
            )
        } else {
            startActivity(
                Intent(context, CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", contentModel.testUrl)
            )
        }
    }

    override fun openContent(contentModel: ContentBaseModel) {
        // The source type is stamped as course before routing, so every player branch below
        // receives it.
        contentModel.sourceType = SourceTypeUtils.toSourceType(AppConstants.ENTITY_TYPE.COURSE.value)
        // The comparison is case-sensitive, and a null videoType matches neither named type, so it
        // falls to the last branch.
        if (contentModel.videoType
                .equals(Utility.VIDEO_TYPE.YOUTUBE.type, ignoreCase = false)
        ) {
            // The YouTube player gets a video id extracted from the content URL, with suggestions
            // hidden.
            startActivity(
                Intent(context, PlayVideoActivity::class.java)
                    .putExtra("PARAM_SOURCE", "Course")
                    .putExtra("PARAM_SOURCE_ID", courseId.toString())
                    .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    .putExtra(
                        "PARAM_VIDEO_ID",
                        DateUtils.getId(contentModel.url)
                    )
            )
        } else if (contentModel.videoType.equals(Utility.VIDEO_TYPE.EXO_HOSTED.type, ignoreCase = false)) {
            // A video whose saved position equals its full length restarts from 0, e.g. lastSeek
            // 60000 with durationInMiliSecond 60000 becomes 0 instead of resuming at the end.
            if (contentModel.lastSeek != null && contentModel.lastSeek == contentModel.durationInMiliSecond) contentModel.lastSeek =
                0
            contentModel.courseId = courseId ?: -1
            // Launched for a result with request code 71.
            startActivityForResult(
                OnlineExoPlayerActivity.createIntent(
                    requireContext(),
                    contentModel,
                    1
                ),
                71
            )
        } else {
            // Any other video type takes the same path as hosted videos: reset a finished
            // position, attach the course id, and open the online player.
            if (contentModel.lastSeek != null && contentModel.lastSeek == contentModel.durationInMiliSecond) contentModel.lastSeek =
                0
            contentModel.courseId = courseId ?: -1
            startActivityForResult(
                OnlineExoPlayerActivity.createIntent(
                    requireContext(),
                    contentModel,
                    1
                ),
                71
            )
        }
    }

    /**
     * The clicked view is not used; the outcome arrives through the accept LiveData and is handled
     * by handleAcceptState.
     */
    private fun onUpdateClick(courseId: Int, view: View) {
        viewModel.acceptUpdates(courseId)
    }

    override fun onRefresh() {
        fetchUpdates()
    }

    private fun checkLoadMore() {
        // Distance between the list's bottom edge and the viewport's bottom edge, e.g. bottom
        // 2000, height 1500, scrollY 500 gives 0; only an exact 0 counts as the bottom.
        val diff: Int =
            (binding.nestedScrollView
                .findViewById<View>(R.id.rv_updates).bottom - (binding.nestedScrollView.height + binding.nestedScrollView.scrollY));
        if (diff == 0) {
            // Scrolled to the bottom: load the next page if one is available
            if (!viewModel.isLoading() && viewModel.hasMoreItems()) {
                fetchUpdates()
            }
        }
    }

    /**
     * A null resource falls to the else branch, and a success whose data is not a
     * CourseUpdateBaseModel only hides the loader.
     */
    private fun handleUpdatesState(y: Resource<*>?) {
        when (y?.status) {
            Status.LOADING -> showLoading()
            Status.SUCCESS -> {
                hideLoading()
                val data = y.data
                if (data is CourseUpdateBaseModel) {
                    showUpdates(data)
                }
            }
            Status.ERROR -> hideLoading()
            else -> {}
        }
    }

    /**
     * Any Boolean payload, true or false, is treated as an accepted update; other data only hides
     * the loader.
     */
    private fun handleAcceptState(y: Resource<*>?) {
        when (y?.status) {
            Status.LOADING -> showLoading()
            Status.SUCCESS -> {
                hideLoading()
                val data = y.data
                if (data is Boolean) {
                   onUpdatesAccepted()
                }
            }
            Status.ERROR -> hideLoading()
            else -> {}
        }
    }

    companion object {

        /**
         * The id goes under "course_id", the key onAttach reads back into courseId.
         */
        fun newInstance(courseId: Int, courseName: String): QuasaLixFragment {
            val args = Bundle()
            args.putInt("course_id", courseId)
            args.putString("PARAM_COURSE_NAME", courseName)
            val fragment = QuasaLixFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A swipe-to-refresh gesture runs the same fetch as the initial load.
     */
    override fun initViews(view: View) {
        binding.swipeRefresh.setOnRefreshListener {
            onRefresh()
        }
        fetchUpdates()
        observeViewModel()
        setupRecyclerView()
    }

    override fun onContentSelected(contentModel: ContentBaseModel) {
        openContent(contentModel)
    }

    /**
     * Skips the request while courseId is null or -1; each accepted fetch also rebinds the accept
     * button to the id captured here, so the button does nothing until a fetch has run.
     */
    private fun fetchUpdates() {
        courseId?.let {
            if (it != -1) {
                viewModel.fetchQuasaLix(it)
                binding.btnAccept.setOnClickListener { view -> onUpdateClick(it, view) }
            }
        }
    }

    /**
     * Dependency injection runs here, before onCreateView reads vmFactory to build the view model.
     */
    private fun setupView(view: View) {
        createComponent().inject(this)
        setParentView(view as ViewGroup)
    }

    private fun setupRecyclerView() {
        // With nested scrolling off, the outer NestedScrollView does all scrolling, which is why
        // load-more watches that view instead of the list.
        ViewCompat.setNestedScrollingEnabled(binding.rvUpdates, false)
        adapter = courseId?.let {
            ContentActionHelper(
                contentItems = ArrayList(),
                fragment = this,
                canDownload = true,
                canUpdate = viewModel.isUpdateAllowed(),
                courseId = it
            )
        }
        binding.rvUpdates.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvUpdates.adapter = adapter
        // Every scroll change of the outer view checks whether the bottom has been reached.
        binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
            checkLoadMore()
        }
    }

    private fun showMetaData(data: CourseUpdateBaseModel) {
        // The date is reformatted between the two string-resource patterns only when lastModified
        // is present and non-empty; otherwise tvDate keeps its previous text.
        if (!TextUtils.isEmpty(data.metaData?.lastModified)) {
            data.metaData?.lastModified?.let {
                binding.tvDate.text = DateUtils.formatDate(
                    it,
                    getString(R.string.date_format_Z_gmt),
                    getString(R.string.date_format_date_month_year)
                )
            }
        }
        // A null count is formatted by %d as the text "null", not as 0.
        binding.tvVideos.text = String.format(
            "%d\nVideo(s)",
            data.metaData?.resources?.videos
        )
        binding.tvFiles.text = String.format(
            "%d\nFile(s)",
            data.metaData?.resources?.files
        )
        binding.tvTests.text = String.format(
            "%d\nTest(s)",
            data.metaData?.resources?.tests
        )
        // Replaces the adapter's items with this response's updates.
        adapter?.setItems(data.contentUpdates)
    }

    private fun showUpdates(data: CourseUpdateBaseModel) {
        // Stops the refresh spinner that a swipe started.
        if (binding.swipeRefresh.isRefreshing == true) {
            binding.swipeRefresh.isRefreshing = false
        }
        // An empty update list shows the empty layout and leaves the counts and adapter items from
        // the previous response in place.
        if (data.contentUpdates.isEmpty()) {
            binding.layoutLoading.loadingView.visibility = View.GONE
            binding.layoutEmpty.visibility = View.VISIBLE
            binding.layoutContent.visibility = View.GONE
        } else {
            binding.layoutLoading.loadingView.visibility = View.GONE
            binding.layoutEmpty.visibility = View.GONE
            binding.layoutContent.visibility = View.VISIBLE
            showMetaData(data)
        }
    }

    private fun onUpdatesAccepted() {
        // The analytics event is logged only when updates are allowed; the refetch and broadcast
        // always run.
        if (viewModel.isUpdateAllowed()) {
            AppConstants.logEvent(requireContext(), "Updates accept")
        }
        fetchUpdates()
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // Tells local receivers registered for this action to reload their content after the
        // accept.
        localBroadcastManager.sendBroadcast(Intent("INTENT_FILTER_REFRESH_CONTENT"))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement FragmentListener fails immediately with a
        // RuntimeException.
        listener = context as? FragmentListener
            ?: throw RuntimeException("$context must implement QuasaLixFragment.FragmentListener")
        arguments?.let {
            courseId = it.getInt("course_id")
        }
    }

    /**
     * Order matters: the binding must exist before setupView injects and sets the parent view, and
     * the view model is created before initViews uses it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentQuasaLixBinding.inflate(inflater, container, false)
        val view: View = binding.root
        setupView(view)
        viewModel = ViewModelProvider(this, vmFactory).get(
            QuasaLixViewModel::class.java
        )
        return view
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner ties these observers to the view's lifecycle, so a
        // recreated view does not add a second set.
        viewModel.getQuasaLixLiveData().observe(viewLifecycleOwner) {
            handleUpdatesState(it)
        }
        viewModel.getAcceptUpdatesLiveData().observe(viewLifecycleOwner) {
            handleAcceptState(it)
        }
    }

    /**
     * Implemented by the hosting context: it supplies the batch id and performs the add when an
     * item is added from the list.
     */
    interface FragmentListener {


        fun getBatchId(): Long

        fun addContent(contentId: Int, batchId: Long, courseId: Int, courseName: String)
    }
}
