/*
 * Presenter for a course purchase screen that loads the course overview and claimed coupons,
 * creates an order, and then records a completed payment. Each public call shows the view's
 * loading state and subscribes on the io scheduler, delivering results on the ui scheduler. Static
 * companion callbacks receive the presenter explicitly and return early once the view has
 * detached, so a late response never touches a missing view. A failed purchase packs its arguments
 * into a Bundle under fixed keys, and retryFailedCall later reads those same keys back to repeat
 * the call.
 */
package app.course.overview.presenter

import android.os.Bundle
import app.store.util.isValidStatus
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.bundlerecommendation.CartResponseModel
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.iron.psvql.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Generic in the view type so any CoursePurchaseView can be attached; every collaborator is
 * injected and passed through to BasePresenter, whose disposable container holds all subscriptions
 * started here.
 */
class CoursePurchasePresenter<V : CoursePurchaseView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    CoursePurchaseContract<V> {

    // GraphQL query for the course price and claimed coupon, followed by a JS mapper block
    private val overviewQuery = "query (\$token: String!, \$courseId:String!, \$primaryCourseId: String, \$isBundlingCourse: Boolean) {\n withAuth(token:\$token) {\nuser {\n  coursePrice(courseIds: [\$courseId], primaryCourseId: \$primaryCourseId, isBundlingCourse: \$isBundlingCourse){\n   id\n   handlingFactor\n   ifFeeHandledByTutor\n   redeemableAmount\n   discount\n   price\n   name\n  }\n  student{\n     hashCoupons : coupons(limit:1,offset: 0){\n       id\n      }\n   }\n  redeems(courseIds: [\$courseId], state: CLAIMED){ \n    id\n   coupon{\n     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n     userLimit\n     startDateTime\n     endDateTime\n     courseIds\n      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)\n      redeemCount(notInState: REVERSED,isTotalCount: false)\n     isApplicableToAllCourses\n    }\n   }\n }}}\nmapper<safejs-  \nconst hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;\nconst coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;\nconst redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;\ndata = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon);\nif (redeemId) {\ndata.label.redeemId = redeemId ;\ndata.coupons[0].coupon.redeemId = redeemId }\n-js>\n"

    /**
     * Does nothing when no view is attached, so no request is made and no loading indicator is
     * shown.
     */
    override fun loadCoupons(courseId: Int) {
        if (!isViewAttached) return
        mvpView.showLoading()
        mCompositeDisposable.add(
            dataManager.getCourseCoupons(buildOverviewRequest(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui()).subscribe({ model -> onCouponsLoaded(this, model) }, { throwable -> onCouponsError(this, throwable) })
        )
    }

    /**
     * Nullable arguments are still written into the request body, so the server receives the keys
     * even when the values are absent.
     */
    override fun createOrder(courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?, isCouponApplied: Int,
                             orderId: String?, installmentId: Int?) {
        if (!isViewAttached) return
        mvpView.showLoading()
        mCompositeDisposable.add(
            dataManager.createCourseOrder(
                dataManager.getAccessToken(), buildCreateOrderRequest(
                    courseId, redemptionId, currentAmount, couponCode,
                    isCouponApplied, orderId, installmentId
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui()).subscribe({ model -> onOrderCreated(this, model) }, { throwable -> onOrderError(this, throwable) })
        )
    }

    /**
     * Unlike the other calls, this one has no isViewAttached guard before showLoading, so it
     * assumes a view is present when called directly or via retry.
     */
    override fun purchaseCourse(orderId: String, razorpayTransactionId: String, amount: Long,
                                setDefState: Boolean, selectedStateName: String, stateKey: String?,
                                isCouponApplied: Int, redemptionId: String?, couponCode: String?,list: ArrayList<Int>?, installmentId: Int?) {
        mvpView.showLoading()
        dataManager.apply {
            mCompositeDisposable.add(
                postCoursePurchase(
                    getAccessToken(),
                    buildPurchaseRequest(
                        orderId, razorpayTransactionId, amount,
                        selectedStateName, isCouponApplied, redemptionId, couponCode,list, installmentId
                    )
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ model ->
                        onPaymentVerified(this@CoursePurchasePresenter, setDefState, stateKey, selectedStateName, model)
                    },
                    { throwable ->
                        onPurchaseFailed(
                            this@CoursePurchasePresenter, orderId, razorpayTransactionId, amount,
                            setDefState, selectedStateName, stateKey,
                            isCouponApplied, redemptionId, couponCode, throwable
                        )
                    })
            )
        }
    }

    /**
     * Delegates straight to retryFailedCall, so both entry points share the same tag handling.
     */
    override fun onRetryApiCall(errorBundle: Bundle?, errorTag: String?) = retryFailedCall(errorBundle, errorTag)

    /**
     * Only the "API_PURCHASE_COURSE" tag triggers a retry; any other tag, including the overview
     * error tag, falls through and does nothing.
     */
    override fun retryFailedCall(bundle: Bundle?, tag: String?) {
        when (tag) {
            "API_PURCHASE_COURSE" -> {
                // A null bundle skips the retry. Missing keys fall back to Bundle defaults: an
                // empty order id, a zero amount, false for the state flag, and null for the
                // optional strings.
                bundle?.run {
                    purchaseCourse(
                        getString("PARAM_ORDER_ID", ""),
                        getString("PARAM_TRANSACTION_ID", ""),
                        getLong("PARAM_AMOUNT"), getBoolean("PARAM_SET_DEF"),
                        getString("PARAM_SELECTED_STATE_NAME", ""),
                        getString("PARAM_SELECTED_STATE_KEY"),
                        getInt("PARAM_IS_COUPON_APPLIED"),
                        getString("PARAM_REDEMPTION_ID"),
                        getString("PARAM_COUPON_CODE"))
                }
            }
        }
    }

    /**
     * A refresh value of true is passed to the data layer unchanged; the caching behaviour it
     * selects lives there.
     */
    override fun loadOverview(courseId: Int, refresh: Boolean) {
        mvpView.showLoading()
        mCompositeDisposable.add(
            dataManager.getCourseOverview(dataManager.getAccessToken(), courseId, refresh)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui()).subscribe({ getOverviewModel -> onOverviewLoaded(this, getOverviewModel) }, { throwable -> onOverviewError(this, courseId, throwable) })
        )
    }

