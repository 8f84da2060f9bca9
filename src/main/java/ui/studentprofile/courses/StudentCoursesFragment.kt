/*
 * Shows a student's purchased courses in a list, with pull-to-refresh, an empty state and receipt
 * downloads. onCreateView injects and attaches the presenter, setUp builds the adapter and refresh
 * listener, and the presenter answers through the StudentCoursesView callbacks (showLoading,
 * hideLoading, showCourses, showEmptyCourses). Course clicks open the batch detail screen unless
 * the presenter disables them. Receipt clicks open a cached bottom sheet whose download action
 * checks the URL and storage permission before starting DownloadPaymentReceiptService.
 */
package ui.studentprofile.courses

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.studentprofile.MetaData
import co.classplus.app.data.model.studentprofile.Tab
import co.classplus.app.data.model.studentprofile.course.CourseModel
import co.classplus.app.data.model.studentprofile.course.CoursesTabResponse
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.classplus.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.analytics.AnalyticsTracker2 as AnalyticsTracker
import kotlinx.android.synthetic.main.fragment_student_courses.*
import app.profile.user.base.BaseFragment
import app.deeplink.DeeplinkRouter
import javax.inject.Inject

class StudentCoursesFragment : BaseFragment(), StudentCoursesView {

    /**
     * Lateinit, so any use before attachPresenter runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: StudentCoursesPresenter<StudentCoursesView>

    /**
     * Null until setUp creates it, so showCourses before that updates nothing.
     */
    private var adapter: CoursesAdapter? = null

    /**
     * Built on the first receipt click and reused on every later one.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Kept so each showing of the sheet can rebind the download click to the current receipt URL.
     */
    private var downloadOptionView: TextView? = null

    private var cancelView: TextView? = null

    companion object {
        /**
         * Puts the metadata and tab into the arguments bundle; data may be null, but tab may not.
         */
        fun newInstance(data: MetaData?, tab: Tab) = run {
            val fragment = StudentCoursesFragment()
            val args = Bundle()
            args.putParcelable(PARAM_META_DATA, data)
            args.putParcelable(PARAM_TAB, tab)
            fragment.arguments = args
            fragment
        }
    }

    override fun setUp(view: View) {
        requireContext().run {
            val courses = ArrayList<CourseModel>()
            // The adapter starts with an empty list and is filled later by showCourses.
            adapter = CoursesAdapter(this, courses, object : CoursesAdapter.CourseClickListener {

                override fun onCourseClick(course: CourseModel) {
                    // When the presenter disables clicks, a tap does nothing rather than opening
                    // the batch screen.
                    if (presenter.isCourseClickDisabled())
                        return

                    this@StudentCoursesFragment.startActivity(Intent(context, OnlineBatchDetailActivity::class.java)
                            .putExtra("PARAM_COURSE_NAME", course.name)
                            .putExtra("PARAM_COURSE_ID", course.id)
                    )
                }

                override fun onCourseDownloadReceiptClick(course: CourseModel) {
                    showReceiptOptions(course.receiptUrl)
                }

            })

            rv_courses.adapter = adapter
            rv_courses.layoutManager = LinearLayoutManager(requireContext())
        }

        swipe_refresh_layout.setOnRefreshListener {
            refreshCourses()
        }

        // Courses are fetched from setUp only when showNoConnection is set and isConnected()
        // returns false; otherwise the first fetch comes from elsewhere.
        if (showNoConnection && !isConnected()) {
            onRetry()
        }
    }

    override fun onRetry() {
        // Does nothing when there is no user detail; otherwise it fetches for that user and tab
        // category and marks the data as loaded.
        getUserDetail()?.run {
            presenter.fetchCourses(this.userId, getTab()?.tabCategory)
            setDataLoaded(true)
        }
    }

    override fun showLoading() {
        // The isRefreshing check skips calls that would not change the spinner's state.
        if (!swipe_refresh_layout.isRefreshing)
            swipe_refresh_layout.setRefreshing(true)
    }

    override fun hideLoading() {
        if (swipe_refresh_layout.isRefreshing)
            swipe_refresh_layout.setRefreshing(false)
    }

    override fun showCourses(data: CoursesTabResponse.Data.ResponseData?) {
        showCoursesList()
        adapter?.updateCourses(data?.courses)
    }

