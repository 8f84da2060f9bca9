/*
 * The view calls loadCourses, with clear set for a fresh list. The presenter keeps the paging
 * offset, the hasMore and loading flags and the last tab category, and the view reads these back
 * through the getters to decide whether to ask for more. Each answer goes to the view with a flag
 * saying whether it is the first page.
 */
package app.store.coursetab

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.iron.psvql.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** Loads a store tab's courses a page at a time, with its search, sort, filters and categories. */
interface CoursesPresenter<V : CoursesView> {
    fun attachView(view: V)
    fun detachView()
    /**
     * Filters and categories are sent as comma-joined ids, or as null when they hold no ids.
     */
    fun loadCourses(clear: Boolean, tabCategory: String?, search: String? = null, sortId: Int? = null,
                    filters: Set<Int?>? = null, categories: Set<Int?>? = null)
    fun isLoading(): Boolean
    fun setLoading(loading: Boolean)
    fun hasMore(): Boolean
    fun isPurchasedTab(): Boolean
}

class CoursesPresenterImpl<V : CoursesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CoursesPresenter<V> {

    private val pageSize = 20
    private var offset = 0
    private var loading = false
    private var hasMore = true
    private var tabCategory: String? = null

    override fun loadCourses(clear: Boolean, tabCategory: String?, search: String?, sortId: Int?,
                             filters: Set<Int?>?, categories: Set<Int?>?) {
        if (!isViewAttached) return
        // Stored before the connection check, so isPurchasedTab reflects the last requested tab
        // even when the load does not go out.
        this.tabCategory = tabCategory
        if (clear) {
            offset = 0
            hasMore = true
        }
        // Offline, nothing is requested and the loading flag is left as it was.
        if (!mvpView.isNetworkConnected) {
            mvpView.showNoConnection(mvpView.viewContext.getString(R.string.no_internet_error_on_login_page))
            return
        }
        loading = true
        // The offset is captured so the answer is placed after the page it asked for; a start of 0
        // tells the view that this is the first page.
        val start = offset
        compositeDisposable.add(
            dataManager.getStoreCourses(dataManager.accessToken, tabCategory, search, sortId,
                filters.joinIds(), categories.joinIds(), pageSize, start)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ model ->
                    if (!isViewAttached) return@subscribe
                    // A response without a course list changes nothing.
                    val list = model.courseList ?: return@subscribe
                    offset = start + list.courses.size
                    // E.g. with totalCount 45, pages of 20, 20 and 5 give offsets 20, 40 and 45;
                    // hasMore stays true until the short page, and it also turns false on a full
                    // page that reaches totalCount.
                    hasMore = list.courses.size == pageSize && offset < list.totalCount
                    mvpView.showCourses(start == 0, list)
                }, { throwable ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    val exception = throwable as? RetrofitException
                    // A network failure shows the connection error message; any other failure goes
                    // to the shared API error handling with this call's tag.
                    if (exception?.kind == RetrofitException.Kind.NETWORK) {
                        mvpView.showNoConnection(mvpView.viewContext.getString(R.string.connection_error))
                    } else {
                        handleApiError(exception, null, "API_STORE_COURSES")
                    }
                })
        )
    }

    /**
     * E.g. {3, null, 7} becomes "3,7"; a null set, an empty set or a set of only nulls gives null.
     */
    private fun Set<Int?>?.joinIds(): String? =
        this?.filterNotNull()?.takeIf { it.isNotEmpty() }?.joinToString(",")

    override fun isLoading() = loading

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun hasMore() = hasMore

    override fun isPurchasedTab() = tabCategory == PURCHASED_TAB

    companion object {
        /** The category of the tab that lists the user's own purchases. */
        const val PURCHASED_TAB = "purchased"
    }
}
