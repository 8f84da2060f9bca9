/*
 * Presenter for a course overview screen that sends course, order, purchase, permission and survey
 * requests through dataManager with the stored access token, runs them on the io scheduler and
 * handles results on the ui scheduler. Each request method pairs with an on...Success and
 * on...Error handler that returns early when no view is attached, hides loading and forwards data
 * to the view. Error handlers that allow retry store the request arguments in a Bundle under
 * PARAM_ keys and pass it with an action tag to handleApiError. retryFailedRequest reads those
 * same keys back and reissues the request. Every subscription goes into the shared
 * compositeDisposable.
 */
package app.course.overview.presenter

import android.content.Context
import android.os.Bundle
import app.data.DataManager
import app.deeplink.DeeplinkRouter
import app.store.util.isValidStatus
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.data.model.bundlerecommendation.CartResponseModel
import co.classplus.app.data.model.bundlerecommendation.OrderStatusResponse
import co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.classplus.app.data.model.batch.settings.SurveyHashResponse as SurveyMonkeyHash
import co.classplus.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.classplus.app.data.model.videostore.overview.ResellPermissionModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.iron.psvql.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * V is bound to OnlineOverviewView, so mvpView exposes the screen callbacks used by the handlers
 * below.
 */
class CourseOverviewPresenter<V : OnlineOverviewView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OnlinePresenterContract<V> {

    /**
     * These builders read no presenter state, so they can be called without an attached view.
     */
    companion object {
        /**
         * Example: activateCourse(12, 2) passes its mode as activeInstallmentId and produces
         * {"courseId":12,"activeInstallmentId":2}.
         */
        fun buildActivationBody(courseId: Int, activeInstallmentId: Int): JsonObject {
            val body = JsonObject()
            body.addProperty("courseId", courseId)
            body.addProperty("activeInstallmentId", activeInstallmentId)
            return body
        }

        /**
         * Shared by updateCourseStatus and markCourseFeatured. For example, (7, 1) gives
         * {"courseId":7,"status":1}.
         */
        fun buildStatusBody(courseId: Int, status: Int): JsonObject {
            val body = JsonObject()
            body.addProperty("courseId", courseId)
            body.addProperty("status", status)
            return body
        }
    }

