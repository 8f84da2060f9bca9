/*
 * Pairs a course owner's screen with CourseOverviewPresenter. The presenter is bound with
 * attachView and released with detachView. It takes requests such as status changes, deletion,
 * orders, purchases and shared-permission saves, and it answers through the view's callbacks.
 * Almost every callback has an empty default body, so a screen that only saves permissions
 * overrides just the callbacks it needs. getContext and refreshCourse have no default and must be
 * implemented.
 */
package app.course.overview.presenter

import android.content.Context
import android.os.Bundle
import app.ui.base.BaseMvpView
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.data.model.bundlerecommendation.OrderStatusResponse
import co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.classplus.app.data.model.videostore.overview.ResellPermissionModel

/** A course as its owner manages it: status, sharing (resell), tabs, orders. */
interface OnlineOverviewView : BaseMvpView {
    fun showSignedPayload(payload: SignedPayloadResponse.Payload) {}
    fun showSignedPayloadFailure() {}
    fun renderSignedPayload(payload: SignedPayloadResponse.Payload) {}
    fun showBatchTabsOrder(settings: BatchTabsOrderSettings) {}
    fun showBatchTabs(settings: BatchTabsOrderSettings) {}
    fun onOrderCreated(orderId: String, amount: Long) {}
    fun showOrderStatus(status: OrderStatusResponse.OrderStatus?) {}
    fun setCourseActivated(activated: Boolean) {}
    fun showDialog(message: String?, button: String) {}
    /**
     * Redeclared here without a body, so every implementing screen must supply its Context.
     */
    override fun getContext(): Context
    fun refreshCourse()
    fun onPurchaseCompleted() {}
    fun showOpenModal(isOpenModal: Boolean) {}
    fun navigateBack() {}
    fun showSurvey(surveyHash: String) {}
}

/** What a course's owner asks of CourseOverviewPresenter. */
interface OnlinePresenterContract<V : OnlineOverviewView> {
    fun attachView(view: V)
    fun detachView()
    fun updateCourseStatus(courseId: Int, status: Int)
    fun fetchBatchTabs(courseId: Int)
    fun deleteCourse(courseId: Int)
    /**
     * Takes the same arguments as createCourseOrder, including a delivery address id that the
     * purchase contract's createOrder lacks.
     */
    fun updateCourse(courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?, isCouponApplied: Int,
                     orderId: String?, deliveryAddressId: Int?, installmentId: Int?)
    fun markCourseFeatured(courseId: Int, status: Int)
    fun handleSurveyDeeplink(context: Context, screenParam: String)
    fun fetchOrderStatus(orderCode: String)
    fun fetchSignedPayload()
    fun retryFailedRequest(bundle: Bundle?, action: String?)
    /**
     * The installment arguments default to null. Here the id comes before the numbers, which is
     * the reverse of CoursePurchaseContract.purchaseCourse, where the list precedes installmentId;
     * named arguments avoid mixing them up.
     */
    fun purchaseCourse(orderId: String, razorpayTransactionId: String, amount: Long, isSelectedStateDef: Boolean,
                       selectedState: String, selectedStateKey: String?, isCouponApplied: Int, redemptionId: String?,
                       couponCode: String?, selectedInstallmentId: Int? = null, selectedInstallmentNumbers: ArrayList<Int>? = null)
    fun activateCourse(courseId: Int, mode: Int)
    fun updateSharedPermissions(courseId: Int, sharedPermissions: ArrayList<ResellPermissionModel>)
    fun createCourseOrder(courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?, isCouponApplied: Int,
                          orderId: String?, deliveryAddressId: Int?, installmentId: Int?)
}
