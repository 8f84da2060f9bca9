/*
 * Fetches a course's content updates in pages of PAGE_SIZE, keeps adding them up, and posts the
 * whole list loaded so far. It also accepts the updates. Through the SessionViewModel it registers
 * with, it can repeat either call after an error, using the tag and a Bundle that carries
 * courseId. Results reach the screen as Resource values (loading, success, error) on two LiveData.
 */
package app.quasalix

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
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.data.model.videostore.contentupdates.GetQuasaLixModel.CourseUpdateBaseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The updates of a course, page by page, and their acceptance.
 */
class QuasaLixViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    val base: SessionViewModel
) : ViewModel(), ErrorHandler {

    init {
        // Hands this ErrorHandler to the session helper, to which handleError passes every
        // failure.
        base.setListener(this)
    }

    /**
     * Count of updates already loaded, sent as the offset of the next request.
     */
    private var pageOffset = 0
    private var hasMore = true
    private var loading = false
    /**
     * Every update loaded since the last first page; cleared only when a page for offset 0
     * arrives.
     */
    private val items = ArrayList<ContentBaseModel>()

    private val quasaLixLiveData = MutableLiveData<Resource<CourseUpdateBaseModel>>()
    private val acceptLiveData = MutableLiveData<Resource<Boolean>>()

    fun getQuasaLixLiveData(): LiveData<Resource<CourseUpdateBaseModel>> = quasaLixLiveData

    fun getAcceptUpdatesLiveData(): LiveData<Resource<Boolean>> = acceptLiveData

    override fun isLoading(): Boolean = loading

    fun hasMoreItems(): Boolean = hasMore

    /** Only a tutor accepts a course's updates. */
    fun isUpdateAllowed(): Boolean = base.isTutor()

    /**
     * Loads the next page and posts every update loaded so far. Once the last page is in, a fetch
     * starts again from the first page (a refresh).
     */
    fun fetchQuasaLix(courseId: Int) {
        // After the last page, the next call resets paging; the old items stay until the new first
        // page arrives and clears them.
        if (!hasMore) {
            pageOffset = 0
            hasMore = true
        }
        loading = true
        quasaLixLiveData.postValue(Resource.loading())
        compositeDisposable.add(dataManager.getCourseUpdates(dataManager.getToken(), courseId, PAGE_SIZE, pageOffset)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                val page = it.data ?: CourseUpdateBaseModel()
                // A page for offset 0 replaces everything loaded before, such as after an accept
                // or a refresh.
                if (pageOffset == 0) items.clear()
                items.addAll(page.contentUpdates)
                // A page shorter than PAGE_SIZE is the last one.
                hasMore = page.contentUpdates.size >= PAGE_SIZE
                // E.g. pages of 20 and then 7: the offset goes to 20 and then 27, hasMore turns
                // false on the 7, and the next fetch starts again at 0.
                pageOffset += page.contentUpdates.size
                // The page object is reused to carry the full list, so observers always get every
                // update so far, not just the new page.
                page.contentUpdates.clear()
                page.contentUpdates.addAll(items)
                loading = false
                quasaLixLiveData.postValue(Resource.success(page))
            }, {
                // On failure the offset stays as it was, so a retry asks for the same page.
                loading = false
                // courseId goes into the bundle so that onActionResult can repeat this call.
                handleError(it as? RetrofitException, Bundle().apply { putInt("courseId", courseId) }, "API_COURSE_UPDATES")
                quasaLixLiveData.postValue(Resource.error(ApiError(it as? RetrofitException)))
            }))
    }

    /** Accepts the course's updates; the list then starts again from its first page. */
    fun acceptUpdates(courseId: Int) {
        acceptLiveData.postValue(Resource.loading())
        compositeDisposable.add(dataManager.acceptCourseUpdates(dataManager.getToken(), courseId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // Only the paging is reset here; the shown list is replaced when the next fetch
                // brings the first page.
                pageOffset = 0
                hasMore = true
                acceptLiveData.postValue(Resource.success(true))
            }, {
                handleError(it as? RetrofitException, Bundle().apply { putInt("courseId", courseId) }, "API_ACCEPT_UPDATES")
                acceptLiveData.postValue(Resource.error(ApiError(it as? RetrofitException)))
            }))
    }

    override fun handleError(exception: RetrofitException?, data: Bundle?, tag: String?) {
        base.handleError(exception, data, tag)
    }

    /** The call sent again once the session's token is refreshed. */
    override fun onActionResult(data: Bundle?, tag: String?) {
        // Without a bundle nothing is repeated; a bundle without courseId gives 0, and a tag other
        // than the two known ones is ignored.
        val courseId = data?.getInt("courseId") ?: return
        when (tag) {
            "API_COURSE_UPDATES" -> fetchQuasaLix(courseId)
            "API_ACCEPT_UPDATES" -> acceptUpdates(courseId)
        }
    }

    override fun onCleared() {
        // Disposes the pending calls, so no callback posts after the view model is gone.
        compositeDisposable.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * A page of this size means more pages may follow.
         */
        const val PAGE_SIZE = 20
    }
}
