/*
 * Pairs a course-overview screen with its purchase presenter. attachView binds the view and
 * detachView releases it. The presenter's loads and purchase steps answer through showOverview,
 * showCoupons, showErrorMessage and the two purchase callbacks. purchaseCourse needs an order id
 * and a payment transaction id. onOrderIdReceived and onCoursePurchased have empty default bodies,
 * so a view overrides only the ones it uses.
 */
package app.course.overview.presenter

import android.os.Bundle
import app.ui.base.BaseMvpView
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel

/** A course's overview and its purchase. */
interface CoursePurchaseView : BaseMvpView {
    fun showOverview(overview: GetOverviewModel.OverviewModel?, selectedState: String?)
    fun showCoupons(coupons: CourseCouponsModel?)
    fun showErrorMessage(message: String?)
    fun onOrderIdReceived(orderId: String) {}
    fun onCoursePurchased() {}
}

/** What the course overview asks of its purchase presenter. */
interface CoursePurchaseContract<V : CoursePurchaseView> {
    fun attachView(view: V)
    fun detachView()
    fun loadOverview(courseId: Int, refresh: Boolean)
    fun loadCoupons(courseId: Int)
    fun createOrder(courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?, isCouponApplied: Int,
                    orderId: String?, installmentId: Int?)
    /**
     * The list and installmentId default to null, so callers may leave them out.
     */
    fun purchaseCourse(orderId: String, razorpayTransactionId: String, amount: Long,
                       setDefState: Boolean, selectedStateName: String, stateKey: String?,
                       isCouponApplied: Int, redemptionId: String?, couponCode: String?,
                       list: ArrayList<Int>? = null, installmentId: Int? = null)
    fun retryFailedCall(bundle: Bundle?, tag: String?)
}
