/*
 * Loads a user's assignments through DataManager on the io scheduler and delivers them to the view
 * on the ui scheduler. attach must be called first: every callback goes through the nullable view,
 * so results that arrive before then are dropped. loadAssignments and applyFilters share load,
 * which differs only in the filter arguments and in which view method gets a non-empty list. Every
 * subscription is held in the injected CompositeDisposable.
 */
package app.assignment.filter

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.studentprofile.Assignment.AssignmentModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.utils.AppConstants
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The assignments tab's data: a user's assignments (all, or as the filters leave them) and the
 * batches and courses the filters offer.
 */
class Presenter2<V : AssignmentsView> @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) {
    private var view: V? = null

    fun attach(view: V) {
        this.view = view
    }

    /**
     * The role checks compare the stored user type with the AppConstants role values.
     */
    fun isTutor() = dataManager.getUserType() == AppConstants.ROLE_TYPE.TUTOR.value

    fun isParent() = dataManager.getUserType() == AppConstants.ROLE_TYPE.PARENT.value

    /**
     * No filters: every filter argument is null, and a non-empty result goes to
     * onAssignmentsLoaded.
     */
    fun loadAssignments(userId: Int, tabCategory: Int?) = load(userId, tabCategory, null, null, null, null, null, false)

    /**
     * Each set becomes a sorted comma-separated string, and an empty set becomes null, meaning no
     * filter on that field. A non-empty result goes to onBatchesFilterLoaded.
     */
    fun applyFilters(userId: Int, tabCategory: Int?, batchIds: HashSet<Int>, courseIds: HashSet<Int>,
                     startDate: String?, endDate: String?, testTypes: HashSet<Int>) =
        load(userId, tabCategory, ids(batchIds), ids(courseIds), startDate, endDate, ids(testTypes), true)

    /**
     * loadBatches and loadCourses make the same getProfileFilters call and each keeps one part of
     * the response. A missing part gives the view an empty list.
     */
    fun loadBatches(userId: Int, type: Int) {
        compositeDisposable.add(dataManager.getProfileFilters(userId, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ view?.onBatchesLoaded(it.data?.batches ?: arrayListOf()) }, { showError(it) }))
    }

    fun loadCourses(userId: Int, type: Int) {
        compositeDisposable.add(dataManager.getProfileFilters(userId, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ view?.onCoursesLoaded(it.data?.courses ?: arrayListOf()) }, { showError(it) }))
    }

    private fun load(userId: Int, tabCategory: Int?, batchIds: String?, courseIds: String?, startDate: String?,
                     endDate: String?, testTypes: String?, filtered: Boolean) {
        // The view is told to show refreshing before the request. Both the success path and the
        // error path call hideRefreshing, so the indicator is always switched off.
        view?.showRefreshing()
        compositeDisposable.add(dataManager.getProfileAssignments(userId, tabCategory, batchIds, courseIds,
            startDate, endDate, testTypes)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                view?.hideRefreshing()
                val list: ArrayList<AssignmentModel> = it.data?.assignments ?: arrayListOf()
                when {
                    // The empty check comes first, so onNoMoreAssignments is called even for a
                    // filtered load.
                    list.isEmpty() -> view?.onNoMoreAssignments()
                    filtered -> view?.onBatchesFilterLoaded(list)
                    else -> view?.onAssignmentsLoaded(list)
                }
            }, {
                view?.hideRefreshing()
                showError(it)
            }))
    }

    private fun showError(throwable: Throwable) {
        // A RetrofitException's own message is preferred. If that message is null, or the error is
        // of another kind, some_error is shown. With no view attached, nothing is shown.
        view?.onError((throwable as? RetrofitException)?.errorMessage ?: view?.viewContext?.getString(co.iron.psvql.R.string.some_error))
    }

    /**
     * Sorting gives one string per set whatever its order: {7, 3, 12} becomes "3,7,12", and an
     * empty set becomes null.
     */
    private fun ids(set: HashSet<Int>) = set.sorted().joinToString(",").ifEmpty { null }
}
