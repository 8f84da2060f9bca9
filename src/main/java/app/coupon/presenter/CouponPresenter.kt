/*
 * Presenter for coupon screens that queries a GraphQL backend through DataManager and reports back
 * to mvpView. applyCoupon and checkCouponAmount each build a JSON body with "query" and
 * "variables". They run the DataManager call on the io scheduler, observe on the ui scheduler, and
 * send the result to a handler that shows either the first server error or the result. Each
 * subscription is added to the CompositeDisposable handed to BasePresenter. Two Calendar helpers
 * compare a picked day plus hour and minute with a start time or with the current time, without
 * any network call.
 */
package app.coupon.presenter

import co.classplus.app.ui.base.BasePresenter
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.iron.psvql.R

import app.data.DataManager
import app.coupon.response.GraphQlResponse
import app.deeplink.rx.SchedulerProvider

import com.google.gson.JsonObject

import java.util.Calendar

import javax.inject.Inject

import io.reactivex.disposables.CompositeDisposable

class CouponPresenter<V : CouponView> @Inject constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CouponContract<V> {

    /**
     * The mapper block after the closing brace is sent inside the same "query" string as the
     * GraphQL document.
     */
    private var couponQuery = "query (\$token: String!, \$code: String!) {\n" +
            "  withAuth(token: \$token) {\n" +
            "    user {\n" +
            "      coupon(code:\$code){\n" +
            "       id\n" +
            "       name\n" +
            "       code\n" +
            "       startDateTime\n" +
            "       endDateTime\n" +
            "       amount\n" +
            "       maxAmount\n" +
            "       couponType\n" +
            "       discountType\n" +
            "       creditMode\n" +
            "       isActive\n" +
            "       isLifetime\n" +
            "       isExpired\n" +
            "       isVisible\n" +
            "       totalLimit\n" +
            "       userLimit\n" +
            "       minimumCartValueAllowed\n" +
            "       isApplicableToAllCourses\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "mapper<safejs-\n" +
            "data = data.withAuth.user ? data.withAuth.user : null ;\n" +
            "-js>"


    /**
     * The discount type is fixed in the text, so amount is the only variable.
     */
    private var couponAmountQuery = "query(\$amount: Int!) {\n" +
            "  validator {\n" +
            "    couponAmount(amount:\$amount, discountType: PERCENTAGE)\n" +
            "  }\n" +
            "}\n"

    /**
     * When errors is non-null and a view is attached, only the first error message is shown, and
     * the method returns before the validation call. Otherwise couponAmount is passed on, and it
     * is null if the response or its data is null.
     */
    private fun handleAmountResponse(response: GraphQlResponse?) {
        response?.errors?.let {
            mvpView?.apply {
                showApiError(it[0].message)
                return
            }
        }
        mvpView.showAmountValidation(response?.data?.validator?.couponAmount)
    }

    /**
     * The throwable is not inspected; every failure shows the same generic string resource.
     */
    private fun handleAmountError(e: Throwable) {
        mvpView?.showErrorMessage(R.string.something_went_wrong)
    }


    /**
     * Follows the same first-error-then-return pattern as handleAmountResponse, using the
     * coupon-specific view methods.
     */
    private fun handleCouponResponse(cpnbs: CouponBaseModel?) {
        cpnbs?.errors?.let {
            mvpView?.apply {
                showCouponError(it[0].message)
                return
            }
        }
        mvpView.showCouponApplied(cpnbs)
    }

    private fun handleCouponError(e: Throwable) {
        mvpView?.showErrorMessage(R.string.something_went_wrong)
    }


    /**
     * For code "SAVE10", this produces {"query": couponQuery, "variables": {"token": <stored
     * access token>, "code": "SAVE10"}}.
     */
    private fun buildCouponQuery(code: String): JsonObject {
        val mainObj = JsonObject()
        val variables = JsonObject().apply {
            addProperty("token", dataManager.getAccessToken())
            addProperty("code", code)
        }

        return mainObj.apply {
            addProperty("query", couponQuery)
            add("variables", variables)
        }
    }

    private fun buildAmountQuery(amount: Int): JsonObject {
        val mainObj = JsonObject()
        val variables = JsonObject().apply {
            addProperty("amount", amount)
        }

        return mainObj.apply {
            addProperty("query", couponAmountQuery)
            add("variables", variables)
        }
    }

    // True when the picked date and time falls on or before the start.
    override fun isNotBeforeStart(cal: Calendar, startCal: Calendar, hour: Int, min: Int): Boolean {

        // Calendar.getInstance starts from the current moment. Seconds and milliseconds are not
        // overwritten, so they keep the current clock's values and count in both comparisons
        // below.
        val chosenDate = Calendar.getInstance()
        chosenDate.set(Calendar.YEAR, cal.get(Calendar.YEAR))
        chosenDate.set(Calendar.MONTH, cal.get(Calendar.MONTH))
        chosenDate.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH))
        chosenDate.set(Calendar.HOUR_OF_DAY, hour)
        chosenDate.set(Calendar.MINUTE, min)

        // Example: with the start at 10:00 and 09:30 picked on the same day, before() is true and
        // the method returns true.
        return chosenDate.time.before(startCal.time) || chosenDate.timeInMillis == startCal.timeInMillis
    }

    override fun applyCoupon(code: String) {
        compositeDisposable.add(
                dataManager.getCoupon(buildCouponQuery(code))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                                { response -> handleCouponResponse(response) },
                                { throwable -> handleCouponError(throwable) }
                        )
        )
    }

    /**
     * Example: with today selected, hour 9 and minute 0 at a current time of 10:30, the built time
     * is earlier than now and the result is true.
     */
    override fun isTimeInPast(selected: Calendar, hour: Int, min: Int): Boolean {
        val chosenDate = Calendar.getInstance()
        chosenDate.apply {
            set(Calendar.YEAR, selected.get(Calendar.YEAR))
            set(Calendar.MONTH, selected.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, selected.get(Calendar.DAY_OF_MONTH))
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, min)
        }

        return chosenDate.time.before(Calendar.getInstance().time)
    }

    /**
     * The result reaches mvpView only through handleAmountResponse or handleAmountError, on the ui
     * scheduler.
     */
    override fun checkCouponAmount(amount: Int) {
        compositeDisposable.add(
                dataManager.getCouponAmount(buildAmountQuery(amount))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                                { response -> handleAmountResponse(response) },
                                { throwable -> handleAmountError(throwable) }
                        )
        )
    }
}
