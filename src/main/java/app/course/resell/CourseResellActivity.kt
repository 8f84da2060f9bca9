/*
 * Shows a course's reseller permissions and its reseller coupons. onCreate injects both presenters
 * and attaches the activity to each before it reads the course id. It then asks the coupon
 * presenter for the overview and the coupons: showOverview builds the permissions list and
 * showCoupons builds the coupon list. The save button sends the current permissions list through
 * the course presenter, and refreshCourse reloads the overview. onDestroy detaches both presenters
 * before the activity is torn down.
 */
package app.course.resell

import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.overview.CouponOverviewPresenter
import app.course.overview.CourseOverviewView
import app.course.overview.presenter.CourseOverviewPresenter
import app.course.overview.presenter.OnlineOverviewView
import app.course.resell.adapter.CourseResellAdapter
import app.course.resell.adapter.Presenter
import app.course.resell.adapter.ResellerCouponAdapter
import co.classplus.app.data.model.videostore.overview.CouponOverviewResponse
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.data.model.videostore.overview.ResellPermissionModel
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import javax.inject.Inject

/**
 * Reselling a course, opened from its page with "PARAM_COURSE_ID": what resellers may do (the
 * course's shared permissions, saved through CourseOverviewPresenter) and the coupons they get.
 */
class CourseResellActivity : BaseActivity(), OnlineOverviewView, CourseOverviewView,
    CourseResellAdapter.CourseResellListener {

    @Inject
    lateinit var presenter: CourseOverviewPresenter<OnlineOverviewView>

    @Inject
    lateinit var couponPresenter: CouponOverviewPresenter<CourseOverviewView>

    private var courseId = -1
    /**
     * Null until showOverview has built it, so a tap on save before the overview arrives does
     * nothing.
     */
    private var permissions: CourseResellAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_resell)
        // Injection must come before the attachView calls below, because reading a lateinit
        // presenter before injection throws.
        activityComponent.inject(this)
        presenter.attachView(this)
        couponPresenter.attachView(this)
        // Falls back to -1 when the extra is absent, and the fetches below then go out with -1.
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        title = intent.getStringExtra("PARAM_COURSE_NAME")
        findViewById<RecyclerView>(R.id.rv_permissions).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_reseller_coupons).layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.btn_save_permissions).setOnClickListener {
            // Reads whichever adapter is current at the time of the tap, so the saved permissions
            // reflect the latest overview's list.
            permissions?.let { presenter.updateSharedPermissions(courseId, it.getPermissions()) }
        }
        couponPresenter.fetchOverview(courseId, false)
        couponPresenter.fetchCoupons(true, courseId)
    }

    override fun onDestroy() {
        presenter.detachView()
        couponPresenter.detachView()
        super.onDestroy()
    }

    /** The permissions; a reseller of an imported course sees them but can't change them. */
    override fun showOverview(overview: GetOverviewModel.OverviewModel?, selectedState: String?) {
        // A null overview draws nothing and leaves any earlier permissions adapter in place.
        overview ?: return
        // If isReselling equals STATUS.YES, canEdit is STATUS.NO and the list is built read-only.
        // Any other value, including null, gives STATUS.YES.
        val canEdit = if (overview.isReselling == AppConstants.STATUS.YES.value) AppConstants.STATUS.NO.value
            else AppConstants.STATUS.YES.value
        // Builds a new adapter over a copy of the permissions on every overview, replacing the one
        // the save button used before.
        permissions = CourseResellAdapter(this, ArrayList(overview.sharedPermissions), this, canEdit)
        findViewById<RecyclerView>(R.id.rv_permissions).adapter = permissions
    }

    /**
     * A tap on a permission switch only shows the owner-only message; nothing is saved from here.
     */
    override fun onPermissionSwitchClicked(permission: ResellPermissionModel) {
        showToast(R.string.only_owner_changes_permissions)
    }

    override fun showCoupons(isRefresh: Boolean, response: CouponOverviewResponse?) {
        // Each coupon becomes a Presenter of its name and code. A null response, data or list
        // yields an empty list, so the adapter is still set.
        val coupons = response?.data?.couponsList.orEmpty().map { Presenter(it.name, it.code) }
        findViewById<RecyclerView>(R.id.rv_reseller_coupons).adapter = ResellerCouponAdapter(ArrayList(coupons))
    }

    override fun showCouponsResult(response: CouponOverviewResponse?) {
    }

    override fun showProgress() {
        showLoading()
    }

    override fun showError(message: String) {
        showToast(message)
    }

    override fun showErrorDialog(message: String?) {
        showToast(message ?: getString(R.string.something_went_wrong))
    }

    /**
     * Reloads only the overview, which rebuilds the permissions list; the coupons are not fetched
     * again.
     */
    override fun refreshCourse() {
        couponPresenter.fetchOverview(courseId, false)
    }
}
