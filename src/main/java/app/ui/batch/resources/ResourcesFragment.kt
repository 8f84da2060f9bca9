/*
 * Shows a paged, searchable and sortable list of folders and videos, either for one batch or, when
 * the free-resource argument is set, for free study material. Arguments from newInstance fill the
 * view model in initViews, which then shapes the header by role and wires menus, search, scroll
 * paging and LiveData observers. Every list change goes through reloadData, which clears the
 * adapter, resets the view model and calls onPermissionDenied to fetch the first page. Results
 * come back through the observers into showFreeResources. Edits happen in other activities and
 * come back through onActivityResult by request code.
 */
package app.ui.batch.resources

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.freeresources.FolderModel
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.model.resources.FreeResourceV2ApiModel
import co.classplus.app.data.model.resources.ResourceItem
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.appSharability.data.AppSharingData
import co.classplus.app.ui.common.appSharability.data.CleverTapEventData
import co.classplus.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.classplus.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.classplus.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.classplus.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity
import co.classplus.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.classplus.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.classplus.app.utils.AppConstants
import co.classplus.app.utils.Utility
import co.iron.psvql.R
import app.ui.binding.FragmentResourcesBinding
import app.ui.binding.TwoOptionBottomSheetBinding
import app.ui.base.PermissionFragment
import app.ui.base.ApiError
import app.store.util.hide
import app.store.util.makeVisible
import app.store.util.isYoutubeType
import app.store.util.isNotEmpty
import app.store.util.isTrue
import app.store.util.dialog.EnterBatchCodeDialog
import app.store.util.dialog.ConfirmationDialog
import app.store.util.dialog.ConfirmationDialog2
import app.ui.common.share.TestActionCallbacks
import app.youtube.controls.ShareDialogHelper
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.analytics.EventLogger
import app.analytics.tracking.EventTracker
import app.analytics.EventTracker2
import com.google.android.material.bottomsheet.BottomSheetDialog
import f.v.a.p_2
import rebus.permissionutils.PermissionEnum
import java.util.ArrayList
import java.util.HashMap

/**
 * Also acts as the list adapter's action listener and the share dialog's callback. Access checks
 * mix the host's ResourceListener.hasOwnerAccess with the owner and co-owner rules in the view
 * model.
 */
