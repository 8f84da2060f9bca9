/*
 * Every request goes through call(), which runs it on the io scheduler, delivers it on the ui
 * scheduler and adds it to the shared CompositeDisposable. On either outcome it hides the refresh
 * and progress indicators before handing on the result or the error. Successes that change batch
 * membership end with postRefreshEvents, or postRefreshEventsAgain after adding students, so the
 * view reloads.
 */
package batchprogress

import app.data.DataManager
import app.deeplink.DateUtils2
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.classplus.app.utils.AppConstants
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The profile's batches tab: the student's batches, a request to join one by its code, and (for a
 * tutor) adding the student to batches, making them active or inactive in one, or removing them.
 */
class Presenter<V : PaymentsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Compares the stored user type with the parent role value; requestJoin uses it to decide
     * whether to send a student id.
     */
    fun isParent() = dataManager.userType == AppConstants.ROLE_TYPE.PARENT.value

    /** A faculty member can't add students to batches; the org's own tutor can. */
    fun canAddToBatch() = !(session?.isFaculty() ?: false)

    fun fetchBatches(userId: Int, tabCategory: Int) {
        call(dataManager.getProfileBatches(dataManager.accessToken, userId, tabCategory), "API_PROFILE_BATCHES") {
            val batches = it.data?.responseData
            // Null data and an empty list both lead to the empty state.
            if (batches.isNullOrEmpty()) mvpView.showEmptyState() else mvpView.showBatches(batches)
        }
    }

    /** A student asks to join the batch of that code (a parent for the child, by student id). */
    fun requestJoin(batchCode: String, studentId: Int?) {
        val body = JsonObject().apply { addProperty("batchCode", batchCode) }
        // Only a parent sends studentId; for anyone else null is passed, whatever studentId holds.
        call(dataManager.joinBatch(dataManager.accessToken, if (isParent()) studentId else null, body), "API_JOIN_BATCH") {
            // A null message shows nothing, but the refresh is posted either way.
            it.message?.let { message -> mvpView.showMessage(message) }
            mvpView.postRefreshEvents()
        }
    }

    /** The tutor's batches, for the tutor to pick those to add the student to. */
    fun addToBatch() {
        call(dataManager.getBatches(dataManager.accessToken, null, null, 0, 100, 0), "API_BATCHES") { model ->
            val list = ArrayList<BatchBaseModel>()
            // Each batch is cut down to id, code and name before the view gets it for picking; a
            // null list gives an empty one.
            model.data?.batchList?.forEach { list.add(BatchBaseModel(it.batchId, it.batchCode, it.name)) }
            mvpView.onBatchesSelected(list)
        }
    }

    fun addStudentsToBatch(name: String, mobile: String, batches: ArrayList<BatchBaseModel>) {
        // An empty selection sends no request and posts no refresh.
        if (batches.isEmpty()) return
        val body = JsonObject().apply {
            // One request adds one student, given by name and mobile, to every selected batch
            // code.
            add("batchCodes", JsonArray().apply { batches.forEach { add(it.batchCode) } })
            add("students", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("name", name)
                    // The mobile is formatted with the view's country code before it is sent.
                    addProperty("mobile", DateUtils2.formatNumber(mobile, mvpView?.getCountryCode()))
                })
            })
        }
        call(dataManager.addStudentsToBatches(dataManager.accessToken, body), "API_ADD_STUDENTS") {
            it.message?.let { message -> mvpView.showMessage(message) }
            mvpView.postRefreshEventsAgain()
        }
    }

    /** active is the student's current state in the batch; the call turns it the other way. */
    fun updateBatchStatus(studentId: Int?, batchCode: String, active: Int) {
        val body = JsonObject().apply {
            addProperty("batchCode", batchCode)
            // A null studentId goes into the body as JSON null.
            addProperty("studentId", studentId)
            // Sends the opposite of active: YES becomes NO, and any other value, NO included,
            // becomes YES.
            addProperty("isActive", if (active == AppConstants.STATUS.YES.value) AppConstants.STATUS.NO.value else AppConstants.STATUS.YES.value)
        }
        call(dataManager.updateStudentBatchStatus(dataManager.accessToken, body), "API_BATCH_STATUS") {
            mvpView.postRefreshEvents()
        }
    }

    /**
     * Sends only batchCode and studentId; success posts a refresh, as updateBatchStatus does.
     */
    fun removeFromBatch(studentId: Int?, batchCode: String) {
        val body = JsonObject().apply {
            addProperty("batchCode", batchCode)
            addProperty("studentId", studentId)
        }
        call(dataManager.removeStudentFromBatch(dataManager.accessToken, body), "API_REMOVE_FROM_BATCH") {
            mvpView.postRefreshEvents()
        }
    }

    /**
     * Each subscription joins the presenter's CompositeDisposable, so it can be disposed with the
     * rest; tag names the request for handleApiError.
     */
    private fun <T : Any> call(single: Single<T>, tag: String, onSuccess: (T) -> Unit) {
        compositeDisposable.add(
            single.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // Results that arrive after the view has detached are dropped without touching
                    // the view.
                    if (!isViewAttached) return@subscribe
                    mvpView.hideRefreshing()
                    mvpView.showProgress(false)
                    onSuccess(it)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView.hideRefreshing()
                    mvpView.showProgress(false)
                    // Errors that are not a RetrofitException are passed on as null.
                    handleApiError(it as? RetrofitException, null, tag)
                })
        )
    }
}
