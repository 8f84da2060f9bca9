/*
 * Pages through a student's batches and joins a batch by code, publishing each request's loading,
 * success and error states through LiveData. fetchBatches keeps offset, moreData and loading
 * between calls: isNewSearch false asks for the next page, and true starts over. A failed fetch is
 * handed to the shared session with its arguments packed in a Bundle; they come back through
 * onActionResult, which repeats the fetch. Every subscription sits in one CompositeDisposable,
 * disposed when the ViewModel is cleared.
 */
package app.ui.student.batches

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import app.ui.base.ApiError
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.batchV2.BatchesListingModel.TotalBatchesNew
import co.classplus.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The student's batches (a parent's: the selected child's) from the backend, a page at a time:
 * each answer is the page and whether it starts a new list (true) or follows the rows shown
 * (false); and the requests to join a batch by its code.
 */
class BatchesViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable,
    private val session: SessionViewModel
) : ViewModel(), ErrorHandler {

    init {
        session.setListener(this)
    }

    /**
     * Each success carries the page's model and the isNewSearch flag of the request that produced
     * it, so an observer can tell a replacement list from an appended page.
     */
    private val batches = MutableLiveData<Resource<Pair<TotalBatchesNew?, Boolean?>>>()
    private val joinBatch = MutableLiveData<Resource<BaseResponseModel>>()
    private var loading = false
    /**
     * Becomes false once a page comes back shorter than PAGE_SIZE; only a new search sets it back
     * to true.
     */
    private var moreData = true
    /**
     * Number of batches received since the last new search; it is sent as the offset of the next
     * request.
     */
    private var offset = 0

    fun getBatchesLiveData(): LiveData<Resource<Pair<TotalBatchesNew?, Boolean?>>> = batches

    fun getJoinBatchLiveData(): LiveData<Resource<BaseResponseModel>> = joinBatch

    override fun isParent() = session.isParent()

    /** A parent's child is selected (the first one when none was). */
    fun isWardSelected() = session.hasStudentLinked()

    override fun isLoading() = loading

    fun hasMoreData() = moreData

    /** The selected child's student id for a parent; null for the student, whom the token names. */
    private fun studentId(): Int? = if (session.isParent()) dataManager.getSelectedStudentId() else null

    fun fetchBatches(isNewSearch: Boolean, search: String?, sortBy: String) {
        if (isNewSearch) {
            // A new search restarts at offset 0. A following page keeps the offset that the last
            // success left.
            offset = 0
            moreData = true
        }
        loading = true
        batches.value = Resource.loading()
        compositeDisposable.add(dataManager.getStudentBatches(dataManager.authorization, studentId(), search ?: "", sortBy, offset, PAGE_SIZE)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                loading = false
                // offset advances by the rows that arrived, not by PAGE_SIZE. Pages of 20, 20 and
                // 7 leave offset 47 and moreData false. A missing data or list counts as 0 rows,
                // which ends paging.
                val page = response.data?.batchList?.size ?: 0
                offset += page
                moreData = page == PAGE_SIZE
                batches.value = Resource.success(Pair(response.data, isNewSearch))
            }, {
                loading = false
                // The safe cast yields null for any throwable that isn't a RetrofitException, and
                // null is then what ApiError and handleError receive.
                batches.value = Resource.error(ApiError(it as? RetrofitException))
                // The Bundle keeps the exact arguments. A failure leaves offset unchanged, so a
                // retried following page asks for the same rows again.
                session.handleError(it as? RetrofitException, Bundle().apply {
                    putBoolean("isNewSearch", isNewSearch)
                    putString("search", search)
                    putString("sortBy", sortBy)
                }, API_STUDENT_BATCHES)
            }))
    }

    /** The batches asked for again once the session's token is refreshed. */
    override fun onActionResult(data: Bundle?, tag: String?) {
        if (tag == API_STUDENT_BATCHES && data != null) {
            // A missing search stays null and becomes "" inside fetchBatches. A missing sortBy
            // becomes "" here, and a missing isNewSearch reads as false.
            fetchBatches(data.getBoolean("isNewSearch"), data.getString("search"), data.getString("sortBy") ?: "")
        }
    }

    fun joinBatch(batchCode: String) {
        joinBatch.value = Resource.loading()
        // The body is a JSON object with one property, batchCode. The same studentId rule as the
        // listing is sent alongside it.
        val body = JsonObject().apply { addProperty("batchCode", batchCode) }
        compositeDisposable.add(dataManager.joinBatch(dataManager.authorization, studentId(), body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                joinBatch.value = Resource.success(it)
            }, {
                joinBatch.value = Resource.error(ApiError(it as? RetrofitException))
            }))
    }

    override fun onCleared() {
        // Disposing cuts off any request still running, and its callbacks no longer fire, so no
        // LiveData is set once the ViewModel is cleared.
        compositeDisposable.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * Rows asked for per request. Only a page of exactly this size keeps moreData true.
         */
        const val PAGE_SIZE = 20
        /**
         * The tag under which a failed fetch is handed to the session, and by which onActionResult
         * recognises it.
         */
        private const val API_STUDENT_BATCHES = "API_STUDENT_BATCHES"
    }
}
