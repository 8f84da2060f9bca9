package app.profile.user

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.data.model.studentprofile.MetaData
import co.classplus.app.data.model.studentprofile.TabsResponseModel
import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.classplus.app.ui.common.userprofile.ProfilePictureViewingActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import droidninja.filepicker.models.sort.SortingTypes
import app.ui.base.PermissionFragment
import app.bottomsheet.BottomSheetFragment
import app.bottomsheet.ProfileTabCallback
import app.di.component.ActivityComponent
import app.assignment.filter.AssignmentsTabFragment
import app.profile.user.base.BaseFragment
import batchprogress.BatchProgressFragment
import ui.studentprofile.courses.StudentCoursesFragment
import app.studentinfo.StudentInfoFragment
import e.a.a.x.c.payments.StudentPaymentsFragment
import app.profile.user.performance.PerformanceTabFragment
import app.tabs.TabPagerAdapter
import app.upload.FileUploadCallback
import app.deeplink.DateUtils2
import app.deeplink.FileUploader
import app.deeplink.FileUtils
import app.deeplink.ImageLoader
import kotlinx.android.synthetic.main.fragment_user_profile.*
import java.io.File
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject
import droidninja.filepicker.FilePickerBuilder as PhotoPickerBuilder

/**
 * Shows one user's profile: a header with name and photo, a ViewPager of per-tab child fragments
 * built from the tabs response, a floating action button for the batches tab, and a flow to pick,
 * upload or delete the profile photo through a bottom sheet, the photo picker and the presenter.
 */
class UserProfileFragment : PermissionFragment(), ProfileContract, View.OnClickListener, ProfileTabCallback {

    companion object Factory {
        /**
         * The argument keys written here must match the ones onAttach reads back; the tab name may
         * be singular, since showProfile maps it to the plural adapter key.
         */
        fun newInstance(userId: Int, tabName: String): UserProfileFragment {
            val args = Bundle()
            args.putString("EXTRA_TAB_NAME", tabName)
            args.putInt("EXTRA_USER_ID", userId)
            val userProfileFragment = UserProfileFragment()
            userProfileFragment.arguments = args
            return userProfileFragment
        }
    }


    /**
     * Injected in bindViews before presenter.onAttach is called; reading it earlier throws because
     * it is lateinit, and it is detached again in onDestroyView.
     */
    @Inject
    lateinit var presenter: Presenter<ProfileContract>

    /**
     * Created in initViews and filled in showProfile; each fragment is keyed by its lowercased tab
     * name, which getPosition and findFragment depend on.
     */
    private var tabsAdapter: TabPagerAdapter? = null

    /**
     * Set by showProfile and read by the click, delete and upload paths; imageUrl is also changed
     * locally after a delete or a pick, so the bottom sheet reflects the current photo.
     */
    private var metaData: MetaData? = null

    private var tabName: String? = null

    // Posts upload failures back to the main thread
    private var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Created in initViews with this fragment as its callback, so item taps arrive in
     * onBottomSheetItemClick.
     */
    private var bottomSheet: BottomSheetFragment? = null

    private var profileActionListener: OnProfileActionListener? = null

    /**
     * Last value passed to setFabVisible; updateFab hides the button when it is true and shows it
     * when it is false.
     */
    private var fabVisible = false

    /**
     * True only while updateFab last saw a BatchProgressFragment in a non-view-only session.
     */
    private var batchesTabSelected = false