    /**
     * Success path of fetchSignedPayload. When data is null, the view only stops loading and gets
     * no failure callback, unlike onSignedPayloadResult.
     */
    fun onSignedPayloadFetched(response: SignedPayloadResponse) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val payload = response.data
        if (payload != null) {
            mvpView.showSignedPayload(payload)
        }
    }

    /**
     * The failure is dropped after hiding loading: no message is shown and no retry bundle is
     * made.
     */
    fun onSignedPayloadFetchFailed(throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
    }

    /**
     * Success path of updateCourse. A response without data is treated as a failure on the view.
     */
    fun onSignedPayloadResult(response: SignedPayloadResponse) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val data = response.data
        if (data == null) {
            mvpView.showSignedPayloadFailure()
        } else {
            mvpView.renderSignedPayload(data)
        }
    }

    /**
     * When the throwable is not a RetrofitException, showMessage receives null because the safe
     * cast yields null.
     */
    fun onSignedPayloadError(throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showSignedPayloadFailure()
        val retrofitException = throwable as? RetrofitException
        mvpView.showMessage(retrofitException?.serverMessage)
    }

    /**
     * Success path of fetchBatchTabsOrder.
     */
    fun onBatchTabsOrderFetched(response: BatchTabsOrderSettings) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showBatchTabsOrder(response)
    }

    /**
     * A 406 status stops here after hiding loading, so handleApiError is not called. Other errors
     * store batchCode under the key the API_GET_BATCH_TAB_ORDER retry branch reads.
     */
    fun onBatchTabsOrderError(batchCode: String, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.statusCode == 406) return
        val bundle = Bundle()
        bundle.putString("PARAM_BATCH_CODE", batchCode)
        handleApiError(retrofitException, bundle, "API_GET_BATCH_TAB_ORDER")
    }

    /**
     * Success path of fetchBatchTabs, which never showed loading, so hideLoading here has nothing
     * to undo.
     */
    fun onBatchTabsFetched(response: BatchTabsOrderSettings) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showBatchTabs(response)
    }

    /**
     * Same 406 early return as the other retryable handlers. The stored course id is read back by
     * the API_GET_BATCH_TAB retry branch.
     */
    fun onBatchTabsError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.statusCode == 406) return
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        handleApiError(retrofitException, bundle, "API_GET_BATCH_TAB")
    }

    /**
     * Success path of createCourseOrder. It reads response.data directly and passes its orderId
     * and amount to the view.
     */
    fun onCourseOrderCreated(response: CartResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.onOrderCreated(response.data.orderId, response.data.amount)
    }

    /**
     * Shows only the server message, with no retry bundle, so a failed order creation is not
     * retried through retryFailedRequest.
     */
    fun onCourseOrderError(throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = throwable as? RetrofitException
        mvpView.showMessage(retrofitException?.serverMessage)
    }

    /**
     * Success path of fetchOrderStatus.
     */
    fun onOrderStatusFetched(response: OrderStatusResponse) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showOrderStatus(response.data)
    }

    /**
     * The bundle and tag are both null, so a retry triggered from this error returns at the null
     * check in retryFailedRequest.
     */
    fun onOrderStatusError(throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        handleApiError(throwable as? RetrofitException, null, null)
    }

    /**
     * Success path of activateCourse. The response body is not read.
     */
    fun onCourseActivated(response: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.setCourseActivated(true)
    }

    /**
     * Returns early on status 406. Otherwise it stores the course id in a bundle for
     * handleApiError.
     */
    fun onCourseActivationError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.statusCode == 406) return
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        handleApiError(retrofitException, bundle, "API_GET_BATCH_TAB")
    }

    /**
     * Stores both courseId and status so the API_MARK_FEATURED retry branch can call
     * markCourseFeatured with the same pair.
     */
    fun onMarkFeaturedError(courseId: Int, status: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.statusCode == 406) return
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        bundle.putInt("PARAM_STATUS", status)
        handleApiError(retrofitException, bundle, "API_MARK_FEATURED")
    }

    /**
     * The dialog shows the server message with a localized okay label taken from the view's
     * context, then the course is reloaded.
     */
    fun onMarkFeaturedSuccess(response: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showDialog(response.message, mvpView.getContext().getString(R.string.okay))
        mvpView.refreshCourse()
    }

    /**
     * The selected state is saved only when isSelectedStateDef is true. selectedStateKey may be
     * null.
     */
    fun onPurchaseSucceeded(
        isSelectedStateDef: Boolean,
        selectedStateKey: String?,
        selectedState: String,
        response: BaseResponseModel
    ) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (isSelectedStateDef) {
            dataManager.saveSelectedState(selectedStateKey, selectedState)
        }
        mvpView.onPurchaseCompleted()
    }

    /**
     * Each argument except the throwable is stored under a key that the API_PURCHASE_COURSE branch
     * of retryFailedRequest reads back.
     */
    fun onPurchaseFailed(
        orderId: String,
        razorpayTransactionId: String,
        amount: Long,
        isSelectedStateDef: Boolean,
        selectedState: String,
        selectedStateKey: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        throwable: Throwable
    ) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("PARAM_ORDER_ID", orderId)
        bundle.putString("PARAM_TRANSACTION_ID", razorpayTransactionId)
        bundle.putLong("PARAM_AMOUNT", amount)
        bundle.putBoolean("PARAM_SET_DEF", isSelectedStateDef)
        bundle.putString("PARAM_SELECTED_STATE_NAME", selectedState)
        bundle.putString("PARAM_SELECTED_STATE_KEY", selectedStateKey)
        bundle.putInt("PARAM_IS_COUPON_APPLIED", isCouponApplied)
        bundle.putString("PARAM_REDEMPTION_ID", redemptionId)
        bundle.putString("PARAM_COUPON_CODE", couponCode)
        handleApiError(throwable as? RetrofitException, bundle, "API_PURCHASE_COURSE")
    }

    /**
     * Success path of updateCourseStatus. Without a publishUnpublishModel the course is reloaded;
     * with one, its isOpenModal flag is passed to the view instead of reloading.
     */
    fun onPublishResponse(response: PublishUnpublishResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showMessage(response.message)
        val publishUnpublishModel = response.publishUnpublishModel
        if (publishUnpublishModel == null) mvpView.refreshCourse()
        else mvpView.showOpenModal(publishUnpublishModel.isOpenModal)
    }

    /**
     * Stores courseId and status for the API_UPDATE_COURSE_STATUS retry branch. A 406 status
     * returns before the bundle is built.
     */
    fun onCourseStatusError(courseId: Int, status: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.statusCode == 406) return
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        bundle.putInt("PARAM_STATUS", status)
        handleApiError(retrofitException, bundle, "API_UPDATE_COURSE_STATUS")
    }

    /**
     * Success path of updateSharedPermissions. It shows the server message, then reloads the
     * course.
     */
    fun onSharedPermissionsUpdated(response: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showMessage(response.message)
        mvpView.refreshCourse()
    }

    /**
     * After deletion the screen navigates back instead of refreshing.
     */
    fun onCourseDeleted(response: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showMessage(response.message)
        mvpView.navigateBack()
    }

    /**
     * The whole permission list is stored as a parcelable list, so a retry resends the same
     * permissions unchanged.
     */
    fun onSharedPermissionsError(
        courseId: Int,
        sharedPermissionList: ArrayList<ResellPermissionModel>,
        throwable: Throwable
    ) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.statusCode == 406) return
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        bundle.putParcelableArrayList("PARAM_SHARED_PERM", sharedPermissionList)
        handleApiError(retrofitException, bundle, "API_UPDATE_SHARED_PERM")
    }

    /**
     * Stores the course id for the API_DEL_COURSE retry branch.
     */
    fun onCourseDeleteError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.statusCode == 406) return
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        handleApiError(retrofitException, bundle, "API_DEL_COURSE")
    }

    /**
     * Also reached from retryFailedRequest. It does nothing when no view is attached.
     */
    override fun updateCourseStatus(courseId: Int, status: Int) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.updateCourseStatus(
                dataManager.accessToken, Companion.buildStatusBody(courseId, status))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onPublishResponse(it) }, { onCourseStatusError(courseId, status, it) })
        )
    }

    /**
     * Unlike most request methods, this one has no isViewAttached check before showLoading.
     */
    fun fetchBatchTabsOrder(batchCode: String) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.getBatchTabsOrder(dataManager.accessToken, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onBatchTabsOrderFetched(it) }, { onBatchTabsOrderError(batchCode, it) })
        )
    }

    // Request body shared by updateCourse and createCourseOrder
    fun buildCoursePayload(
        courseId: Int,
        redemptionId: String?,
        amount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        orderId: String?,
        deliveryAddressId: Int?,
        installmentId: Int?
    ): JsonObject {
        // Nullable arguments such as redemptionId, amount, couponCode and orderId are still added;
        // Gson's addProperty stores a null value as a JSON null member.
        val coursePayload = JsonObject()
        // The course list always holds exactly one id, for example [42].
        coursePayload.add("courseList", buildCourseList(courseId))
        coursePayload.addProperty("redemptionId", redemptionId)
        coursePayload.addProperty("currentAmount", amount)
        coursePayload.addProperty("couponCode", couponCode)
        coursePayload.addProperty("isCouponApplied", isCouponApplied)
        coursePayload.addProperty("orderId", orderId)
        // deliveryAddressId and installmentId are included only when isValidStatus accepts them.
        // Otherwise the key is left out entirely rather than sent as null.
        if (isValidStatus(deliveryAddressId)) coursePayload.addProperty("deliveryAddressId", deliveryAddressId)
        if (isValidStatus(installmentId)) coursePayload.addProperty("installmentId", installmentId)
        return coursePayload
    }

    /**
     * No loading indicator is shown for this request.
     */
    override fun fetchBatchTabs(courseId: Int) {
        if (!isViewAttached) return
        compositeDisposable.add(
            dataManager.getBatchTabs(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onBatchTabsFetched(it) }, { onBatchTabsError(courseId, it) })
        )
    }

    /**
     * Wraps a single id in a JSON array, for example 42 becomes [42].
     */
    fun buildCourseList(courseId: Int): JsonArray =
        JsonArray().apply { add(courseId) }

    /**
     * Builds the placeOrder body. The installment fields appear only when both installmentId and
     * the number list are non-null.
     */
    fun buildPurchasePayload(
        orderId: String, transactionId: String, amount: Long, selectedState: String, couponApplied: Int,
        redemptionId: String?, couponCode: String?, installmentId: Int?, selectedInstallmentNumbers: ArrayList<Int>?
    ): JsonObject {
        val payload = JsonObject()
        payload.addProperty("orderId", orderId)
        payload.addProperty("paymentTransactionId", transactionId)
        payload.addProperty("totalAmount", amount)
        payload.addProperty("state", selectedState)
        payload.addProperty("isCouponApplied", couponApplied)
        payload.addProperty("redemptionId", redemptionId)
        payload.addProperty("couponCode", couponCode)
        // Example: installmentId 5 with numbers [1, 2] adds "installmentId":5 and
        // "installmentNumbers":[1,2]. If either value is null, neither key is written.
        if (installmentId != null && selectedInstallmentNumbers != null) {
            payload.addProperty("installmentId", installmentId)
            val selectedNumbers = JsonArray()
            selectedInstallmentNumbers.forEach { installmentNumber -> selectedNumbers.add(installmentNumber) }
            payload.add("installmentNumbers", selectedNumbers)
        }
        return payload
    }

    /**
     * Turns the list into one flat object of key to status. If two entries share a key, the later
     * one replaces the earlier, and an empty list gives {}.
     */
    fun buildSharedPermissionsList(sharedPermissionList: ArrayList<ResellPermissionModel>): JsonObject {
        val params = JsonObject()
        sharedPermissionList.forEach { permission ->
            params.addProperty(permission.key, permission.status)
        }
        return params
    }

    /**
     * Success navigates back and failure stores courseId for retry.
     */
    override fun deleteCourse(courseId: Int) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.deleteCourse(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCourseDeleted(it) }, { onCourseDeleteError(courseId, it) })
        )
    }

    /**
     * Sends the same body as createCourseOrder but routes the result to the signed-payload
     * handlers.
     */
    override fun updateCourse(
        courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?, isCouponApplied: Int,
        orderId: String?, deliveryAddressId: Int?, installmentId: Int?
    ) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.updateCourse(dataManager.accessToken, buildCoursePayload(
                    courseId, redemptionId, amount, couponCode, isCouponApplied, orderId, deliveryAddressId, installmentId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onSignedPayloadResult(it) }, { onSignedPayloadError(it) })
        )
    }

    /**
     * There is no view check or showLoading here, although both handlers call hideLoading.
     */
    override fun markCourseFeatured(courseId: Int, status: Int) {
        compositeDisposable.add(
            dataManager.markCourseFeatured(dataManager.accessToken, Companion.buildStatusBody(courseId, status))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onMarkFeaturedSuccess(it) }, { onMarkFeaturedError(courseId, status, it) })
        )
    }

    /**
     * Fetches a survey hash for the organization's code and "COURSE_DETAILS". Depending on
     * data.type, it either routes a deeplink or shows a survey. Request errors are ignored by the
     * empty error consumer.
     */
    override fun handleSurveyDeeplink(context: Context, screenParam: String) {
        compositeDisposable.add(
            dataManager.getSurveyMonkeyHash(dataManager.accessToken, organizationDetails?.orgCode, "COURSE_DETAILS", screenParam)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ surveyHash: SurveyMonkeyHash ->
                    if (!isViewAttached) return@subscribe
                    // A response with null data does nothing.
                    if (surveyHash.data != null) {
                        try {
                            // For a positive type, the deeplink path runs at most once while the
                            // application-wide showSurveyDeeplink flag stays false.
                            if (context != null && surveyHash.data.type > 0) {
                                if (!ClassplusApplication.showSurveyDeeplink) return@subscribe
                                // The flag is cleared before the hash check below, so even a
                                // skipped repeat uses up the chance for later calls.
                                ClassplusApplication.showSurveyDeeplink = false
                                // For type 1, a deeplinkHash equal to the one stored in slot 3
                                // means it was already handled, so routing is skipped.
                                if (surveyHash.data.type == 1 &&
                                    dataManager.getDeeplinkHash(3) == surveyHash.data.deeplinkHash)
                                        return@subscribe
                                // The hash is stored before routing, so the next type 1 response
                                // with the same hash is skipped.
                                dataManager.setDeeplinkHash(surveyHash.data.deeplinkHash, 3)
                                DeeplinkRouter.handleDeeplink(context, surveyHash.data.deeplink,
                                    dataManager.userType)
                            } else if (surveyHash.data.type == 0) {
                                mvpView.showSurvey(surveyHash.data.surveyHash)
                            }
                        } catch (exception: Exception) {
                            // Any exception from routing or storage is printed and otherwise
                            // swallowed.
                            exception.printStackTrace()
                        }
                    }
                }, { })
        )
    }

    /**
     * Success passes response.data to the view. A failure goes to handleApiError without a retry
     * bundle.
     */
    override fun fetchOrderStatus(orderCode: String) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.getOrderStatus(dataManager.accessToken, orderCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onOrderStatusFetched(it) }, { onOrderStatusError(it) })
        )
    }

    /**
     * Paired with onSignedPayloadFetched and onSignedPayloadFetchFailed, not with the handlers
     * used by updateCourse.
     */
    override fun fetchSignedPayload() {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.getSignedPayload(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onSignedPayloadFetched(it) }, { onSignedPayloadFetchFailed(it) })
        )
    }

    /**
     * Entry point for retries, passing the bundle and tag straight to retryFailedRequest.
     */
    override fun onRetryApiCall(errorBundle: Bundle?, errorTag: String?) = retryFailedRequest(errorBundle, errorTag)

    /**
     * Dispatches on the action tag set by the error handlers. A null bundle, a null tag or an
     * unknown tag does nothing.
     */
    override fun retryFailedRequest(bundle: Bundle?, action: String?) {
        if (bundle == null || action == null) return
        when (action) {
            "API_GET_BATCH_TAB_ORDER" -> {
                // A missing string key falls back to the given default, here an empty batch code.
                val batchCode = bundle.getString("PARAM_BATCH_CODE", "")
                fetchBatchTabsOrder(batchCode)
            }
            "API_GET_BATCH_TAB" -> fetchBatchTabs(bundle.getInt("PARAM_COURSE_ID"))
            "API_PURCHASE_COURSE" -> {
                // Reads back the nine values stored by onPurchaseFailed. The installment arguments
                // are not in the bundle.
                val orderId = bundle.getString("PARAM_ORDER_ID", "")
                val razorpayTransactionId = bundle.getString("PARAM_TRANSACTION_ID", "")
                val amount = bundle.getLong("PARAM_AMOUNT")
                val setDef = bundle.getBoolean("PARAM_SET_DEF")
                val selectedState = bundle.getString("PARAM_SELECTED_STATE_NAME", "")
                val selectestateKey = bundle.getString("PARAM_SELECTED_STATE_KEY")
                val isCouponApplied = bundle.getInt("PARAM_IS_COUPON_APPLIED")
                val redemptionId = bundle.getString("PARAM_REDEMPTION_ID")
                val couponCode = bundle.getString("PARAM_COUPON_CODE")
                purchaseCourse(orderId, razorpayTransactionId, amount, setDef, selectedState, selectestateKey,
                    isCouponApplied, redemptionId, couponCode)
            }
            "API_UPDATE_COURSE_STATUS" -> updateCourseStatus(bundle.getInt("PARAM_COURSE_ID"), bundle.getInt("PARAM_STATUS"))
            "API_DEL_COURSE" -> deleteCourse(bundle.getInt("PARAM_COURSE_ID"))
            "API_UPDATE_SHARED_PERM" -> {
                val courseId = bundle.getInt("PARAM_COURSE_ID")
                // The result is cast to a non-null list, so a bundle without PARAM_SHARED_PERM
                // throws here.
                val sharedPermissionPayload =
                    bundle.getParcelableArrayList<ResellPermissionModel>("PARAM_SHARED_PERM") as ArrayList<ResellPermissionModel>
                updateSharedPermissions(courseId, sharedPermissionPayload)
            }
            "API_MARK_FEATURED" -> markCourseFeatured(bundle.getInt("PARAM_COURSE_ID"), bundle.getInt("PARAM_STATUS"))
        }
    }

    /**
     * Does not check isViewAttached before showLoading. On failure, the arguments are kept so the
     * purchase can be retried.
     */
    override fun purchaseCourse(
        orderId: String, razorpayTransactionId: String, amount: Long, isSelectedStateDef: Boolean,
        selectedState: String, selectedStateKey: String?, isCouponApplied: Int, redemptionId: String?, couponCode: String?,
        selectedInstallmentId: Int?, selectedInstallmentNumbers: ArrayList<Int>?
    ) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.placeOrder(dataManager.accessToken, buildPurchasePayload(orderId, razorpayTransactionId, amount, selectedState, isCouponApplied, redemptionId, couponCode, selectedInstallmentId, selectedInstallmentNumbers))
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(
                    { onPurchaseSucceeded(isSelectedStateDef, selectedStateKey, selectedState, it) },
                    { onPurchaseFailed(orderId, razorpayTransactionId, amount, isSelectedStateDef,
                        selectedState, selectedStateKey, isCouponApplied,redemptionId, couponCode, it) }
                )
        )
    }

    /**
     * The mode argument becomes activeInstallmentId in the request body.
     */
    override fun activateCourse(courseId: Int, mode: Int) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.activateCourse(dataManager.accessToken, Companion.buildActivationBody(courseId, mode))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCourseActivated(it) }, { onCourseActivationError(courseId, it) })
        )
    }

    /**
     * The list is flattened by buildSharedPermissionsList. The original list, not the flattened
     * object, is kept for retry.
     */
    override fun updateSharedPermissions(courseId: Int, sharedPermissions: ArrayList<ResellPermissionModel>) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.updateSharedPermissions(dataManager.accessToken, courseId, buildSharedPermissionsList(sharedPermissions))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onSharedPermissionsUpdated(it) }, { onSharedPermissionsError(courseId, sharedPermissions, it) })
        )
    }

    /**
     * Uses the same payload as updateCourse. Success passes the new order's id and amount to the
     * view.
     */
    override fun createCourseOrder(
        courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?, isCouponApplied: Int,
        orderId: String?, deliveryAddressId: Int?, installmentId: Int?
    ) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.createCourseOrder(dataManager.accessToken, buildCoursePayload(
                    courseId, redemptionId, amount, couponCode, isCouponApplied, orderId, deliveryAddressId, installmentId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCourseOrderCreated(it) }, { onCourseOrderError(it) })
        )
    }
}
