/*
 * Loads the courses of a given user and tab category through DataManager. It shows loading, then
 * either the course list or an empty state, on the StudentCoursesView. Requests run on io, report
 * on ui, and are held in the presenter's CompositeDisposable. The last requested userId is kept so
 * isOtherUserProfile can compare it with the logged-in user.
 */
package ui.studentprofile.courses

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The courses a profile's user bought. Only a student opens a course from here; others (a tutor or
 * a parent looking at a student) see the list.
 */
class StudentCoursesPresenter<V : StudentCoursesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Null until fetchCourses receives a user, so isOtherUserProfile is false before the first
     * fetch.
     */
    private var userId: Int? = null

    fun isCourseClickDisabled() = !isStudent

    /** Whether the profile is someone else's than the logged-in user's. */
    fun isOtherUserProfile() = userId != null && userId != dataManager.userId

    fun fetchCourses(userId: Int?, tabCategory: Int?) {
        // A null user sends no request, shows no loading and leaves userId unchanged.
        if (userId == null) return
        this.userId = userId
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getProfileCourses(dataManager.accessToken, userId, tabCategory)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // A reply that arrives after the view detached is dropped, loading state
                    // included.
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    val data = it.data?.responseData
                    // A missing data block counts as empty, so showCourses only receives data
                    // whose course list has items.
                    if (data?.courses.isNullOrEmpty()) mvpView.showEmptyCourses() else mvpView.showCourses(data)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    // Errors that are not RetrofitException reach handleApiError as null.
                    handleApiError(it as? RetrofitException, null, "API_PROFILE_COURSES")
                })
        )
    }
}