    /**
     * Stays -1 when there are no arguments, and loadData fetches nothing in that case.
     */
    private var userId: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootview = inflater.inflate(R.layout.fragment_user_profile, container, false)
        bindViews(rootview)
        return rootview
    }

    private fun bindViews(rootView: View) {
        // Binding and injection must happen before presenter.onAttach, because the presenter field
        // is lateinit until inject runs.
        unbinder = ButterKnife.bind(this, rootView)
        val activityComponent: ActivityComponent? = createComponent()
        activityComponent?.inject(this)
        presenter.onAttach(this)
        parentView = rootView as ViewGroup
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnProfileActionListener; any other host makes attach
        // fail with a RuntimeException.
        if (context is OnProfileActionListener) {
            profileActionListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        // If arguments exist but lack the key, getInt returns 0, not -1, so loadData would still
        // fetch for user 0.
        userId = arguments?.getInt("EXTRA_USER_ID") ?: -1
        tabName = arguments?.getString("EXTRA_TAB_NAME")
    }

    override fun initViews(view: View?) {
        tabsAdapter = TabPagerAdapter(childFragmentManager)
        ediProfilePicture.setOnClickListener(this)
        profilePicture.setOnClickListener(this)
        bottomSheet = BottomSheetFragment(childFragmentManager, this)
        // Data is fetched here only once the base reports initialization and no request is in
        // flight; loadData sets the pending flag so this check blocks a second fetch.
        if (isInitialized && !isPendingRequest()) {
            loadData()
        }
    }

    interface OnProfileActionListener {
        fun onProfileChanged()
    }

    /**
     * Maps each tab name to a fragment type, reusing one already held by the child FragmentManager
     * at that pager position (for example after recreation) before creating a new one; any unknown
     * name gets a BatchProgressFragment.
     */
    override fun showProfile(tabsResponse: TabsResponseModel.TabsResponse?) {
        tabsResponse?.let {
            this.metaData = it.metaData
            userName.text = it.metaData.name
            ImageLoader.loadProfile(profilePicture, it.metaData.imageUrl, it.metaData.name)
            it.tabs.forEach {
                val fragment: BaseFragment
                when (it.tabName) {
                    AppConstants.STUDENT_PROFILE_TABS.INFO.value -> {
                        fragment = TabPagerAdapter.findFragment(childFragmentManager, viewPagerProfileTabs.id, tabsAdapter!!.getPosition(it.tabName?.toLowerCase(Locale.getDefault()))) as StudentInfoFragment?
                                ?: StudentInfoFragment.newInstance(tabsResponse.metaData, it)
                    }
                    AppConstants.STUDENT_PROFILE_TABS.BATCHES.value -> {
                        fragment = TabPagerAdapter.findFragment(childFragmentManager, viewPagerProfileTabs.id, tabsAdapter!!.getPosition(it.tabName?.toLowerCase(Locale.getDefault()))) as BatchProgressFragment?
                                ?: BatchProgressFragment.newInstance(tabsResponse.metaData, it)
                    }
                    AppConstants.STUDENT_PROFILE_TABS.COURSES.value -> {
                        fragment = TabPagerAdapter.findFragment(childFragmentManager, viewPagerProfileTabs.id, tabsAdapter!!.getPosition(it.tabName?.toLowerCase(Locale.getDefault()))) as StudentCoursesFragment?
                                ?: StudentCoursesFragment.newInstance(tabsResponse.metaData, it)
                    }
                    AppConstants.STUDENT_PROFILE_TABS.PERFORMANCE.value -> {
                        fragment = TabPagerAdapter.findFragment(childFragmentManager, viewPagerProfileTabs.id, tabsAdapter!!.getPosition(it.tabName?.toLowerCase(Locale.getDefault()))) as PerformanceTabFragment?
                                ?: PerformanceTabFragment.newInstance(tabsResponse.metaData, it)
                    }
                    AppConstants.STUDENT_PROFILE_TABS.PAYMENTS.value -> {
                        fragment = TabPagerAdapter.findFragment(childFragmentManager, viewPagerProfileTabs.id, tabsAdapter!!.getPosition(it.tabName?.toLowerCase(Locale.getDefault()))) as StudentPaymentsFragment?
                                ?: StudentPaymentsFragment.newInstance(tabsResponse.metaData, it)
                    }
                    AppConstants.STUDENT_PROFILE_TABS.ASSIGNMENTS.value -> {
                        fragment = TabPagerAdapter.findFragment(childFragmentManager, viewPagerProfileTabs.id, tabsAdapter!!.getPosition(it.tabName?.toLowerCase(Locale.getDefault()))) as AssignmentsTabFragment?
                                ?: AssignmentsTabFragment.newInstance(tabsResponse.metaData, it)
                    }
                    else -> fragment = BatchProgressFragment.newInstance(tabsResponse.metaData, it)
                }
                // The lowercased name is the key later used by getPosition when selecting the
                // requested tab.
                tabsAdapter?.addFragment(fragment, it.tabName?.toLowerCase(Locale.getDefault()))
            }

        }
        viewPagerProfileTabs.adapter = tabsAdapter
        // Keeping every page alive avoids rebuilding tabs on swipe; with six tabs the limit is
        // six, and with no adapter it is 1.
        viewPagerProfileTabs.offscreenPageLimit = tabsAdapter?.count ?: 1
        viewPagerProfileTabs.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each newly selected tab updates the FAB and loads its own data, unless that fragment
            // reports a request already pending.
            override fun onPageSelected(position: Int) {
                val fragment = tabsAdapter?.getItem(position)
                updateFab(fragment)
                (tabsAdapter?.getItem(position) as PermissionFragment?)?.takeIf {
                    !it.isPendingRequest()
                }?.loadData()
            }
        })
        if (!TextUtils.isEmpty(tabName)) {
            // Singular tab names are mapped to the plural keys used by the adapter
            tabName = when (tabName) {
                "course" -> "courses"
                "payment" -> "payments"
                "batch" -> "batches"
                "assignment" -> "assignments"
                else -> tabName
            }
            // Switches when the adapter finds the name (position other than -1), and also when the
            // adapter is null; for example, "batch" becomes "batches", and if that sits at
            // position 2 the pager moves to 2.
            val shouldSwitch = tabsAdapter?.getPosition(tabName?.toLowerCase(Locale.getDefault()))?.let { it != -1 } ?: true
            if (shouldSwitch) viewPagerProfileTabs.currentItem = tabsAdapter?.getPosition(tabName?.toLowerCase(Locale.getDefault()))
                    ?: 0
        }
        // Run after the adapter and current item are set, so the tab strip shows the same
        // selection.
        profileTabs.setupWithViewPager(viewPagerProfileTabs)
        // onPageSelected does not fire for a page that is already current, such as position 0, so
        // the visible tab is loaded here; the pending check skips it if the listener already
        // started a load.
        if (tabsAdapter != null && tabsAdapter!!.count > 0) {
            (tabsAdapter?.getItem(viewPagerProfileTabs.currentItem) as PermissionFragment?)?.takeIf {
                !it.isPendingRequest()
            }?.loadData()

        }
    }

    override fun onClick(view: View?) {
        // The bottom sheet item ids 10 and 11 must stay in step with onBottomSheetItemClick.
        when (view?.id) {
            R.id.ediProfilePicture -> {
                val list = ArrayList<MyBottomSheetDTO>()
                list.add(MyBottomSheetDTO("Upload Photo", R.drawable.ic_upload_gray, 10))
                // Delete is offered only while metaData holds a non-empty image URL.
                if (DateUtils2.isTextNotEmpty(metaData?.imageUrl)) list.add(MyBottomSheetDTO("Delete Photo", R.drawable.ic_chat_delete_new, 11))
                bottomSheet?.showBottomSheet(list, "CHANGE_PHOTO_TAG")
            }
            R.id.profilePicture -> {
                // With no image URL the tap does nothing; otherwise the viewer opens with a
                // shared-element transition named "user_image".
                if (!TextUtils.isEmpty(metaData?.imageUrl)) {
                    val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), profilePicture, "user_image")
                    val intent = Intent(requireContext(), ProfilePictureViewingActivity::class.java)
                    intent.putExtra("USER_NAME", metaData?.name)
                    intent.putExtra("USER_PROFILE_IMAGE", metaData?.imageUrl)
                    startActivity(intent, options.toBundle())
                }
            }
        }
    }

    override fun onBottomSheetItemClick(bottomSheetItem: MyBottomSheetDTO, tag: String?) {
        when (bottomSheetItem.id) {
            // Upload starts the permission check and photo picker.
            10 -> {
                pickProfileImage()
            }
            // Delete sends an empty URL to the presenter, redraws the name-based placeholder at
            // once, and clears imageUrl so the next sheet leaves out Delete.
            11 -> {
                metaData?.userId?.let { uId -> presenter.updateProfilePicture("", uId) }
                ImageLoader.loadProfile(profilePicture, null, userName.text.toString())
                metaData?.imageUrl = null
            }
        }
    }

    override fun onSelectionCleared(postion: Int) {

    }

    override fun onBottomSheetDismissed() {

    }

    override fun loadData() {
        if (userId > -1) {
            presenter.fetchUserProfile(userId)
            // Marks a request in flight so initViews and the tab listeners do not fetch again.
            setPendingRequest(true)
        }
    }

    fun setUserName(name: String) {
        userName.text = name
    }

    private fun pickProfileImage() {
        // Both storage and camera must be granted; otherwise the request goes out with code 1 and
        // onPermissionResult calls this method again on approval.
        if (!(isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.CAMERA))) {
            requestPermissionsWithRationale(1, *presenter.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
            return
        }
        hideKeyboard()
        PhotoPickerBuilder.getInstance().setMaxCount(1).setActivityTheme(R.style.FilePickerTheme).enableCameraSupport(true).sortDocumentsBy(SortingTypes.NAME).pickPhoto(this)

    }

    /**
     * Both photo outcomes tell the host activity through the listener taken in onAttach.
     */
    override fun onImageUploaded(url: String) {
        showMessage(R.string.profile_image_updated)
        profileActionListener?.onProfileChanged()
    }

    override fun onImageRemoved() {
        showMessage(R.string.profile_image_removed)
        profileActionListener?.onProfileChanged()
    }

    private fun updateFab(fragment: Fragment?) {
        if (fabUserProfile != null) {
            // The FAB is offered only on the batches tab and only when the presenter is not
            // view-only; its tap goes to that tab's onRequestJoinClicked.
            if (fragment is BatchProgressFragment && !presenter.isViewOnly()) {
                batchesTabSelected = true
                if (fabVisible)
                    fabUserProfile.hide()
                else {
                    fabUserProfile.show()
                }
                fabUserProfile.setOnClickListener { (fragment as BatchProgressFragment).onRequestJoinClicked() }
            } else {
                batchesTabSelected = false
                fabUserProfile.hide()
            }
        }
    }

    /**
     * Stores the flag that updateFab consults on later tab changes.
     */
    fun setFabVisible(visible: Boolean) {
        if (fabUserProfile != null) {
            fabVisible = visible
            // While the batches tab is selected, setFabVisible(false) shows the FAB; in every
            // other case it is hidden.
            if (batchesTabSelected && !visible) {
                fabUserProfile.show()
            } else {
                fabUserProfile.hide()
            }
        }
    }

    /**
     * A denial only shows a toast; a grant re-runs pickProfileImage, which checks the permissions
     * again.
     */
    override fun onPermissionResult(requestCode: Int, result: Boolean) {
        if (!result) {
            showToast(R.string.camera_storage_permission_alert)
        } else {
            pickProfileImage()
        }
    }

    /**
     * Drops any failure message still queued, so it cannot run after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 233 with RESULT_OK and data is handled.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
            val suggestedImages = data.getStringArrayListExtra("SELECTED_PHOTOS")
            // The extra is first read as strings to check it is non-empty, then as Uris, and only
            // the first picked photo is used.
            if (!suggestedImages.isNullOrEmpty()) {
                val uriSet = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!!
                val path = FileUtils.getPath(requireContext(), uriSet.first().toString())
                // The local path is stored before the upload, so the picture shows at once and
                // Delete is offered; a null path skips the preview and upload.
                metaData?.imageUrl = path
                path?.let {
                    ImageLoader.loadImage(profilePicture, path)
                    validateAndUpload(path)
                }
            }
        }
    }

    private fun validateAndUpload(path: String?) {
        // Callers pass only non-null paths, and the loading indicator shown next stays up until
        // the size check fails or the upload callbacks finish.
        val file = File(path)
        showLoading()
        // An invalid size stops the upload and shows the size-limit message; the loading indicator
        // shown just before is hidden on this path.
        if (!FileUtils.isValidSize(file)) {
            hideLoading()
            showMessage(R.string.profile_pic_should_be_1_10mb)
            return
        }
        uploadProfilePicture(file)
    }

    private fun uploadProfilePicture(file: File) {
        // FileUploader receives the presenter's data manager, and its callbacks decide what
        // happens after the upload.
        val uploader = FileUploader(file, presenter.getDataManager())
        uploader.setCallback(object : FileUploadCallback {
            override fun onProgress(value: Long) = onProgressUpdate(value)
            override fun onSuccess(attachment: Attachment) {
                hideLoading()
                // A successful upload hands the returned URL and the profile's userId to the
                // presenter; without metaData nothing is sent.
                metaData?.let { items -> presenter.updateProfilePicture(attachment.url, items.userId) }
            }

            override fun onFailure(e: Exception) {
                // The failure is posted through the main-thread handler, where loading is hidden
                // and the error message shown.
                handler?.post {
                    hideLoading()
                    e.printStackTrace()
                    showMessage(R.string.error_uploading_profile_pic)
                }
            }

            private fun onProgressUpdate(progress: Long) {
            }

        })
        // Starts the upload; its outcome is reported only through the callback set above.
        uploader.execute()
    }
}