    /**
     * Three cases, checked in order: another user's profile shows that user's name with no button;
     * disabled clicks show a plain "no course" title; otherwise a store image and a button that
     * opens the store screen appear.
     */
    override fun showEmptyCourses() {
        courses_empty_view?.visibility = View.VISIBLE
        rv_courses?.visibility = View.GONE
        if (presenter.isOtherUserProfile()) {
            // Builds the title as the user's name followed by the string resource.
            val emptyText = getUserDetail()?.name + getString(R.string.has_not_purchased_any_courses)
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).text = emptyText
            courses_empty_view.findViewById<TextView>(R.id.courses__empty_subtitle_text).visibility = View.GONE
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        } else if (presenter.isCourseClickDisabled()) {
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).text = getString(R.string.no_course_purchased)
            courses_empty_view.findViewById<TextView>(R.id.courses__empty_subtitle_text).visibility = View.GONE
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        } else {
            courses_empty_view.findViewById<ImageView>(R.id.courses_empty_imageView).setBackgroundResource(R.drawable.store_no_course)
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).setText(R.string.student_courses_empty_heading)
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
            DeeplinkModel().run {
                this.screen = "SCREEN_STORE"
                courses_empty_view.findViewById<TextView>(R.id.empty_button).setOnClickListener { openStore(this, it) }
            }
        }
    }

    private fun openStore(data: DeeplinkModel, view: View) {
        // Routing happens only while the fragment is attached to an activity.
        activity?.run {
            DeeplinkRouter.handleDeeplink(this, data, null)
        }
    }

    private fun attachPresenter() {
        // Injection must come before onAttach, and both come before inflation, so presenter is set
        // by the time any view callback uses it.
        getFragmentComponent().inject(this)
        presenter.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        attachPresenter()
        return inflater.inflate(R.layout.fragment_student_courses, container, false)
    }

    private fun refreshCourses() {
        // Unlike onRetry, this does not call setDataLoaded.
        getUserDetail()?.run {
            presenter.fetchCourses(getUserDetail()?.userId, getTab()?.tabCategory)
        }
    }

    private fun showCoursesList() {
        courses_empty_view?.visibility = View.GONE
        rv_courses?.visibility = View.VISIBLE
    }

    private fun showReceiptOptions(receiptUrl: String?) {
        showReceiptBottomSheet(receiptUrl)
    }

    private fun showReceiptBottomSheet(receiptUrl: String?) {
        // The dialog and its views are created only once, so the inflate and lookups are not
        // repeated on each click.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = BottomSheetDialog(requireContext())
            val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
            downloadOptionView = view.findViewById(R.id.tv_option_1)
            downloadOptionView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download, 0, 0, 0)
            downloadOptionView?.text = getString(R.string.download_receipt)
            downloadOptionView?.visibility = View.VISIBLE
            cancelView = view.findViewById(R.id.tv_cancel)
            cancelView?.setOnClickListener {
                onCancelReceiptClick(it)
            }
            bottomSheetDialog?.setContentView(view)
        }

        // Rebound on every call so the listener captures this call's receiptUrl: after opening the
        // sheet for course A and then course B, Download uses B's URL.
        downloadOptionView?.setOnClickListener {
            onDownloadReceiptClick(receiptUrl, it)
        }

        bottomSheetDialog?.show()
    }

    private fun onCancelReceiptClick(it: View?) {
        trackEvent("ProfileCancelClick")
        bottomSheetDialog?.dismiss()
    }

    private fun onDownloadReceiptClick(receiptUrl: String?, it: View?) {
        trackEvent("ProfileCourseReceipt")
        bottomSheetDialog?.dismiss()
        downloadReceipt(receiptUrl)
    }

    private fun trackEvent(action: String) {
        // Falls back to -1 when there is no user detail.
        val userId = getUserDetail()?.userId ?: -1
        val prop = HashMap<String, Any>()
        prop["ACTION"] = action
        AnalyticsTracker.trackEvent(requireContext(), prop, userId)
    }

    private fun downloadReceipt(receiptUrl: String?) {
        // Covers both null and empty URLs, which show a toast instead of starting a download.
        if (TextUtils.isEmpty(receiptUrl)) {
            showToast(getString(R.string.receipt_not_generated_yet))
            return
        }
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val bundle = Bundle()
            bundle.putString("param_download_url", receiptUrl)
            // The URL travels in a nested bundle under "param_bundle", keyed "param_download_url".
            requireContext().startService(Intent(requireContext(), DownloadPaymentReceiptService::class.java).putExtra("param_bundle", bundle))
            showMessage(R.string.receipt_being_downloaded_check_notification)
        } else {
            // Without write permission no download starts; the request passes code 69 and the
            // permission enums from the presenter.
            askPermissions(69, *presenter.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

}
