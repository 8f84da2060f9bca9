package app.leaderboard

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.leaderboard.LeaderboardResponse
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The ranks of a test (of all its batches, narrowed to some) or a batch's test, or of a course's
 * content, a page at a time. A limited leaderboard loads only its first rows.
 */
class LeaderboardPresenter<V : LeaderboardView> @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) {
    private var view: V? = null
    private var loading = false
    private var more = true
    private var course = false
    private var offset = 0
    private var sharingText: String? = null

    fun attachView(view: V) {
        this.view = view
    }

    /** Drops the view and cancels the requests in flight, so no answer reaches a destroyed view. */
    fun detachView() {
        view = null
        loading = false
        compositeDisposable.clear()
    }

    fun isLoading() = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasMore() = more

    fun hasNextInstitutePage() = more && !course

    fun hasNextCoursePage() = more && course

    /** The text shared with the image; null until a leaderboard with rows loaded. */
    fun sharingText(): String? = sharingText

    fun fetchLeaderboard(shouldClear: Boolean, testId: Int, batchTestId: Int, batchIds: HashSet<Int>, limit: Int) {
        course = false
        val pageSize = if (limit > 0) limit else PAGE_SIZE
        load(shouldClear, limit > 0) { offset ->
            dataManager.getTestLeaderboard(dataManager.authorization, testId,
                batchTestId.takeIf { it != -1 }, batchIds.sorted().joinToString(",").ifEmpty { null }, offset, pageSize)
        }
    }

    fun fetchCourseLeaderboard(shouldClear: Boolean, courseId: Int, contentId: Int) {
        course = true
        load(shouldClear, false) { offset ->
            dataManager.getCourseLeaderboard(dataManager.authorization, courseId, contentId, offset, PAGE_SIZE)
        }
    }

    private fun load(shouldClear: Boolean, limited: Boolean, call: (Int) -> Single<LeaderboardResponse>) {
        if (shouldClear) {
            offset = 0
            more = true
        }
        loading = true
        view?.showRefreshing()
        compositeDisposable.add(call(offset)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                loading = false
                val rows = response.data?.leaderboard ?: arrayListOf()
                offset += rows.size
                more = !limited && rows.size == PAGE_SIZE
                if (rows.isNotEmpty()) sharingText = response.data?.sharingText
                view?.hideRefreshing()
                view?.onLeaderboardLoaded(shouldClear, rows)
                view?.showFilterBatches(response.data?.batches ?: arrayListOf())
                view?.onSharingStateChanged(false)
            }, {
                loading = false
                view?.hideRefreshing()
                view?.onError((it as? RetrofitException)?.errorMessage)
            }))
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
