/*
 * CouponView is what a coupon screen shows: API errors, string-resource messages, the amount check
 * result and an applied coupon. CouponContract lists the presenter calls, the time checks taking a
 * Calendar plus hour and minute.
 */
package app.coupon.presenter

import app.coupon.response.GraphQlResponse
import app.ui.base.BaseMvpView
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import java.util.Calendar

/** A screen that looks up a coupon by its code or checks a discount amount. */
interface CouponView : BaseMvpView {
    fun showApiError(message: String?)
    fun showErrorMessage(stringId: Int)
    /**
     * valid is a nullable Boolean, so a view must handle null as well as true and false.
     */
    fun showAmountValidation(valid: Boolean?)
    fun showCouponError(message: String?)
    fun showCouponApplied(coupon: CouponBaseModel?)
}

/** What the coupon screens ask of their presenter. */
interface CouponContract<V : CouponView> {
    fun isNotBeforeStart(cal: Calendar, startCal: Calendar, hour: Int, min: Int): Boolean
    fun applyCoupon(code: String)
    fun isTimeInPast(selected: Calendar, hour: Int, min: Int): Boolean
    fun checkCouponAmount(amount: Int)
}
