/*
 * CourseOverviewView is the screen side and CourseOverviewPresenter the presenter side of the
 * course overview. The view's first six methods must be written by every implementer; the rest
 * have empty bodies, so a view overrides only the results it shows.
 */
package app.course.overview

import android.os.Bundle
import app.ui.base.BaseMvpView
import co.classplus.app.data.model.antmedia.models.getExistingSession.GetExistingSessionResponseModel
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.data.model.videostore.course.CourseListModel
import co.classplus.app.data.model.videostore.overview.CouponOverviewResponse
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.classplus.app.ui.base.MvpPresenter
import com.google.gson.JsonObject

/** A course's overview as CouponOverviewPresenter shows it: its coupons, price and lives. */
interface CourseOverviewView : BaseMvpView {
    fun showProgress()
    fun showError(message: String)
    fun showErrorDialog(message: String?)
    fun showCoupons(isRefresh: Boolean, response: CouponOverviewResponse?)
    fun showCouponsResult(response: CouponOverviewResponse?)
    fun showOverview(overview: GetOverviewModel.OverviewModel?, selectedState: String?)
    /**
     * These defaults do nothing, so a presenter may call them on any view.
     */
    fun onLibraryAddSuccess() {}
    fun openLiveSession(session: GetExistingSessionResponseModel.ExistingData, shouldOpen: Boolean) {}
    fun updateLikeStatus(status: Int) {}
    fun showCourseList(position: Int, courseList: CourseListModel.CourseList?) {}
    fun showMaxDiscount(response: JsonObject) {}
    /**
     * redeemId may be null here and in applyCoupon, while reverseCoupon needs one.
     */
    fun onApplyCouponSuccess(code: String, redeemId: String?) {}
    fun onRedeemSuccess(code: String, redeemId: String?) {}
    fun showUpcomingLives(isRefresh: Boolean, lives: ArrayList<UpcomingLiveModel>) {}
}

/** What the course overview asks of CouponOverviewPresenter. */
interface CourseOverviewPresenter<V : CourseOverviewView> : MvpPresenter<V> {
    fun storeSelectedId(id: String)
    fun fetchCoupons(isRefresh: Boolean, courseId: Int)
    fun fetchCoursePriceAndCoupons(courseId: Int)
    /**
     * status defaults to null; Java callers must still pass all three arguments, as Kotlin default
     * values do not reach them.
     */
    fun fetchOverview(courseId: Int, toStoreEvent: Boolean, status: Int? = null)
    fun addCourseToLibrary(courseId: Int)
    fun saveContentItem(contentBaseModel: ContentBaseModel, index: Int)
    fun indexOfId(id: String): Int
    fun retryFailedRequest(bundle: Bundle?, from: String?)
    fun updateCourseStatus(courseId: Int, status: Int)
    fun fetchCourseList(position: Int, url: String)
    /**
     * The presenter holds the loading flag: callers set it with setLoading and read it with
     * isLoading, next to hasMore.
     */
    fun hasMore(): Boolean
    fun setLoading(loading: Boolean)
    fun isLoading(): Boolean
    fun fetchMaxDiscountCoupon(courseId: Int)
    fun applyCoupon(code: String, courseId: Int, redeemId: String?)
    /**
     * isActive is a nullable Boolean, so a caller may pass null instead of true or false.
     */
    fun fetchUpcomingLives(isRefresh: Boolean, courseId: Int, isActive: Boolean?)
    fun reverseCoupon(code: String, redeemId: String)
}
