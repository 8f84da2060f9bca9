/*
 * Each request runs on the io scheduler, returns on the ui scheduler, and is added to the injected
 * CompositeDisposable, so disposing that cancels pending work. Results go to the attached view, if
 * there is one; before attachView they are dropped.
 */
package app.student.performance.filter

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.studentprofile.batch.BatchProgressModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.classplus.app.utils.AppConstants
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The performance tab's data: a student's test results of a sub-tab (all, or as the filters leave
 * them) and the batches and courses the filters offer.
 */
class Presenter<V : PerformanceView> @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) {
    private var view: V? = null

    fun attachView(view: V) {
        this.view = view
    }

    /**
     * Both role checks compare the stored user type with the role constants.
     */
    fun isStudentView() = dataManager.getUserType() == AppConstants.ROLE_TYPE.STUDENT.value

    fun isParentView() = dataManager.getUserType() == AppConstants.ROLE_TYPE.PARENT.value

    /** The sub-tab's results with no filter. */
    fun fetchFilterData(userId: Int?, tabCategory: Int?, subTabId: Int?) =
        load(userId ?: -1, tabCategory, subTabId, null, null, null, null, null)

    /**
     * Each id set becomes one comma-separated string through ids, and an empty set becomes null.
     */
    fun fetchPerformanceData(userId: Int, tabCategory: Int?, subTabId: Int, batchIds: HashSet<Int>,
                             courseIds: HashSet<Int>, startDate: String?, endDate: String?, testTypes: HashSet<Int>) =
        load(userId, tabCategory, subTabId, ids(batchIds), ids(courseIds), startDate, endDate, ids(testTypes))

    /**
     * Both this and fetchCourseList make the same getProfileFilters request with the given type;
     * they differ only in which list of the response they pass on, and null data gives an empty
     * list.
     */
    fun fetchBatchList(userId: Int, type: Int) {
        compositeDisposable.add(dataManager.getProfileFilters(userId, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ view?.showBatches(it.data?.batches ?: arrayListOf()) }, { showError(it) }))
    }

    fun fetchCourseList(userId: Int, type: Int) {
        compositeDisposable.add(dataManager.getProfileFilters(userId, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ view?.showCourses(it.data?.courses ?: arrayListOf()) }, { showError(it) }))
    }

    /**
     * Converts the batches into bottom-sheet rows of name, null and id for the filter sheet.
     */
    fun onBatchesFetched(batches: ArrayList<BatchProgressModel>) {
        view?.onBatchFilterItemsLoaded(batches.map { MyBottomSheetDTO(it.batchName, null, it.batchId) })
    }

    private fun load(userId: Int, tabCategory: Int?, subTabId: Int?, batchIds: String?, courseIds: String?,
                     startDate: String?, endDate: String?, testTypes: String?) {
        // Shown before the request starts and hidden on both outcomes.
        view?.showRefreshing()
        compositeDisposable.add(dataManager.getProfilePerformance(userId, tabCategory, subTabId, batchIds, courseIds,
            startDate, endDate, testTypes)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                view?.hideRefreshing()
                view?.showPerformance(it)
            }, {
                view?.hideRefreshing()
                showError(it)
            }))
    }

    private fun showError(throwable: Throwable) {
        // A RetrofitException's own message wins; any other error, or one without a message, falls
        // back to the generic some_error string from the view's context.
        view?.onError((throwable as? RetrofitException)?.errorMessage ?: view?.viewContext?.getString(co.iron.psvql.R.string.some_error))
    }

    /**
     * Sorted and then joined, so {3, 1, 2} becomes "1,2,3" and an empty set becomes null.
     */
    private fun ids(set: HashSet<Int>) = set.sorted().joinToString(",").ifEmpty { null }
}
