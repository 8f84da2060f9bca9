/*
 * Loads a batch's homework page by page and publishes each result as a Resource through homeworks.
 * Before searching, the screen sets the batch, the search query and the paging state.
 * fetchHomeworks requests PAGE_SIZE rows from the current offset, on the io scheduler, and handles
 * the answer on the ui scheduler. The offset and moreItems are advanced only after a successful
 * reply. onCleared disposes every pending request when the ViewModel goes away.
 */
package app.homework.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import app.ui.base.ApiError
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.homework.HomeworkList
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** A batch's homework, a page at a time, searched by topic. */
class HomeworkViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: SessionViewModel
) : ViewModel() {

    private val homeworks = MutableLiveData<Resource<HomeworkList>>()
    private var batchCode: String? = null
    /**
     * -1 stands for a batch id that has not been set yet.
     */
    private var batchId = -1
    private var coownerSettings: BatchCoownerSettings? = null
    private var searchQuery: String? = null
    private var offset = 0
    private var loading = false
    private var moreItems = true

    fun getHomeworksLiveData(): LiveData<Resource<HomeworkList>> = homeworks

    fun isTutor() = base.isTutor()
    fun isStudent() = base.isStudent()
    fun getHelpVideos(): ArrayList<HelpVideoData>? = base.getHelpVideos()
    fun getDataManager() = dataManager
    /**
     * True only when ownerId equals the logged-in user's id.
     */
    fun isBatchOwner(ownerId: Int) = ownerId == dataManager.getCurrentUserId()

    fun setBatchCode(code: String?) { batchCode = code }
    fun getBatchCode() = batchCode
    fun setBatchId(id: Int) { batchId = id }
    fun getBatchId() = batchId
    fun setCoownerSettings(settings: BatchCoownerSettings?) { coownerSettings = settings }
    fun getCoownerSettings() = coownerSettings
    fun setSearchQuery(query: String?) { searchQuery = query }
    fun getSearchQuery() = searchQuery
    fun isLoading() = loading
    fun setLoading(value: Boolean) { loading = value }
    fun hasMoreItems() = moreItems

    /**
     * Call this before a new search or a refresh, so the next fetch starts again at the first row.
     * It leaves loading unchanged.
     */
    fun resetPaging() {
        offset = 0
        moreItems = true
    }

    /** The next page; a reply without its data is a HOMEWORK_DATA_ERROR. */
    fun fetchHomeworks() {
        // The flag is raised before the request, so callers checking isLoading do not start a
        // second fetch while this one runs.
        loading = true
        homeworks.value = Resource.loading()
        compositeDisposable.add(dataManager.fetchHomeworks(dataManager.getToken(), batchId, PAGE_SIZE, offset, searchQuery)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                loading = false
                val page = it.data
                if (page?.homework == null) {
                    homeworks.value = Resource.error(Error("HOMEWORK_DATA_ERROR"))
                } else {
                    // A full page means more may follow: 20 rows give offset 20 and moreItems
                    // true, then 7 rows give offset 27 and moreItems false.
                    moreItems = page.homework.size >= PAGE_SIZE
                    offset += page.homework.size
                    homeworks.value = Resource.success(page)
                }
            }, {
                loading = false
                // Errors that are not RetrofitException become an ApiError built from null.
                homeworks.value = Resource.error(ApiError(it as? RetrofitException))
            }))
    }

    override fun onCleared() {
        // Disposing drops every request still in flight, so no result reaches homeworks after the
        // ViewModel is cleared.
        compositeDisposable.dispose()
        super.onCleared()
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