class ResourcesFragment : PermissionFragment(),
    ResourceListAdapter.ActionListener,
    TestActionCallbacks {

    /**
     * Built once in setupSortMenu and only shown from the sort row's click listener.
     */
    private var sortMenu: PopupMenu? = null
    private lateinit var binding: FragmentResourcesBinding
    /**
     * Stays null unless the host activity implements ResourceListener. Checks written as
     * hasOwnerAccess() == true then count as no access.
     */
    private var listener: ResourceListener? = null

    val viewModel: BatchResourcesViewModel by viewModels { vmFactory }

    /**
     * Built lazily, so the add-resource analytics event inside createAddResourceDialog is sent
     * only when the sheet is first needed, not each time it opens.
     */
    val addResourceDialog: BottomSheetDialog by lazy { createAddResourceDialog() }
    /**
     * Lazy on purpose. It reads viewModel.batchModel and canManageResources(), so it must not be
     * touched before initViews has copied the arguments into the view model. setupRecyclerView,
     * called late in initViews, is the first access.
     */
    val adapter: ResourceListAdapter by lazy {
        ResourceListAdapter(
            arrayListOf(),
            arrayListOf(),
            this,
            viewModel.batchModel == null,
            canManageResources()
        )
    }

    override fun checkPermissions(vararg permissions: String): Array<PermissionEnum> {
        return viewModel.checkPermissions(*permissions)
    }

    /**
     * Argument keys here must match those written in newInstance. A missing bundle gives no batch,
     * no co-owner settings, batchMode false and parent folder 0.
     */
    override fun initViews(view: View) {
        // When batchModel is null, onPermissionDenied loads free resources, and the adapter is
        // created in its no-batch mode.
        viewModel.batchModel = arguments?.getParcelable<BatchBaseModel>("PARAM_BATCH_DETAILS")
        viewModel.coownerSettings = arguments?.getParcelable<BatchCoownerSettings>("PARAM_CO_OWNER_SETTINGS")
        viewModel.batchMode = arguments?.getBoolean("PARAM_FREE_RESOURCE", false) ?: false
        viewModel.parentFolderId = arguments?.getInt("PARAM_ID", 0) ?: 0

        binding.layoutSection.tvSortBy.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorSecondaryText,
            )
        )

        setupSortMenu()
        setupSearchView()

        // In batchMode the add header needs owner plus full access. Otherwise owner alone is
        // enough. In both modes a parent gets the empty panel with the child-only message, and
        // search is hidden.
        if (viewModel.batchMode) {
            if (viewModel.isBatchOwner() && viewModel.hasFullAccess()) {
                binding.layoutHeader.llItemAnnouncementsHeader.makeVisible()
                binding.tvEmptySubMsg.makeVisible()
            } else {
                if (viewModel.isParent()) {
                    binding.llNoResources.makeVisible()
                    binding.layoutSection.banner.hide()
                    binding.llCommonSearchView.rootContainer.hide()
                    binding.tvTitle.setText(R.string.this_will_only_accessible_by_your_childs_account)
                }

                binding.tvEmptySubMsg.hide()
                binding.layoutHeader.llItemAnnouncementsHeader.hide()
            }
        } else {
            if (viewModel.isBatchOwner()) {
                binding.layoutHeader.llItemAnnouncementsHeader.makeVisible()
                binding.tvEmptySubMsg.makeVisible()
            } else {
                if (viewModel.isParent()) {
                    binding.llNoResources.makeVisible()
                    binding.layoutSection.banner.hide()
                    binding.llCommonSearchView.rootContainer.hide()
                    binding.tvTitle.setText(R.string.this_will_only_accessible_by_your_childs_account)
                }

                binding.tvEmptySubMsg.hide()
                binding.layoutHeader.llItemAnnouncementsHeader.hide()
            }
            binding.layoutHeader.tvHeaderMessage.setText(R.string.file_will_be_visible_all_students_in_batch)
        }

        // Each scroll change checks whether the list end is reached, which drives paging.
        binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener { onScrollChanged() }
        binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }

        // Default sort is newest first. The sort menu can later switch it.
        viewModel.sortBy = AppConstants.SORT_TYPE.CREATED_AT.value

        binding.layoutSection.tvTotalCount.setText(R.string.total)
        if (viewModel.batchMode) {
            binding.layoutSection.llFilter.hide()
        }

        setupHelpVideo()
        setupRecyclerView()
        setupClickListeners()

        // Asks the host to refresh. The first page itself is loaded through the observers and
        // reloadData paths wired above.
        listener?.refreshData()
    }

    fun getBatchCode(): String? {
        // Free material has no batch, so analytics use a fixed code for it. A batch with a null
        // model gives null, and trackEvent then leaves the key out.
        return if (viewModel.batchMode) "freeResources" else viewModel.batchModel?.batchCode
    }

    override fun isBatchOwner(): Boolean {
        return viewModel.isBatchOwner()
    }

    /**
     * Free-resource mode always allows edits. For a batch, the user must own it or the co-owner
     * settings must grant resource management. A missing batch gives owner id -1.
     */
    override fun canEditBatchResources(): Boolean {
        return if (!viewModel.batchMode) {
            val ownerId = viewModel.batchModel?.ownerId ?: -1
            viewModel.isCurrentUserId(ownerId) ||
                    (viewModel.coownerSettings?.resourceManagementPermission == AppConstants.STATUS.YES.value)
        } else {
            true
        }
    }

    /**
     * Its result is read once, when the adapter is constructed. Example: a co-owner whose settings
     * say YES gets true even without full access. A non-co-owner gets true only in batchMode with
     * owner plus full access.
     */
    fun canManageResources(): Boolean {
        val ownerId = viewModel.batchModel?.ownerId ?: -1
        if (viewModel.isCurrentUserId(ownerId)) {
            return true
        }
        if (viewModel.coownerSettings != null &&
            viewModel.coownerSettings?.resourceManagementPermission == AppConstants.STATUS.YES.value
        ) {
            return true
        }
        return viewModel.isBatchOwner() && viewModel.hasFullAccess() && viewModel.batchMode
    }

    override fun hasSharingData(): Boolean {
        return viewModel.sharingData != null
    }

    override fun getOrganizationDetails(): OrganizationDetails? {
        return viewModel.getOrganizationDetails()
    }

    /**
     * Guests are sent to login before any player opens. YouTube types go to the YouTube player,
     * and every other type goes to the in-app player.
     */
    override fun onResourceClick(item: ResourceItem) {
        when {
            viewModel.isGuest() -> promptLogin()
            item.type.isYoutubeType() -> {
                var batchId: String? = null
                var source: String? = null
                // Batch id and "Batch" source are sent only when viewing a batch. For free
                // material both stay null.
                if (viewModel.batchModel != null) {
                    batchId = viewModel.batchModel?.batchId?.toString()
                    source = "Batch"
                }
                startActivity(
                    YTPlayerActivity.createIntent(
                        requireContext(),
                        item.type?.contentEquals(Utility.VIDEO_TYPE.YOUTUBE_HTML.type) == true,
                        item.speedControl == AppConstants.STATUS.YES.value,
                        item.key,
                        batchId,
                        source,
                        item.id,
                        buildShareData(item),
                    )
                )
            }
            else -> openVideoPlayer(item)
        }
    }

    override fun hasFullAccess(): Boolean = viewModel.hasFullAccess()

    override fun formatDuration(duration: String): String = viewModel.formatDuration(duration)

    override fun getSearchQuery(): String = viewModel.searchQuery ?: ""

    /**
     * Fixed size is fine because the list sits inside a nested scroll view whose scroll drives
     * paging.
     */
    fun setupRecyclerView() {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = this@ResourcesFragment.adapter
        }
    }

    fun setupSortMenu() {
        sortMenu = PopupMenu(context, binding.layoutSection.tvSortBy).apply {
            inflate(R.menu.menu_sort)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Any sort change restarts from the first page, because the view model is
                    // reset and the adapter cleared.
                    R.id.sort_option_recently_added -> {
                        viewModel.sortBy = AppConstants.SORT_TYPE.CREATED_AT.value
                        reloadData()
                        true
                    }
                    R.id.sort_option_name -> {
                        // The name field is called NAME for free material and TITLE for batch
                        // resources.
                        if (viewModel.batchMode) {
                            viewModel.sortBy = AppConstants.SORT_TYPE.NAME.value
                        } else {
                            viewModel.sortBy = AppConstants.SORT_TYPE.TITLE.value
                        }
                        reloadData()
                        true
                    }
                    else -> false
                }
            }
        }
    }

    fun setupClickListeners() {
        binding.layoutSection.llSort.setOnClickListener { sortMenu?.show() }
        // Only starts the tag fetch. The tag observer opens the selector once the data arrives.
        binding.layoutSection.llFilter.setOnClickListener { viewModel.loadTags() }
        binding.layoutHeader.btnAddResource.setOnClickListener {
            // The sheet opens only when the host confirms owner access. Each option inside checks
            // access again.
            if (listener?.hasOwnerAccess().isTrue()) {
                addResourceDialog.show()
            }
        }
        binding.llCommonSearchView.layoutSearch.setOnClickListener {
            if (binding.llCommonSearchView.searchView.isIconified) {
                binding.llCommonSearchView.tvSearch.hide()
                binding.llCommonSearchView.searchView.isIconified = false
            }
        }

        // Search text goes through the view model's publisher. Each value it passes back here
        // triggers a full reload, so typing never calls the server from the text listener
        // directly.
        viewModel.getSearchTriggeredLiveData().observe(viewLifecycleOwner) {
            reloadData()
        }

        // Only this observer stops the swipe spinner on success, and it appends the page through
        // showFreeResources.
        viewModel.freeResourcesLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> showProgress()
                Status.SUCCESS -> {
                    hideProgress()
                    binding.swipeRefreshLayout.isRefreshing = false
                    resource.data?.let { showFreeResources(it) }
                }
                Status.ERROR -> {
                    hideProgress()
                    binding.swipeRefreshLayout.isRefreshing = false
                    (resource.error as? ApiError)?.exception?.let { onError(it.errorMessage) }
                }
                else -> {}
            }
        }

        viewModel.getRenameResultLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> showProgress()
                Status.SUCCESS -> {
                    hideProgress()
                    // Renames update the single row in place by the position captured when the
                    // dialog opened, with no reload.
                    resource.data?.let {
                        adapter.renameItem(it.updatedName, it.renamedItemPosition)
                        showMessage(it.responseMessage)
                    }
                }
                Status.ERROR -> {
                    hideProgress()
                    (resource.error as? ApiError)?.exception?.let { onError(it.errorMessage) }
                }
                else -> {}
            }
        }

        viewModel.getTagsLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> showProgress()
                Status.SUCCESS -> {
                    hideProgress()
                    // The selector reads viewModel.tags, not resource.data. The data only needs to
                    // be non-null.
                    if (resource.data != null) {
                        openTagSelector()
                    }
                }
                Status.ERROR -> {
                    hideProgress()
                    (resource.error as? ApiError)?.exception?.let { onError(it.errorMessage) }
                }
                else -> {}
            }
        }

        // This stream reports a resource delete. Success shows the deleted toast, reloads and logs
        // the delete event.
        viewModel.batchResourcesLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> showProgress()
                Status.SUCCESS -> {
                    hideProgress()
                    showToast(R.string.deleted_successfully)
                    reloadData()
                    onResourceDeleted()
                }
                Status.ERROR -> {
                    hideProgress()
                    (resource.error as? ApiError)?.exception?.let { onError(it.errorMessage) }
                }
                else -> {}
            }
        }

        viewModel.getActiveStatusLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> showProgress()
                Status.SUCCESS -> {
                    hideProgress()
                    // A null or false result counts as made inactive.
                    onVisibilityChanged(resource.data == true)
                }
                Status.ERROR -> {
                    hideProgress()
                    (resource.error as? ApiError)?.exception?.let { onError(it.errorMessage) }
                }
                else -> {}
            }
        }

        viewModel.getDeleteResultLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> showProgress()
                Status.SUCCESS -> {
                    hideProgress()
                    // A false result leaves the list as it is.
                    if (resource.data == true) {
                        onDataChanged()
                    }
                }
                Status.ERROR -> {
                    hideProgress()
                    (resource.error as? ApiError)?.exception?.let { onError(it.errorMessage) }
                }
                else -> {}
            }
        }
    }

    /**
     * Order matters: the adapter is emptied before the view model resets its paging, so the first
     * page that onPermissionDenied asks for is not appended after old rows.
     */
    fun reloadData() {
        adapter.clearItems()
        viewModel.reset()
        onPermissionDenied()
    }

    override fun onDataChanged() {
        reloadData()
    }

    fun setupSearchView() {
        // Paints the search plate white to hide its default underline background.
        binding.llCommonSearchView.searchView.findViewById<View>(R.id.search_plate)
            .setBackgroundColor(resources.getColor(R.color.white))
        binding.llCommonSearchView.searchView.setOnCloseListener {
            binding.llCommonSearchView.tvSearch.makeVisible()
            // Returning false lets SearchView still run its own close handling after the label is
            // restored.
            return@setOnCloseListener false
        }
        binding.llCommonSearchView.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submit is left to SearchView's default. Every change is already pushed on each
                // keystroke.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.getSearchPublisher().onNext(newText)
                return true
            }

        })
        binding.llCommonSearchView.searchView.setOnSearchClickListener {
            binding.llCommonSearchView.tvSearch.hide()
        }
        // When focus is lost with an empty query, the view collapses back to the label. A
        // non-empty query keeps the search open.
        binding.llCommonSearchView.searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus && binding.llCommonSearchView.searchView.query.toString().isEmpty()) {
                binding.llCommonSearchView.searchView.onActionViewCollapsed()
                binding.llCommonSearchView.tvSearch.makeVisible()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResourceListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentResourcesBinding.inflate(inflater, container, false).apply {
            // Injection into the fragment runs here, before initViews first reads viewModel or any
            // injected members.
            createComponent().inject(this@ResourcesFragment)
        }
        return binding.root
    }

    // Loads the next page once the list has been scrolled to its end
    private fun onScrollChanged() {
        // Paging fires only when the recycler bottom equals the visible bottom exactly. Example:
        // recycler bottom 2400, view height 800 and scrollY 1600 give 2400 − 2400 = 0, so the next
        // page loads if not already loading and more pages exist.
        val bottom = binding.recyclerView.bottom
        val height = binding.nestedScrollView.height
        if (bottom - (height + binding.nestedScrollView.scrollY) == 0 &&
            !viewModel.loading && viewModel.hasMorePages
        ) {
            onPermissionDenied()
        }
    }

    override fun onRefresh() {
        // Ignored while a load is running, so a swipe cannot start a second request in parallel.
        if (!isLoading()) {
            binding.swipeRefreshLayout.isRefreshing = true
            reloadData()
        }
    }

    fun setupHelpVideo() {
        // The card appears only for a batch owner with help-video data. The click handler re-reads
        // the data and does nothing when it is null.
        if (viewModel.helpVideo != null && viewModel.isBatchOwner()) {
            binding.llHelpVideos.cvHelpVideosParent.makeVisible()
            val data = viewModel.helpVideo
            binding.llHelpVideos.tvHelpText.text = data?.buttonText

        } else {
            binding.llHelpVideos.cvHelpVideosParent.hide()
        }

        binding.llHelpVideos.cvHelpVideosParent.setOnClickListener {
            val data = viewModel.helpVideo
            if (data != null) {
                DeeplinkRouter.openHelpVideo(requireActivity(), data)
            }
        }
    }

    /**
     * Analytics failures are caught and logged so they never break the user action that triggered
     * them.
     */
    fun trackEvent(actionType: String, batchCode: String?) {
        try {
            HashMap<String, Any?>().apply {
                this["ACTION"] = actionType
                if (batchCode != null) {
                    this["batchCode"] = batchCode
                }
                EventLogger.logEvent(this, requireContext())
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Opens the active/inactive dialog only with host owner access and edit rights. Without edit
     * rights the user sees a faculty-access toast, and without host access nothing happens.
     */
    override fun onAddVideoClickDialog(item: ResourceItem) {
        if (listener?.hasOwnerAccess().isTrue()) {
            if (canEditBatchResources()) {
                showVisibilityDialog(item)
            } else {
                showToast(R.string.faculty_access_error)
            }
        }
    }

    /**
     * Guests go to login first. Users without host owner access get no response, and owners
     * without edit rights get a toast.
     */
    override fun onResourceDeleteClick(item: ResourceItem) {
        when {
            viewModel.isGuest() -> promptLogin()
            listener?.hasOwnerAccess().isTrue() -> {
                if (canEditBatchResources()) {
                    confirmVideoDelete(item)
                } else {
                    showToast(R.string.faculty_access_error)
                }
            }
        }
    }

    override fun onResourceRename(item: ResourceItem, position: Int) {
        showRenameDialog(item, position)
    }

    /**
     * The submitted name and the row position go to the view model. The rename observer later
     * updates that row.
     */
    fun showRenameDialog(item: ResourceItem, position: Int) {
        EnterBatchCodeDialog.newInstance(
            getString(R.string.enter_file_name),
            getString(R.string.cancel),
            getString(R.string.rename),
            getString(R.string.please_enter_name_here),
            false,
            item.title,
        ).apply {
            setOnSubmitListener { name ->
                viewModel.renameResource(item.id, name, position)
                dismiss()
            }
        }.show(
            childFragmentManager,
            EnterBatchCodeDialog.TAG,
        )
    }

    fun showVisibilityDialog(item: ResourceItem) {
        // isHidden is true when the item's flag equals NO. Example: an item with isHidden NO gives
        // true, so the dialog offers "make inactive" and confirming sends setActiveStatus(id,
        // false).
        val isHidden = item.isHidden == AppConstants.STATUS.NO.value
        ConfirmationDialog.newInstance(
            getString(R.string.cancel),
            getString(if (isHidden) R.string.make_inactive else R.string.make_active),
            getString(if (isHidden) R.string.make_video_inactive else R.string.make_video_active),
            getString(if (isHidden) R.string.video_wont_be_visible else R.string.video_will_be_visible),
        ).apply {
            setOnConfirmListener {
                viewModel.setActiveStatus(item.id, !isHidden)
                dismiss()
            }
        }.show(
            childFragmentManager,
            ConfirmationDialog.TAG,
        )
    }

    fun confirmVideoDelete(item: ResourceItem) {
        ConfirmationDialog2(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.delete_video),
            getString(R.string.sure_to_delete_video),
            getString(R.string.yes_delete),
            object : ConfirmationDialog2.Callback {
                override fun onPositiveClick(position: Int) {
                    // The delete event goes to analytics only for batch videos deleted by the
                    // batch owner. The delete itself runs for every confirm.
                    if (!viewModel.batchMode && viewModel.isBatchOwner()) {
                        trackEvent("Batch video deleted", getBatchCode())
                    }

                    viewModel.deleteResources(item.id)
                }

                override fun onNegativeClick(position: Int) {}

            },
            true,
            getString(R.string.cancel_caps),
            true,
        ).show()
    }

    fun confirmFolderDelete(item: FolderModel) {
        ConfirmationDialog2(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.delete_folder),
            getString(R.string.sure_to_delete_folder),
            getString(R.string.yes_delete),
            object : ConfirmationDialog2.Callback {
                override fun onPositiveClick(position: Int) {
                    when {
                        // Free folders and batch folders use different view-model delete calls.
                        // Their results arrive on the delete-result and batch-resources observers.
                        viewModel.batchMode -> viewModel.deleteFolder(item.id, true)
                        else -> viewModel.deleteBatchFolder(item.id)
                    }
                }

                override fun onNegativeClick(position: Int) {}

            },
            true,
            getString(R.string.cancel_caps),
            true,
        ).show()
    }

    override fun onFolderDeleteClick(folderModel: FolderModel) {
        if (listener?.hasOwnerAccess() == true) {
            confirmFolderDelete(folderModel)
        }
    }

    /**
     * Free folders open the editor without the host access check. Batch folders need it.
     */
    override fun onFolderClick(folderModel: FolderModel) {
        when {
            viewModel.batchMode -> openNewFolderScreen(5, folderModel)
            else -> if (listener?.hasOwnerAccess().isTrue()) {
                openNewFolderScreen(6, folderModel)
            }
        }
    }

    override fun onFolderOpen(folderModel: FolderModel) {
        if (listener?.hasOwnerAccess().isTrue()) {
            // Opens the nested folder screen with the same batch, co-owner and mode context. Its
            // request code is not handled in onActivityResult, so returning from it does not
            // reload.
            startActivityForResult(
                Intent(activity, MultilevelFolderDetailsActivity::class.java)
                    .putExtra("PARAM_FOLDER_NAME", folderModel.name)
                    .putExtra("PARAM_ID", folderModel.id)
                    .putExtra("param_batch_details", viewModel.batchModel)
                    .putExtra("param_coowner_settings", viewModel.coownerSettings)
                    .putExtra("PARAM_FREE_RESOURCE", viewModel.batchMode)
                    .putParcelableArrayListExtra("PARAM_FOLDER_TAGS", folderModel.tags),
                456
            )

            requireActivity().overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left)
        }
    }

    /**
     * Appends rather than replaces, so paging adds rows. reloadData must clear the adapter before
     * a fresh first page. Emptiness is judged on the adapter total, not this page.
     */
    fun showFreeResources(response: FreeResourceV2ApiModel) {
        response.data?.folders?.let { adapter.addFolders(it) }
        response.data?.videos?.let { adapter.addVideos(it) }

        val count = adapter.itemCount
        if (count < 1) {
            binding.layoutSection.banner.hide()
            binding.llNoResources.makeVisible()
            binding.llCommonSearchView.rootContainer.hide()

            if (viewModel.batchMode) {
                if (viewModel.isBatchOwner() && viewModel.hasFullAccess()) {
                    binding.tvEmptySubMsg.makeVisible()
                    binding.layoutHeader.llItemAnnouncementsHeader.makeVisible()
                } else {
                    binding.tvTitle.setText(R.string.not_videos)
                    binding.tvEmptySubMsg.hide()
                    binding.layoutHeader.llItemAnnouncementsHeader.hide()
                }
            } else {
                if (viewModel.isBatchOwner() && canEditBatchResources()) {
                    binding.tvEmptySubMsg.makeVisible()
                    binding.layoutHeader.llItemAnnouncementsHeader.makeVisible()
                } else {
                    binding.tvTitle.setText(R.string.not_videos)
                    binding.tvEmptySubMsg.hide()
                    binding.layoutHeader.llItemAnnouncementsHeader.hide()
                }
            }

            // With a tag filter and no rows, the banner still shows the server totals, with null
            // counts read as 0. Example: 0 folders and 0 videos show a total of 0.
            if (viewModel.isTagFilterApplied()) {
                binding.layoutSection.banner.makeVisible()
                binding.layoutSection.tvTotalCount.setText(
                    getString(
                        R.string.total_x,
                        (response.data?.foldersCount ?: 0) + (response.data?.videoCount ?: 0)
                    )
                )
            }

            // A non-empty search keeps the search bar visible so the query can be changed, and its
            // title overrides the ones set above.
            if (isNotEmpty(viewModel.searchQuery)) {
                binding.tvTitle.setText(R.string.no_results_found)
                binding.llCommonSearchView.rootContainer.makeVisible()
            } else {
                binding.tvTitle.setText(R.string.not_videos)
            }
        } else {
            // The total comes from the server's folder and video counts, not from the rows loaded
            // so far.
            if (response.data != null) {
                binding.layoutSection.banner.makeVisible()
                binding.layoutSection.tvTotalCount.setText(
                    getString(
                        R.string.total_x,
                        response.data.foldersCount + response.data.videoCount
                    )
                )
            }

            binding.llNoResources.hide()
            binding.llCommonSearchView.rootContainer.makeVisible()

            if (viewModel.batchMode) {
                if (viewModel.isBatchOwner() && viewModel.hasFullAccess()) {
                    binding.layoutHeader.llItemAnnouncementsHeader.makeVisible()
                } else {
                    binding.layoutHeader.llItemAnnouncementsHeader.hide()
                }
            } else {
                if (viewModel.isBatchOwner() && canEditBatchResources()) {
                    binding.layoutHeader.llItemAnnouncementsHeader.makeVisible()
                } else {
                    binding.layoutHeader.llItemAnnouncementsHeader.hide()
                }
            }
        }
    }

    /**
     * Edit checks read this at call time. The adapter got its canManageResources value when
     * constructed, and this call does not pass the new settings to it.
     */
    fun setCoOwnerSettings(coOwnerSettings: BatchCoownerSettings?) {
        viewModel.coownerSettings = coOwnerSettings
    }

    /**
     * Types 6 and 5 edit an existing batch or free folder and pass its id, name and tags. Types 3
     * and 2 create a batch or free folder. Any other type does nothing. All use request 123, which
     * reloads on return.
     */
    fun openNewFolderScreen(type: Int, item: FolderModel? = null) {
        when (type) {
            6 -> {
                startActivityForResult(
                    Intent(activity, NewFolderActivity::class.java)
                        .putExtra("PARAM_TYPE", 6)
                        .putExtra("PARAM_ID", item?.id)
                        .putExtra("PARAM_NAME", item?.name)
                        .putExtra("PARAM_PARENT_FOLDER", viewModel.parentFolderId)
                        .putExtra("PARAM_BATCH_RESOURCE", viewModel.batchModel?.batchCode)
                        .putParcelableArrayListExtra("PARAM_TAGS", item?.tags),
                    123
                )
            }

            5 -> {
                startActivityForResult(
                    Intent(activity, NewFolderActivity::class.java)
                        .putExtra("PARAM_TYPE", 5)
                        .putExtra("PARAM_ID", item?.id)
                        .putExtra("PARAM_NAME", item?.name)
                        .putExtra("PARAM_PARENT_FOLDER", viewModel.parentFolderId)
                        .putParcelableArrayListExtra("PARAM_TAGS", item?.tags),
                    123
                )
            }

            3 -> {
                startActivityForResult(
                    Intent(activity, NewFolderActivity::class.java)
                        .putExtra("PARAM_TYPE", 3)
                        .putExtra("PARAM_PARENT_FOLDER", viewModel.parentFolderId)
                        .putExtra("PARAM_BATCH_RESOURCE", viewModel.batchModel?.batchCode),
                    123
                )
            }

            2 -> {
                startActivityForResult(
                    Intent(activity, NewFolderActivity::class.java)
                        .putExtra("PARAM_TYPE", 2)
                        .putExtra("PARAM_PARENT_FOLDER", viewModel.parentFolderId),
                    123
                )
            }
        }
    }

    /**
     * The result comes back with request 1234 as the updated tag list with selection flags.
     */
    fun openTagSelector() {
        startActivityForResult(
            Intent(activity, SelectMultiItemActivity::class.java)
                .putParcelableArrayListExtra("param_selectable_list", viewModel.tags)
                .putExtra("PARAM_SHOW_ADD_OPTION", false),
            1234
        )
    }

    fun setTags(tags: ArrayList<NameId>) {
        viewModel.tags = tags
    }

    fun showShareDialog(data: AppSharingData) {
        ShareDialogHelper.newInstance(
            requireContext(),
            data,
            this
        ).show()
    }

    fun showAddDialog() {
        addResourceDialog.show()
    }

    /**
     * Each option sets the add-clicked flag before dismissing, because the dismiss listener checks
     * it. Without that order, picking an option would also log the back-button event. The flag is
     * cleared once, at the end of building the sheet.
     */
    fun createAddResourceDialog(): BottomSheetDialog {
        try {
            HashMap<String, Any>().apply {
                this["batchId"] = viewModel.batchModel?.batchId ?: -1
                this["batchCode"] = viewModel.batchModel?.batchId ?: -1
                EventTracker2.logBatchEvent(requireContext(), this)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }

        val b = BottomSheetDialog(requireContext())
        val bind = TwoOptionBottomSheetBinding.inflate(layoutInflater)

        val clDocument = bind.option1Text
        val clSkippedDocument = bind.option2Text
        val btnCancel = bind.cancelText
        val flImages = bind.headerLayout

        flImages.hide()
        clDocument.setText(R.string.new_folder)
        clSkippedDocument.setText(R.string.new_video)
        clDocument.makeVisible()
        clSkippedDocument.makeVisible()
        clDocument.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_folder, 0, 0, 0)
        clSkippedDocument.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_video, 0, 0, 0)

        clDocument.setOnClickListener {
            viewModel.setAddResourceClicked(true)
            b.dismiss()
            // Free-resource mode creates a free folder without access checks. A batch needs host
            // owner access and edit rights.
            if (viewModel.batchMode) {
                openNewFolderScreen(2)
            } else if (listener?.hasOwnerAccess() == true) {
                if (canEditBatchResources()) {
                    openNewFolderScreen(3)
                } else {
                    showToast(R.string.owner_access_error)
                }
            }
        }

        clSkippedDocument.setOnClickListener {
            viewModel.setAddResourceClicked(true)
            b.dismiss()
            // AddResourceActivity returns with request 4400. A success result reloads the list and
            // may open the share dialog.
            if (listener?.hasOwnerAccess().isTrue()) {
                if (canEditBatchResources()) {
                    val intent = Intent(activity, AddResourceActivity::class.java)
                    intent.putExtra("param_batch_details", viewModel.batchModel)
                    intent.putExtra("PARAM_FREE_RESOURCE", viewModel.batchMode)
                    intent.putExtra("PARENT_FOLDER_ID", viewModel.parentFolderId)
                    startActivityForResult(intent, 4400)
                } else {
                    showToast(R.string.owner_access_error)
                }
            }
        }

        btnCancel.setOnClickListener { b.dismiss() }

        b.setOnDismissListener {
            if (!viewModel.isAddResourceClicked()) {
                trackEvent("Batch video back button click", getBatchCode())
            }
        }

        b.setContentView(bind.root)
        viewModel.setAddResourceClicked(false)

        return b
    }

    /**
     * Request 4400 is an added video, 1234 is the tag selector and 123 is a folder create or edit.
     * Any other code, including the folder details screen, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 4400) {
            if (resultCode == Activity.RESULT_OK) {
                if (!viewModel.batchMode) {
                    logBatchVideoAdded()
                }

                reloadData()

                val shareData = data?.getParcelableExtra<AppSharingData>("SHAREABILITY_DIALOG_DATA")
                if (shareData != null) {
                    // The share dialog gets its analytics event set before it is shown.
                    shareData.cleverTapEventData = CleverTapEventData(
                        "BATCH_VIDEO_ADDED",
                        null,
                    )

                    showShareDialog(shareData)
                }
            }
        } else {
            // Tag results need RESULT_OK and data. A null list keeps the old tags, but the filter
            // flag is still recomputed.
            if (requestCode == 1234 && resultCode == Activity.RESULT_OK && data != null) {
                val list: ArrayList<NameId>? = data.getParcelableArrayListExtra("PARAM_ITEMS")

                if (list != null) {
                    viewModel.tags = list
                    setTags(list)
                    reloadData()
                }

                // The filter counts as applied when any tag is selected. Example: tags A
                // (unselected) and B (selected) give true and the dotted filter icon.
                viewModel.setTagFilterApplied(false)
                for (tag in viewModel.tags) {
                    if (tag.isSelected) {
                        viewModel.setTagFilterApplied(true)
                        break
                    }
                }

                if (viewModel.isTagFilterApplied()) {
                    binding.layoutSection.ivFilter.setBackgroundResource(R.drawable.ic_filter_green_dot_color_stroke)
                } else {
                    binding.layoutSection.ivFilter.setBackgroundResource(R.drawable.ic_filter_outline)
                }
            } else if (requestCode == 123) {
                reloadData()
            }
        }
    }

    override fun onResourceDeleted() {
        AppConstants.logEvent("Resource Delete")
    }

    /**
     * Changes the view model's shared sharing data in place for this item. The dialog opens only
     * when template data exists, but the selected id and the click event are always recorded.
     */
    override fun onShareClick(item: ResourceItem) {
        val data = viewModel.sharingData
        if (data != null && data.templateData != null) {
            data.templateData?.title = item.title
            data.templateData?.resourceKey = item.key
            data.shareText = viewModel.buildShareMessage(data.shareTemplate, item.title, item.key)

            HashMap<String, Any>().apply {
                this["Video ID"] = item.id
                this["source"] = if (viewModel.batchMode) {
                    "Free Study Material"
                } else {
                    "Batch Video"
                }
                data.cleverTapEventData = CleverTapEventData(
                    "SHARE_VIDEO_ACTION",
                    this,
                )

                showShareDialog(data)
            }
        }

        // Must come before trackShareEvent, which reads the selected video id back from the view
        // model.
        viewModel.setSelectedVideoId(item.id)
        trackShareEvent("Share video icon click")
    }

    fun trackShareEvent(event: String) {
        try {
            HashMap<String, Any?>().apply {
                this["ACTION"] = event
                this["Video ID"] = viewModel.getSelectedVideoId()
                this["source"] = if (viewModel.batchMode) {
                    "Free Study Material"
                } else {
                    "Batch Video"
                }
                EventTracker.trackEvent(this, requireContext())
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Returns the same shared object it changes, not a copy, so the last opened item's title and
     * key stay in it. Returns null when there is no sharing data, and returns it unchanged when
     * there is no template.
     */
    fun buildShareData(item: ResourceItem): AppSharingData? {
        val appSharingData = viewModel.sharingData

        if (appSharingData != null) {
            if (appSharingData.templateData != null) {
                appSharingData.templateData?.title = item.title
                appSharingData.templateData?.resourceKey = item.key

                if (viewModel.getOrganizationDetails() != null) {
                    appSharingData.templateData?.appIcon = viewModel.getOrganizationDetails()?.appIconUrl
                    appSharingData.templateData?.orgName = viewModel.getOrganizationDetails()?.orgName
                }

                appSharingData.shareText = viewModel.buildShareMessage(appSharingData.shareTemplate, item.title, item.key)
            }
        }
        return appSharingData
    }

    fun openVideoPlayer(item: ResourceItem) {
        val intent = Intent(activity, PlayVideoActivity::class.java)
        // True when the type is non-empty and differs from the YouTube live type, and sent as the
        // hide-suggestion flag.
        val isLive = item.type.length > 0 &&
                item.type?.contentEquals(Utility.VIDEO_TYPE.YOUTUBE_LIVE.type) == false

        // Batch source extras are optional. A failure while adding them is logged and the player
        // still opens without them.
        try {
            val batchModel = viewModel.batchModel
            if (batchModel != null) {
                intent
                    .putExtra("PARAM_SOURCE", "Batch")
                    .putExtra(
                        "PARAM_SOURCE_ID",
                        batchModel.batchId.toString()
                    )
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }

        intent
            .putExtra("PARAM_IS_HIDE_SUGGESTION", isLive)
            .putExtra("PARAM_VIDEO_ID", item.key)
            .putExtra("PARAM_VIDEO_RESOURCE_ID", item.id)
            .putExtra("PARAM_SHAREABILITY_DATA", buildShareData(item))

        startActivity(intent)
    }

    /**
     * Only a denial gets a response, in the form of a toast.
     */
    override fun onPermissionResult(requestCode: Int, granted: Boolean) {
        if (!granted) {
            showToast(R.string.storage_permission_for_announcements)
        }
    }

    /**
     * Loads the next page by role and mode. No batch loads free resources, a batch owner loads
     * batch resources, and a non-parent loads student resources. A parent loads nothing and just
     * stops the progress and spinner. The loading flag is set in every branch.
     */
    override fun onPermissionDenied() {
        p_2.b("SCREEN_REPORTS")

        if (viewModel.batchModel == null) {
            viewModel.loadFreeResources()
        } else if (viewModel.isBatchOwner()) {
            viewModel.loadBatchResources()
        } else if (!viewModel.isParent()) {
            viewModel.loadStudentBatchResources()
        } else {
            hideProgress()
            binding.swipeRefreshLayout.isRefreshing = false
        }

        setLoading(true)
    }

    /**
     * Shows the outcome toast, logs the event and reloads the list. Batch-owner analytics are sent
     * only outside free-resource mode.
     */
    fun onVisibilityChanged(isActive: Boolean) {
        showToastMessage(
            getString(if (isActive) R.string.successfully_made_active else R.string.successsfully_made_inactive)
        )
        if (isActive) {
            if (!viewModel.batchMode && viewModel.isBatchOwner()) {
                trackEvent("Batch video active", getBatchCode())
                AppConstants.logUserEvent(context, "Batch video active")
            }
            AppConstants.logEvent("Batch video active")
        } else {
            if (!viewModel.batchMode && viewModel.isBatchOwner()) {
                trackEvent("Batch video inactive", getBatchCode())
            }
            AppConstants.logEvent("Batch video inactive")
            if (viewModel.isBatchOwner()) {
                AppConstants.logUserEvent(context, "Batch video inactive")
            }
        }
        reloadData()
    }

    /**
     * Opens the login and registration screen through the deep-link router, in the guest role.
     */
    fun promptLogin() {
        val model = DeeplinkModel()
        model.setScreen("UTIL_LOGIN_REGISTRATION")
        model.setParamOne("level_0")
        DeeplinkRouter.handleDeeplink(requireContext(), model, AppConstants.ROLE_TYPE.GUEST.value)
    }

    /**
     * The user-level event is logged only for batch owners. The general event is always logged.
     */
    fun logBatchVideoAdded() {
        AppConstants.logEvent("Batch video added")
        if (viewModel.isBatchOwner()) {
            AppConstants.logUserEvent(context, "Batch video added")
        }
    }

    companion object {
        /**
         * Each argument is stored under the key that initViews reads back. A null batch model
         * makes the fragment load free resources.
         */
        fun newInstance(batchModel: BatchBaseModel?, coOwnerSettings: BatchCoownerSettings?, isFreeResource: Boolean, parentId: Int): ResourcesFragment {
            return ResourcesFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("PARAM_BATCH_DETAILS", batchModel)
                    putParcelable("PARAM_CO_OWNER_SETTINGS", coOwnerSettings)
                    putBoolean("PARAM_FREE_RESOURCE", isFreeResource)
                    putInt("PARAM_ID", parentId)
                }
            }
        }
    }
    
    /**
     * The host activity gives owner access for gating add, edit, delete and folder actions, and
     * receives a refresh request at the end of initViews.
     */
    interface ResourceListener {
        fun hasOwnerAccess(): Boolean
        fun refreshData()
    }
}
