/*
 * Drives the payments tab through DataManager. fetchPayments loads a profile's fees and gives the
 * view either the data or an empty state. The reminder and submit calls report back through a
 * toast or onLeadCreated. Every request runs on the io scheduler, returns on the ui scheduler, and
 * is added to the shared CompositeDisposable. Each callback first checks that the view is still
 * attached, and failures go to handleApiError with a tag naming the call. The getters read session
 * and user data for the view.
 */
package e.a.a.x.c.payments

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A profile's fee instalments (due, upcoming and paid), a reminder to pay one, and paying one
 * through the instalment partner (its link opens in the browser).
 */
class PaymentsPresenter<V : PaymentsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Starts as true and changes only after a successful fetchPayments, so it reads true before
     * the first answer arrives.
     */
    private var studentPaymentsEmpty = true

    /** Whether the last answer had no fees at all (rather than none left to show). */
    fun isStudentPaymentsEmpty() = studentPaymentsEmpty

    fun getDefaultTaxValue(): Double = taxPercentage

    /** A faculty member may not create fee records; the org's own tutor may. */
    fun hasFacultyAccess() = !(session?.isFaculty() ?: false)

    /**
     * A missing session counts as not premium.
     */
    fun isProUser() = session?.isPremium() ?: false

    fun getLoggedInUserId() = dataManager.userId

    fun getRequiredPermissions(vararg permissions: String) = getPermissionEnums(*permissions)

    fun fetchPayments(userId: Int, tabCategory: Int) {
        // Both callbacks of the fetch hide this loader again, once they know the view is still
        // attached.
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getProfilePayments(dataManager.accessToken, userId, tabCategory)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    val data = it.data?.responseData
                    // A missing summary or total counts as 0.0. The flag and the display are
                    // decided separately, so a zero total alongside listed instalments marks the
                    // profile empty but still shows its payments.
                    studentPaymentsEmpty = (data?.summary?.totalAmount ?: 0.0) == 0.0
                    val instalments = data?.instalmentData
                    // The empty state shows only when all three lists are null or empty; one
                    // instalment in any group is enough to show the payments. Null instalmentData
                    // makes all three null.
                    if (instalments?.dueInstalments.isNullOrEmpty() && instalments?.upcomingInstalments.isNullOrEmpty()
                        && instalments?.paidInstalments.isNullOrEmpty()) {
                        mvpView.showEmptyState()
                    } else {
                        mvpView.showPayments(data)
                    }
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    // An error that is not a RetrofitException reaches handleApiError as null.
                    handleApiError(it as? RetrofitException, null, "API_PROFILE_PAYMENTS")
                })
        )
    }

    /** Reminds the student to pay that instalment of the record (sent by the logged-in user). */
    fun payInstalment(userFeeId: Int, instalmentId: Int, userId: Int) {
        // instalmentId is passed to the call separately, while userFeeId and userId go in the JSON
        // body.
        val body = JsonObject().apply {
            addProperty("userFeeId", userFeeId)
            addProperty("userId", userId)
        }
        compositeDisposable.add(
            dataManager.sendInstalmentReminder(dataManager.accessToken, instalmentId, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    // Only a response with a message shows a toast; otherwise success is silent.
                    it.message?.let { message -> mvpView.showToast(message) }
                }, {
                    if (!isViewAttached) return@subscribe
                    handleApiError(it as? RetrofitException, null, "API_INSTALMENT_REMINDER")
                })
        )
    }

    fun payWithEzCred(instalmentId: Int) {
        // The body carries only the instalment id.
        val body = JsonObject().apply { addProperty("instalmentId", instalmentId) }
        compositeDisposable.add(
            dataManager.submitInstalment(dataManager.accessToken, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    // The whole response goes to the view unread.
                    mvpView.onLeadCreated(it)
                }, {
                    if (!isViewAttached) return@subscribe
                    handleApiError(it as? RetrofitException, null, "API_INSTALMENT_LEAD")
                })
        )
    }
}
