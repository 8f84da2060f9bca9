/*
 * Both calls run on the io scheduler, answer on the ui scheduler and are kept in the shared
 * CompositeDisposable. Each callback first checks that the view is still attached, because the
 * answer can arrive after the screen has gone. Failures go to handleApiError with a tag naming the
 * call.
 */
package app.profile.user

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.classplus.app.utils.AppConstants
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A user's profile: whose it is and its tabs, and the user's own picture set to an uploaded file
 * or removed. A parent only looks at the child's profile.
 */
class Presenter<V : ProfileContract> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Decided only by the signed-in user's type, not by whose profile is shown.
     */
    fun isViewOnly() = dataManager.userType == AppConstants.ROLE_TYPE.PARENT.value

    fun fetchUserProfile(userId: Int) {
        compositeDisposable.add(
            dataManager.getProfile(dataManager.accessToken, userId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // Returns silently once the view has detached. Otherwise a view that is a
                    // PermissionFragment has its pending request flag cleared, on success and
                    // failure alike.
                    if (!isViewAttached) return@subscribe
                    (mvpView as? app.ui.base.PermissionFragment)?.setPendingRequest(false)
                    mvpView.showProfile(it.data)
                }, {
                    if (!isViewAttached) return@subscribe
                    (mvpView as? app.ui.base.PermissionFragment)?.setPendingRequest(false)
                    handleApiError(it as? RetrofitException, null, "API_PROFILE")
                })
        )
    }

    /** Sets the picture to the uploaded file's link; an empty link removes it. */
    fun updateProfilePicture(url: String?, userId: Int?) {
        // A null userId sends nothing and leaves the view unchanged.
        if (userId == null) return
        compositeDisposable.add(
            dataManager.updateProfileImage(dataManager.accessToken, userId, url ?: "")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    // Only the signed-in user's own stored image link follows the change; a null
                    // url is both sent and stored as an empty string.
                    if (userId == dataManager.userId) dataManager.setUserImageUrl(url ?: "")
                    // Null and empty both count as removal, so onImageUploaded only ever receives
                    // a non-empty link.
                    if (url.isNullOrEmpty()) mvpView.onImageRemoved() else mvpView.onImageUploaded(url)
                }, {
                    if (!isViewAttached) return@subscribe
                    handleApiError(it as? RetrofitException, null, "API_PROFILE_IMAGE")
                })
        )
    }
}