    companion object {
        /**
         * The stored state list is read at delivery time and shown together with the overview, so
         * the view can offer a state choice alongside the price.
         */
        private fun onOverviewLoaded(
            presenter: CoursePurchasePresenter<*>,
            getOverviewModel: GetOverviewModel,
        ) {
            if (!presenter.isViewAttached) return
            presenter.mvpView.hideLoading()
            val states = presenter.dataManager.getStates()
            presenter.mvpView.showOverview(getOverviewModel.overviewModel, states)
        }

        private fun onOverviewError(
            presenter: CoursePurchasePresenter<*>,
            courseId: Int,
            throwable: Throwable,
        ) {
            if (!presenter.isViewAttached) return
            presenter.mvpView.hideLoading()
            // A non-Retrofit throwable becomes null here, so the 406 check passes and handleError
            // still runs, but it receives a null exception.
            val retrofitException = throwable as? RetrofitException
            // 406 responses are not passed on to the error handler
            if (retrofitException?.statusCode != 406)
                presenter.run {
                    // The course id is saved under "PARAM_COURSE_ID" so the error handler can
                    // offer the overview call again with the same id.
                    val params = Bundle()
                    params.putInt("PARAM_COURSE_ID", courseId)
                    handleError(retrofitException, params, "API_GET_OVERVIEW")
                }
        }

        private fun onOrderError(presenter: CoursePurchasePresenter<*>, throwable: Throwable) {
            if (!presenter.isViewAttached) return
            presenter.mvpView.hideLoading()
            val retrofitException = throwable as? RetrofitException
            // Only a RetrofitException contributes a message; any other failure passes null to
            // showErrorMessage.
            presenter.mvpView.showErrorMessage(retrofitException?.errorMessage)
        }

        private fun onOrderCreated(presenter: CoursePurchasePresenter<*>, model: CartResponseModel) {
            if (!presenter.isViewAttached) return
            presenter.mvpView.hideLoading()
            // The order id from the response is handed back to the view, which is expected to
            // start payment and later call purchaseCourse with it.
            presenter.mvpView.onOrderIdReceived(model.data.orderId)
        }

        private fun onCouponsLoaded(
            presenter: CoursePurchasePresenter<*>,
            model: CourseCouponsModel?,
        ) {
            if (!presenter.isViewAttached) return
            presenter.mvpView.hideLoading()
            // A response that carries errors never reaches showCoupons, even if it also holds
            // data. A null model has null errors, so showCoupons is called with null.
            if (model?.errors != null) {
                // Only the first error's message is shown. It is skipped when it is absent or is
                // the literal text "null" in any letter case.
                val err = model.errors?.get(0)?.message
                if (err != null && !err.equals("null", true)) {
                    presenter.mvpView.showErrorMessage(err)
                }
            } else {
                presenter.mvpView.showCoupons(model)
            }
        }

        private fun onCouponsError(presenter: CoursePurchasePresenter<*>, throwable: Throwable) {
            if (!presenter.isViewAttached) return
            presenter.mvpView.hideLoading()
            // Transport failures get a generic toast rather than the server's message, unlike
            // order errors, which show the server text.
            presenter.mvpView.showToast(
                ClassplusApplication.context.getString(
                    R.string.something_went_wrong
                )
            )
        }

        private fun onPaymentVerified(presenter: CoursePurchasePresenter<*>, setDefState: Boolean, stateKey: String?, selectedStateName: String, baseResponseModel: BaseResponseModel) {
            if (!presenter.isViewAttached) return
            presenter.mvpView.hideLoading()
            // The chosen state is saved only on success and only when setDefState is set, so a
            // failed purchase never changes the stored state.
            if (setDefState)
                presenter.dataManager.setSelectedState(
                    stateKey,
                    selectedStateName
                )
            presenter.mvpView.onCoursePurchased()
        }

        private fun onPurchaseFailed(presenter: CoursePurchasePresenter<*>,
                                     orderId: String,
                                     razorpayTransactionId: String,
                                     amount: Long,
                                     setDefState: Boolean,
                                     selectedStateName: String,
                                     stateKey: String?,
                                     isCouponApplied: Int,
                                     redemptionId: String?,
                                     couponCode: String?,
                                     throwable: Throwable) {
            if (!presenter.isViewAttached) return
            presenter.mvpView.hideLoading()
            // These keys must match the ones retryFailedCall reads. The list and installmentId
            // arguments of purchaseCourse are not stored, so a retried purchase is sent without
            // installment fields.
            val params = Bundle()
            params.putString("PARAM_ORDER_ID", orderId)
            params.putString("PARAM_TRANSACTION_ID", razorpayTransactionId)
            params.putLong("PARAM_AMOUNT", amount)
            params.putBoolean("PARAM_SET_DEF", setDefState)
            params.putString("PARAM_SELECTED_STATE_NAME", selectedStateName)
            params.putString("PARAM_SELECTED_STATE_KEY", stateKey)
            params.putInt("PARAM_IS_COUPON_APPLIED", isCouponApplied)
            params.putString("PARAM_REDEMPTION_ID", redemptionId)
            params.putString("PARAM_COUPON_CODE", couponCode)
            presenter.handleError(
                throwable as? RetrofitException, params, "API_PURCHASE_COURSE"
            )
        }
    }

