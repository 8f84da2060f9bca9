/*
 * Declares what the video store screen asks of its presenter, and implements it on BasePresenter,
 * which holds the view, data manager, schedulers and subscriptions. fetchStoreTabs and
 * fetchSurveyHash send requests on the io scheduler and handle answers on the ui scheduler. Each
 * answer checks again that a view is attached, since the view can leave while a request runs. The
 * survey hash reaches the view only for an answer of type 0, and shouldShowSurvey answers true
 * just once for each hash.
 */
package app.videostore

import android.app.Activity
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.iron.psvql.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** Loads the video store's tabs and the store's survey. */
interface Presenter<V : VideoStoreView> {
    fun attachView(view: V)
    fun detachView()
    fun isTutor(): Boolean
    fun isTutorPremium(): Boolean
    fun getHelpVideos(): ArrayList<HelpVideoData?>?
    fun getCurrentUser(): UserBaseModel?
    fun getOrganizationDetails(): co.classplus.app.data.model.login_signup_otp.OrganizationDetails?
    fun fetchStoreTabs()
    fun fetchSurveyHash(activity: Activity?)
    /** Whether the survey of that hash is still to be shown: each survey shows once. */
    fun shouldShowSurvey(hash: String): Boolean
}

class VideoStorePresenter<V : VideoStoreView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), Presenter<V> {

    /**
     * The tutor is premium only when premiumStatus is exactly 1.
     */
    override fun isTutorPremium(): Boolean = dataManager.premiumStatus == 1

    /**
     * Copies the organisation's help videos into a new list. The result is null when there are no
     * organisation details or no videos.
     */
    override fun getHelpVideos(): ArrayList<HelpVideoData?>? = organizationDetails?.helpVideos?.let { ArrayList(it) }

    /**
     * Never null, whatever the return type allows: every call builds a new model from the stored
     * id, name, email, mobile and user type.
     */
    override fun getCurrentUser(): UserBaseModel? = UserBaseModel().apply {
        id = dataManager.userId
        name = dataManager.userName
        email = dataManager.userEmail
        mobile = dataManager.userMobile
        type = dataManager.userType
    }

    override fun fetchStoreTabs() {
        // Without a view, nothing is requested and nothing is shown.
        if (!isViewAttached) return
        // With no network, no request is made and the view shows the no-internet message instead.
        if (!mvpView.isNetworkConnected) {
            mvpView.showNoConnection(mvpView.viewContext.getString(R.string.no_internet_error_on_login_page))
            return
        }
        compositeDisposable.add(
            dataManager.getVideoStoreTabs(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // The view may have detached while the request ran, so both callbacks check
                    // before touching it.
                    if (!isViewAttached) return@subscribe
                    mvpView.showTabs(it.tabs)
                }, {
                    if (!isViewAttached) return@subscribe
                    // Shows the server's errorMessage when the error is a RetrofitException that
                    // has one; otherwise shows the generic string.
                    mvpView.showNoConnection((it as? RetrofitException)?.errorMessage
                        ?: mvpView.viewContext.getString(R.string.something_went_wrong))
                })
        )
    }

    override fun fetchSurveyHash(activity: Activity?) {
        // Needs both an attached view and a non-null activity before it asks.
        if (!isViewAttached || activity == null) return
        compositeDisposable.add(
            dataManager.getSurveyMonkeyHash(dataManager.accessToken, organizationDetails?.orgCode, SURVEY_ENTITY, SURVEY_SCREEN)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    val data = it.data ?: return@subscribe
                    // Only type 0 with a hash reaches the view. Any other type, a missing data, or
                    // a failed request is dropped without a message.
                    if (data.type == 0 && data.surveyHash != null) mvpView.onSurveyHashReceived(data.surveyHash)
                }, { })
        )
    }

    override fun shouldShowSurvey(hash: String): Boolean {
        // Tests and records in one step. The first call for a hash stores it and returns true, so
        // the hash counts as shown from that call on, and later calls return false.
        if (dataManager.shownSurveyHashes.contains(hash)) return false
        dataManager.addShownSurveyHash(hash)
        return true
    }

    companion object {
        /**
         * These two values are sent with the organisation code to pick this screen's survey.
         */
        const val SURVEY_ENTITY = "STORE"
        const val SURVEY_SCREEN = "SCREEN_STORE"
    }
}
