/*
 * Calls go through the base presenter's data manager and disposable. Both requests drop their
 * result when the view has detached; otherwise they end by stopping the loader they started, with
 * false for the info load and true for removing a parent.
 */
package app.studentinfo

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A profile's info tab: its sections from the backend, removing a parent, and keeping the
 * session's own name and about in step when the user edits their own profile.
 */
class InfoPresenter<V : StudentInfoView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Falls back to a bare model carrying only the data manager's user id when there is no session
     * user.
     */
    fun getCurrentUser(): UserBaseModel = session?.getCurrentUser() ?: UserBaseModel().apply { id = dataManager.userId }

    /** A faculty member sees the sections but doesn't edit them; the org's own tutor does. */
    fun hasEditPermission() = !(session?.isFaculty() ?: false)

    /**
     * The hint flag lives in the data manager, not in the presenter.
     */
    fun isHintEnabled() = dataManager.isProfileHintEnabled

    fun setHintEnabled(enabled: Boolean) {
        dataManager.isProfileHintEnabled = enabled
    }

    /**
     * Maps the permission strings to the base presenter's permission enums.
     */
    fun getPermissions(vararg permissions: String) = getPermissionEnums(*permissions)

    fun updateName(name: String) {
        dataManager.userName = name
    }

    fun updateAbout(about: String) {
        dataManager.setUserBio(about)
    }

    fun fetchStudentInfo(userId: Int, tabCategory: Int) {
        // Starts the non-dialog loader, which stopLoading(false) ends in both callbacks.
        mvpView?.setLoading(false)
        compositeDisposable.add(
            dataManager.getProfileInfo(dataManager.accessToken, userId, tabCategory)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // Checked before touching mvpView, because the view may be gone by the time
                    // the response arrives.
                    if (!isViewAttached) return@subscribe
                    mvpView.stopLoading(false)
                    mvpView.onInfoLoaded(it)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView.stopLoading(false)
                    // Errors that are not a RetrofitException are passed on as null, and the tag
                    // names the request for the base handler.
                    handleApiError(it as? RetrofitException, null, "API_PROFILE_INFO")
                })
        )
    }

    fun deleteParent(studentId: Int, parentId: Int) {
        mvpView?.setLoading(true)
        compositeDisposable.add(
            dataManager.deleteParent(dataManager.accessToken, studentId, parentId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    mvpView.stopLoading(true)
                    // The server's message, when present, is shown as a toast before the view
                    // reloads its info.
                    it.message?.let { message -> mvpView.showToast(message) }
                    mvpView.reloadInfo()
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView.stopLoading(true)
                    handleApiError(it as? RetrofitException, null, "API_DELETE_PARENT")
                })
        )
    }
}