    /**
     * The state name is sent as "state"; the state key is used only locally after success.
     */
    private fun buildPurchaseRequest(orderId: String, transactionId: String, amount: Long,
                                     state: String, isCouponApplied: Int, redemptionId: String?,
                                     couponCode: String?,list: ArrayList<Int>?, installmentId: Int?): JsonObject = JsonObject().apply {
        addProperty("orderId", orderId)
        addProperty("paymentTransactionId", transactionId)
        addProperty("totalAmount", amount)
        addProperty("state", state)
        addProperty("isCouponApplied", isCouponApplied)
        addProperty("redemptionId", redemptionId)
        addProperty("couponCode", couponCode)
        // Both installment fields are added only when both inputs are present. For example,
        // installmentId 3 with list [1, 2] adds "installmentId": 3 and "installmentNumbers": [1,
        // 2], while a null list drops both.
        if(installmentId != null && list != null) {
            addProperty("installmentId", installmentId)
            add("installmentNumbers", JsonArray().apply { list.forEach {add(it)} })
        }
    }

    /**
     * Builds a GraphQL-style body of the form {"query": ..., "variables": {...}}. The query text
     * asks for the course price, whether the student has any coupon, and the CLAIMED redeems for
     * the course. Its trailing mapper block turns the first redeem's coupon into the coupons list
     * and copies that redeem's id onto the label and the coupon.
     */
    private fun buildOverviewRequest(courseId: Int): JsonObject = JsonObject().apply {
        addProperty("query", overviewQuery)
        add("variables", buildVariables(courseId))
    }

    /**
     * The course id is sent as a string because the query declares courseId as String!. For course
     * 42, both courseId and primaryCourseId become "42", and isBundlingCourse is always false, so
     * this screen always prices a single unbundled course.
     */
    private fun buildVariables(courseId: Int): JsonObject = JsonObject().apply {
        // The token is read on each build, so every request uses the access token current at that
        // moment.
        addProperty("token", dataManager.getAccessToken())
        addProperty("courseId", courseId.toString())
        addProperty("primaryCourseId", courseId.toString())
        addProperty("isBundlingCourse", false)
    }

    private fun buildCreateOrderRequest(courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?,
                                        isCouponApplied: Int, orderId: String?, installmentId: Int?): JsonObject = JsonObject().apply {
        add("courseList", buildCourseList(courseId))
        addProperty("redemptionId", redemptionId)
        addProperty("currentAmount", currentAmount)
        addProperty("couponCode", couponCode)
        addProperty("isCouponApplied", isCouponApplied)
        addProperty("orderId", orderId)
        // installmentId is added only when isValidStatus accepts it; otherwise the key is left out
        // entirely.
        if (installmentId.isValidStatus()) addProperty("installmentId", installmentId)
    }

    /**
     * The API takes a list of courses, but this screen always sends exactly one; course 42 becomes
     * [42].
     */
    private fun buildCourseList(courseId: Int): JsonArray = JsonArray().apply { add(courseId) }

}
