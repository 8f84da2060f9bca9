/*
 * A shared Android ViewModel that keeps the user's session in DataManager, runs RxJava network
 * calls on the io scheduler, and reports to the UI through one LiveData stream of Action objects.
 * Fetch methods publish LoadingAction(true), call DataManager, then publish LoadingAction(false)
 * with either a result action or a failure routed through handleError. A refreshable 401 leads to
 * refreshSession, which stores a new access token and replays the failed call by its tag through
 * onActionResult, or logs the user out if the refresh fails. The save methods persist login
 * responses, and the push methods manage Firebase topic subscriptions. Every subscription goes
 * into compositeDisposable, which onCleared disposes.
 */
package app.ui.base

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.deeplink.CleverTapSingleton
import app.deeplink.ErrorLogger
import app.deeplink.rx.SchedulerProvider
import app.network.config.ServerUrls
import app.store.util.isGreaterThan
import app.store.util.isYesStatus
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.chatV2.events.GlobalSocketEvent
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.login_signup_otp.GuestLoginDetails
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.model.login_signup_otp.ParentLoginDetails
import co.classplus.app.data.model.login_signup_otp.StudentLoginDetails
import co.classplus.app.data.model.login_signup_otp.TutorLoginDetails
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails
import co.classplus.app.data.model.payments.zentelix.CreateLeadResponse
import co.classplus.app.data.model.payments.settings.FeeSettingsModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.utils.AppConstants
import com.freshchat.consumer.sdk.Freshchat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.webengage.sdk.android.WebEngage
import app.data.DataManager
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.push.IntercomPushClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import co.iron.psvql.R
import rebus.permissionutils.PermissionEnum

/**
 * Acts as its own ErrorHandler: it replays the fee-settings and org-details calls itself after a
 * token refresh, and forwards every other tag to the listener.
 */
class SessionViewModel @Inject constructor(
    private val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider,
    val application: Application,
    private val firebaseMessaging: FirebaseMessaging,
    val compositeDisposable: CompositeDisposable,
    private val cleverTapSingleton: CleverTapSingleton
) : ViewModel(), ErrorHandler {

    /**
     * Receives onActionResult for tags this class does not replay itself; while it is null, those
     * replays are dropped.
     */
    private var listener: ErrorHandler? = null

    /**
     * These tags must match the ones that fetchFeeSettings and fetchOrgDetails pass to
     * handleError, because onActionResult picks the call to replay by comparing the strings
     * exactly.
     */
    private val feeSettingsTag = "API_FEE_SETTINGS"
    private val orgDetailsTag = "API_ORG_DETAILS"

    /**
     * Only publishActions writes to this field, so every setValue happens on the main thread. As
     * with any LiveData, an observer that is inactive receives only the latest action when it
     * becomes active again.
     */
    private val actions = MutableLiveData<Actions.Action>()
    val actionsLiveData: LiveData<Actions.Action> get() = actions
    /**
     * Returns null when nothing is stored or the stored text is empty. Otherwise it parses the
     * JSON that saveOrganizationDetails or saveUserDetails wrote earlier, so each call builds a
     * new object.
     */
    override fun getStoredOrganizationDetails(): OrganizationDetails? {
        val organizationDetailsJson = dataManager.getOrganizationDetailsJson()
        return if (organizationDetailsJson == null || organizationDetailsJson == "") {
            null
        } else {
            Gson().fromJson(
                organizationDetailsJson,
                object : TypeToken<OrganizationDetails>() {}.type
            )
        }
    }


    /**
     * Parsed again on every access; ServerUrls.orgId must hold a decimal integer, or toInt throws
     * NumberFormatException.
     */
    val orgId get() = ServerUrls.orgId.toInt()

    /**
     * Holds the org code, not a hardware id; performLogout passes it to unsubscribeTopics as the
     * topic prefix.
     */
    val deviceId get() = ServerUrls.orgCode


    /**
     * Builds a new UserBaseModel from the stored values on each call, so changes made to the
     * returned object are not saved.
     */
    override fun getCurrentUser(): UserBaseModel {
        return UserBaseModel().apply {
            id = dataManager.getUserId()
            name = dataManager.getUserName()
            email = dataManager.getUserEmail()
            mobile = dataManager.getUserMobile()
            type = dataManager.getUserType()
        }
    }

    /**
     * LiveData.setValue must run on the main thread. A caller already on the main looper delivers
     * the action synchronously; any other thread queues a coroutine on Dispatchers.Main, so that
     * action arrives later.
     */
    fun publishAction(action: Actions.Action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            actions.value = action
        } else
            viewModelScope.launch(Dispatchers.Main) {
            actions.value = action
        }
    }

    fun setListener(listener: ErrorHandler?) {
        this.listener = listener
    }

    /**
     * Each role check compares the stored user type with the matching AppConstants.ROLE_TYPE
     * value.
     */
    override fun isTutor(): Boolean {
        return dataManager.getUserType() == AppConstants.ROLE_TYPE.TUTOR.value
    }

    override fun isStudent(): Boolean {
        return dataManager.getUserType() == AppConstants.ROLE_TYPE.STUDENT.value
    }

    override fun isGuest(): Boolean {
        return dataManager.getUserType() == AppConstants.ROLE_TYPE.GUEST.value
    }


    /**
     * On success, the details are stored before OrgDetailsAction is published. On failure,
     * orgDetailsTag lets a successful token refresh re-run this call through onActionResult.
     */
    override fun fetchOrgDetails() {
        publishAction(Actions.Action.LoadingAction(true))
        compositeDisposable.add(
            dataManager.getOrgDetails(dataManager.getAuthorization())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ response ->
                        publishAction(Actions.Action.LoadingAction(false))
                        // When the response carries no organizationDetails, nothing is saved, but
                        // OrgDetailsAction is still published.
                        saveOrganizationDetails(response.orgDetailsData?.organizationDetails)
                        publishAction(Actions.Action.OrgDetailsAction())
                    }, { throwable ->
                        publishAction(Actions.Action.LoadingAction(false))
                        // A throwable that is not a RetrofitException becomes null, and
                        // handleError then shows the default API error.
                        handleError(throwable as?  RetrofitException, null, orgDetailsTag)
                    })
        )
    }


    override fun getHelpVideos(): ArrayList<HelpVideoData> {
        return dataManager.getHelpVideos()
    }

    /**
     * Same result as getStoredOrganizationDetails; the stored JSON is parsed again on each call.
     */
    override fun getOrganizationDetails(): OrganizationDetails? {
        return getStoredOrganizationDetails()
    }

    override fun getPermissionEnums(vararg permissions: String): Array<PermissionEnum> {
        return ErrorLogger.getPermissionEnums(*permissions)
    }

    override fun getPermissionEnumsList(vararg permissions: String): List<PermissionEnum> {
        return ErrorLogger.getPermissionEnumsList(*permissions)
    }

    /**
     * A null id sends an empty JSON body. Failures skip handleError, so there is no token refresh,
     * and a throwable that is not a RetrofitException yields a MessageAction with a null message.
     */
    override fun submitInstalment(integer: Int?) {
        val body = JsonObject()
        integer?.let {
            body.addProperty("instalmentId", integer)
        }

        publishAction(Actions.Action.LoadingAction(true))

        compositeDisposable.add(
            dataManager.submitInstalment(dataManager.getAuthorization(), body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    publishAction(Actions.Action.LoadingAction(false))
                    publishAction(Actions.Action.LeadCreatedAction(response))
                }, {
                    publishAction(Actions.Action.LoadingAction(false))
                    publishAction(Actions.Action.MessageAction((it as? RetrofitException)?.errorMessage))
                })
        )
    }

    /**
     * True only when the stored user tag equals the literal exactly; a null tag gives false.
     */
    override fun isFaculty(): Boolean {
        return dataManager.getUserTag()?.let {
            it.contentEquals("faculty")
        } ?: false
    }

    /**
     * A tutorId of -1 sends null to the fee-settings call, and any other value is sent unchanged.
     * If the call fails with a refreshable 401, for example with tutorId 42, the id goes into the
     * bundle; refreshSession then calls onActionResult(bundle, feeSettingsTag), which calls
     * fetchFeeSettings(42) again.
     */
    override fun fetchFeeSettings(tutorId: Int) {
        publishAction(Actions.Action.LoadingAction(true))
        compositeDisposable.add(
            dataManager.getFeeSettings(
                dataManager.getAuthorization(),
                if (tutorId == -1) null else tutorId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    dataManager.setTax(response.feeSettings.tax)
                    // The raw argument is stored, including -1 when no tutor was given.
                    dataManager.setCaretakerTutorId(tutorId)

                    publishAction(Actions.Action.LoadingAction(false))
                    publishAction(Actions.Action.FeeSettingsAction(response))
                }, { throwable ->
                    publishAction(Actions.Action.LoadingAction(false))

                    // The message and TaxErrorAction are published before handleError runs, so the
                    // UI shows them even when a token refresh follows and the call is replayed.
                    publishAction(Actions.Action.MessageAction(getString(R.string.error_fetching_tax_settings)))
                    publishAction(Actions.Action.TaxErrorAction())

                    val data = Bundle()
                    data.putInt("CARETAKER_TUTOR_ID", tutorId)
                    handleError(throwable as? RetrofitException, data, feeSettingsTag)
                })
        )
    }

    /**
     * Always publishes LogoutAction after clearing the session.
     */
    override fun logout2(showLogoutMessage: Boolean) {
        performLogout(showLogoutMessage, true)
    }

    /**
     * Shows the optional message first, then resets the chat and messaging SDK users and
     * unsubscribes push topics, then marks the session logged out and clears stored data.
     * ClearUserAction and ClearCacheAction follow their matching clears, so observers react only
     * once the data is gone.
     */
    fun performLogout(showLogoutMessage: Boolean, publishLogout: Boolean) {
        if (showLogoutMessage) {
            publishAction(Actions.Action.MessageAction(getString(R.string.you_have_been_logged_out)))
        }
        Freshchat.resetUser(application)
        Intercom.client().logout()


        // Uses the current org code as the prefix, so it leaves the org-scoped topics that
        // registerPushTokens joined under that code.
        unsubscribeTopics(deviceId)
        dataManager.setLoggedInMode(AppConstants.LoggedInMode.MODE_LOGGED_OUT)
        // Read before the two clears and written back after them, so the last org code survives
        // logout.
        val lastOrgCode = dataManager.getLastOrgCode()
        dataManager.clearUserData()
        dataManager.clearAuthData()
        dataManager.setLastOrgCode(lastOrgCode)

        publishAction(Actions.Action.ClearUserAction())

        dataManager.clearCacheData()

        publishAction(Actions.Action.ClearCacheAction())

        f.v.a.p_2.f()

        WebEngage.get().user().logout()

        // With false, the caller clears all session state without observers receiving
        // LogoutAction.
        if (publishLogout) {
            publishAction(Actions.Action.LogoutAction())
        }

        val logoutCleanupThread = LogoutCleanupThread()
        logoutCleanupThread.start()
    }

    /**
     * Published as ToastAction, which observers can show differently from MessageAction in
     * showError.
     */
    fun showMessage(message: String?) {
        publishAction(Actions.Action.ToastAction(message))
    }

    /**
     * Either a text or a string resource id can be given; both default to null.
     */
    fun showError(message: String? = null, resId: Int? = null) {
        publishAction(Actions.Action.MessageAction(message, resId))
    }

    fun showLoading(show: Boolean) {
        publishAction(Actions.Action.LoadingAction(show))
    }

    /**
     * Drives the choice between the pro and non-pro tutor topics in registerPushTokens; a null tag
     * gives false.
     */
    override fun isPremium(): Boolean {
        return dataManager.getUserTag()?.let {
            it.contentEquals("premium")
        } ?: false
    }

    override fun isParent(): Boolean {
        return dataManager.getUserType() == AppConstants.ROLE_TYPE.PARENT.value
    }

    override fun isProfileComplete(): Boolean {
        return dataManager.getProfileCompleteStatus().isYesStatus()
    }

    /**
     * Returns false for non-parents. For a parent with children, it also selects the first child
     * when no student is selected (-1). The students are the children that saveParentLogin saves.
     */
    override fun hasStudentLinked(): Boolean {
        // Gson returns null for null or empty JSON input, which is why the list is null-checked
        // before its size is read.
        return if (!isParent()) false else {
            val json = dataManager.getStudentsJson()
            val students = Gson().fromJson<ArrayList<StudentBaseModel>>(
                json,
                object : TypeToken<ArrayList<StudentBaseModel>>() {}.type
            )
            if (students != null && students.size > 0) {
                // The first student is chosen only while no student is selected (-1). An existing
                // selection is kept even if it is missing from this list.
                if (dataManager.getSelectedStudentId() == -1)
                    dataManager.setSelectedStudentId(students[0].studentId)
                true
            } else
                false
        }
    }

    /**
     * A null or empty token does nothing. Otherwise the unregistered-user topics are left, then
     * the org and global topics are joined, plus role topics by user type. For example, a premium
     * tutor with org code "abc" other than the hard-coded one joins abc, abc_tutors,
     * abc_pro_tutors, tutors, pro_tutors, wl_all, wl_tutors and wl_pro_tutors.
     */
    fun registerPushTokens(orgCode: String, pushToken: String?) {
        if (!TextUtils.isEmpty(pushToken)) {
            firebaseMessaging.unsubscribeFromTopic("${orgCode}_unregistered_user")
            firebaseMessaging.unsubscribeFromTopic("unregistered_user")

            firebaseMessaging.subscribeToTopic(orgCode)
            firebaseMessaging.subscribeToTopic("classplus_all")

            if (orgCode != "clp")
                firebaseMessaging.subscribeToTopic("wl_all")

            // A user type that matches none of the three roles, such as a guest, joins no role
            // topic.
            if (dataManager.getUserType() == AppConstants.ROLE_TYPE.TUTOR.value) {
                firebaseMessaging.subscribeToTopic("tutors")
                firebaseMessaging.subscribeToTopic("${orgCode}_tutors")

                if (isPremium()) {
                    firebaseMessaging.subscribeToTopic("pro_tutors")
                    firebaseMessaging.subscribeToTopic("${orgCode}_pro_tutors")
                } else {
                    firebaseMessaging.subscribeToTopic("non_pro_tutors")
                    firebaseMessaging.subscribeToTopic("${orgCode}_non_pro_tutors")
                }

                if (orgCode != "clp") {
                    firebaseMessaging.subscribeToTopic("wl_tutors")
                    if (isPremium()) {
                        firebaseMessaging.subscribeToTopic("wl_pro_tutors")
                    } else {
                        firebaseMessaging.subscribeToTopic("wl_non_pro_tutors")
                    }
                }
            } else if (dataManager.getUserType() == AppConstants.ROLE_TYPE.STUDENT.value) {
                firebaseMessaging.subscribeToTopic("students")
                firebaseMessaging.subscribeToTopic("${orgCode}_students")

                if (orgCode != "clp") {
                    firebaseMessaging.subscribeToTopic("wl_students")
                }
            } else if (dataManager.getUserType() == AppConstants.ROLE_TYPE.PARENT.value) {
                firebaseMessaging.subscribeToTopic("parents")
                firebaseMessaging.subscribeToTopic("${orgCode}_parents")

                if (orgCode != "clp") {
                    firebaseMessaging.subscribeToTopic("wl_parents")
                }
            }

            // The same token is passed on to each push-capable SDK before the server is updated.
            cleverTapSingleton.getInstance(application)?.pushFcmRegistrationId(pushToken, true)

            pushToken?.let {
                Freshchat.getInstance(application).setPushRegistrationToken(it)

                IntercomPushClient().sendTokenToIntercom(application, pushToken)
            }

            // The token and the registered flag are stored only after the server accepts the
            // token. Errors are ignored, so the flag stays false and onFcmTokenRefresh can try
            // again later.
            compositeDisposable.add(
                dataManager.updateDeviceToken(
                    dataManager.getAuthorization(),
                    buildDeviceTokenBody(pushToken, true)
                )
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({
                            dataManager.setFcmToken(pushToken)
                            dataManager.setFcmTokenRegistered(true)
                        }, {
                        })
            )


        }
    }

    /**
     * The token passed in is checked only for null. The token that gets registered is the one
     * fetched from FirebaseInstanceId, and only while the user is logged in and no token is marked
     * as registered.
     */
    override fun onFcmTokenRefresh(pushToken: String?) {
        pushToken ?: return

        // When no token is saved, the stored values are reset and a refresh is flagged as
        // required.
        if (!dataManager.isFcmTokenSaved()) {
            dataManager.setFcmToken(null)
            dataManager.setFcmTokenRegistered(false)
            dataManager.setFcmRefreshRequired(true)
        }
        if (dataManager.isFcmTokenRegistered().not() &&
            dataManager.getLoggedInMode() ==
            AppConstants.LoggedInMode.MODE_LOGGED_IN.type
        ) {
            dataManager.setFcmToken(null)
            dataManager.setFcmTokenRegistered(false)
            // A failed task is dropped silently. The Task listener runs on the main thread, and
            // registerPushTokens uses the current ServerUrls.orgCode.
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                // Get new Instance ID token
                task.result?.let {
                    registerPushTokens(ServerUrls.orgCode, it.token)
                }
            })
        }
    }

    /**
     * For example, ("t1", true) gives {"deviceType":"android","deviceToken":"t1"}; a null token is
     * stored as JSON null.
     */
    fun buildDeviceTokenBody(pushToken: String?, addPlatform: Boolean): JsonObject {
        val body = JsonObject()
        if (addPlatform)
            body.addProperty("deviceType",  "android")
        body.addProperty("deviceToken", pushToken)
        return body
    }

    /**
     * A null throwable shows the default API error. For HTTP errors, a refreshable 401 refreshes
     * the session without showing an error, and other codes show the server's message, or a
     * generic one if it has none. Network failures show a connection error, and every other kind
     * shows the generic error.
     */
    override fun handleError(throwable: RetrofitException?, data: Bundle?, tag: String?) {
        throwable ?: return publishAction(Actions.Action.ErrorAction(getString(R.string.api_default_error)))

        when (throwable.kind) {
            RetrofitException.Kind.HTTP -> {
                if (throwable.statusCode == 401 && throwable.isRefreshable) {
                    refreshSession(data, tag)
                } else
                    throwable.errorMessage?.let { publishAction(Actions.Action.ErrorAction(it)) }
                            ?: run { publishAction(Actions.Action.ErrorAction(getString(R.string.some_error))) }
            }
            RetrofitException.Kind.NETWORK -> publishAction(
                Actions.Action.ErrorAction(
                    getString(
                        R.string.connection_error
                    )
                )
            )
            else -> publishAction(Actions.Action.ErrorAction(getString(R.string.some_error)))
        }
    }

    /**
     * Sends the stored refresh token together with the numeric orgId parsed from ServerUrls.
     */
    fun buildRefreshBody(): JsonObject {
        val json = JsonObject()
        val refreshToken = dataManager.getRefreshToken()
        json.addProperty("refreshToken", refreshToken)
        json.addProperty("orgId", orgId)
        return json
    }

    /**
     * Any exception from the resource lookup is caught, so callers receive a blank string instead
     * of a crash.
     */
    fun getString(resId: Int): String {
        return try {
            application.getString(resId)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Replays calls after refreshSession succeeds. The fee-settings replay needs a non-null
     * bundle, and a missing key reads as 0 through Bundle.getInt. The org-details replay ignores
     * the bundle, and any other tag goes to the listener.
     */
    override fun onActionResult(data: Bundle?, tag: String?) {
        if (data != null && tag == feeSettingsTag)
            fetchFeeSettings(data.getInt("CARETAKER_TUTOR_ID"))
        else if(tag == orgDetailsTag)
            fetchOrgDetails()
        else
            listener?.onActionResult(data, tag)
    }

    /**
     * Reacts only to a refreshable HTTP 401; every other error, and a null throwable, is ignored.
     */
    fun handleAuthError(throwable: RetrofitException?, data: Bundle?, tag: String?) {
        throwable ?: return
        if (throwable.kind == RetrofitException.Kind.HTTP && throwable.statusCode == 401 && throwable.isRefreshable)
            refreshSession(data, tag)
    }

    /**
     * Any error other than a refreshable 401 publishes RetryAction carrying the same bundle and
     * tag, so the screen can offer to repeat the call.
     */
    fun handleErrorWithRetry(throwable: RetrofitException?, data: Bundle?, tag: String?) {
        throwable ?: return

        if (throwable.kind == RetrofitException.Kind.HTTP && throwable.statusCode == 401 && throwable.isRefreshable) {
            refreshSession(data, tag)
        } else
            publishAction(Actions.Action.RetryAction(data, tag))
    }

    /**
     * On success, the new token is stored as both access token and hash key, along with its
     * expiry, and the original call is replayed before loading is cleared. The stored refresh
     * token is not changed here. If the refresh fails, logout2(true) ends the session with a
     * message.
     */
    fun refreshSession(data: Bundle?, tag: String?) {
        publishAction(Actions.Action.LoadingAction(true))
        compositeDisposable.add(
            dataManager.refreshToken(buildRefreshBody())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    dataManager.setAccessToken(it.authToken.token)
                    dataManager.setTokenExpiryTime(it.authToken.tokenExpiryTime)
                    dataManager.setHashKey(it.authToken.token)

                    onActionResult(data, tag)
                    publishAction(Actions.Action.LoadingAction(false))
                }, {
                    publishAction(Actions.Action.LoadingAction(false))
                    logout2(true)
                })
        )
    }

    /**
     * Each org-scoped and wl_ topic is left only when the org code differs from the hard-coded
     * one; the shared role topics are always left.
     */
    fun unsubscribeTopics(orgCode: String) {
        firebaseMessaging.unsubscribeFromTopic(orgCode)
        firebaseMessaging.unsubscribeFromTopic("classplus_all")

        if (orgCode != "clp") {
            firebaseMessaging.unsubscribeFromTopic("wl_all")
            firebaseMessaging.unsubscribeFromTopic("wl_tutors")
            firebaseMessaging.unsubscribeFromTopic("wl_students")
            firebaseMessaging.unsubscribeFromTopic("wl_parents")
        }

        firebaseMessaging.unsubscribeFromTopic("tutors")
        firebaseMessaging.unsubscribeFromTopic("students")
        firebaseMessaging.unsubscribeFromTopic("parents")

        firebaseMessaging.unsubscribeFromTopic("${orgCode}_tutors")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_students")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_parents")
    }

    /**
     * A null argument stores nothing. The full object is also saved as JSON, which
     * getStoredOrganizationDetails reads back.
     */
    fun saveOrganizationDetails(organizationDetails: OrganizationDetails?) {
        organizationDetails?.let {
            dataManager.setContentStoreFeature(organizationDetails.isContentStoreFeature)
            dataManager.setStoreEnabled(organizationDetails.isStoreEnabled)
            dataManager.setGroupStudyEnabled(organizationDetails.isGroupStudyEnabled)
            dataManager.setOrganizationDetailsJson(Gson().toJson(organizationDetails))
            dataManager.setHelpVideos(organizationDetails.helpVideos)
            dataManager.setYoutubeKey(organizationDetails.youtubeKey)
            dataManager.setWatermarkActive(organizationDetails.isWatermarkActive)
            dataManager.setWebSocketEnabled(organizationDetails.isWebSocketEnabled)
            dataManager.setFacebookAppId(organizationDetails.facebookAppId)
            dataManager.setTotalStudents(organizationDetails.totalStudents)
            dataManager.setOrgCreatedDate(organizationDetails.orgCreatedDate)
            dataManager.setTotalSignedUp(organizationDetails.totalSignedUp)
            dataManager.setTotalStudyMaterial(organizationDetails.totalStudyMaterial)
            dataManager.setAppUsageStartDate(organizationDetails.appUsageStartDate)
            dataManager.setYoutubeHtml(organizationDetails.youtubeHtml)
            dataManager.setUxCamEnabled(organizationDetails.uxCamEnabled)
            dataManager.setRestrictScreenCast(organizationDetails.restrictScreenCast)
            dataManager.setContactUs(Gson().toJson(organizationDetails.contactUs))
        }
    }

    /**
     * The help videos and YouTube key are stored only when the guest response includes
     * organization details.
     */
    fun saveGuestLogin(guestDetails: GuestLoginDetails?) {
        guestDetails ?: return
        dataManager.setGuestId(guestDetails.guestId)
        if (guestDetails.organizationDetails != null) {
            dataManager.setHelpVideos(guestDetails.organizationDetails.helpVideos)
            dataManager.setYoutubeKey(guestDetails.organizationDetails.youtubeKey)
        }
    }

    /**
     * The access token is stored as the hash key too, the same as refreshSession does.
     */
    fun saveUserLogin(userDetails: UserLoginDetails?) {
        userDetails ?: return
        dataManager.setAccessToken(userDetails.token)
        dataManager.setRefreshToken(userDetails.refreshToken)
        dataManager.setTokenExpiryTime(userDetails.tokenExpiryTime)
        dataManager.setHashKey(userDetails.token)
    }

    /**
     * The logged-in mode is set first, the mobile number gets a "+" prefix (for example,
     * 911234567890 becomes +911234567890), and the organization fields are saved only when
     * userSettings is present.
     */
    fun saveUserDetails(userDetails: UserLoginDetails?) {
        userDetails ?: return
        dataManager.setLoggedInMode(AppConstants.LoggedInMode.MODE_LOGGED_IN)
        dataManager.setUserId(userDetails.user.id)
        dataManager.setUserName(userDetails.user.name)
        dataManager.setUserEmail(userDetails.user.email)
        dataManager.setUserMobile("+${userDetails.user.mobile}")
        dataManager.setUserImageUrl(userDetails.user.imageUrl)
        dataManager.setUserDob(userDetails.user.dob)
        dataManager.setUserBio(userDetails.user.bio)
        dataManager.setUserType(userDetails.user.type)
        dataManager.setUserTag(userDetails.user.tag)
        dataManager.setUserCreatedDate(userDetails.userCreatedDate)

        if (userDetails.userSettings != null) {
            dataManager.setSmsEnabled(userDetails.userSettings.sms)
            dataManager.setEmailsEnabled(userDetails.userSettings.emails)
            dataManager.setNotificationsEnabled(userDetails.userSettings.notifications)

            dataManager.setContentStoreFeature(userDetails.organizationDetails.isContentStoreFeature)
            dataManager.setStoreEnabled(userDetails.organizationDetails.isStoreEnabled)
            dataManager.setGroupStudyEnabled(userDetails.organizationDetails.isGroupStudyEnabled)
            dataManager.setOrganizationDetailsJson(Gson().toJson(userDetails.organizationDetails))
            dataManager.setYoutubeKey(userDetails.organizationDetails.youtubeKey)
            dataManager.setWatermarkActive(userDetails.organizationDetails.isWatermarkActive)
            dataManager.setFacebookAppId(userDetails.organizationDetails.facebookAppId)
        }
    }

    /**
     * The upgrade model is stored as JSON; the help videos and YouTube key are stored only when
     * organization details are present.
     */
    fun saveTutorLogin(tutorDetails: TutorLoginDetails?) {
        tutorDetails?.let {
            dataManager.setTutorId(it.tutorId)
            dataManager.setPremiumExpiry(it.premiumExpiry)
            dataManager.setPremiumStatus(it.premiumStatus)
            dataManager.setPremiumType(it.premiumType)
            dataManager.setUpgradeToProModel(Gson().toJson(it.upgradeToProModel))
            if (it.organizationDetails != null) {
                dataManager.setHelpVideos(it.organizationDetails.helpVideos)
                dataManager.setYoutubeKey(it.organizationDetails.youtubeKey)
            }
        }
    }

    /**
     * The parents list is serialized to JSON and stored as is.
     */
    fun saveStudentLogin(studentDetails: StudentLoginDetails?) {
        studentDetails?.let {
            dataManager.setStudentId(it.studentId)
            dataManager.setParentsJson(Gson().toJson(it.parents))
        }
    }

    /**
     * With children, the current selection is kept when it is set and isStudentOfParent finds it;
     * otherwise the first child is chosen. With no children, the selection is reset to -1.
     */
    fun saveParentLogin(parentDetails: ParentLoginDetails?) {
        parentDetails?.let {
            dataManager.setParentId(it.parentId)
            dataManager.setChildrenJson(Gson().toJson(it.children))
            if (it.children.isNotEmpty()) {
                //checking if selectedStudent exists otherwise set the first element
                if (dataManager.getSelectedStudentId() != -1 && isStudentOfParent(dataManager.getSelectedStudentId())) {
                    //Do not change selected student id
                    dataManager.setSelectedStudentId(dataManager.getSelectedStudentId())
                } else {
                    dataManager.setSelectedStudentId(it.children[0].studentId)
                }
            } else {
                dataManager.setSelectedStudentId(-1)
            }
        }
    }

    /**
     * Scans the list stored under getStudentsJson, not the children JSON that saveParentLogin
     * writes just before calling it, and returns true on the first studentId match.
     */
    fun isStudentOfParent(studentId: Int): Boolean {
        val students = Gson().fromJson<ArrayList<StudentBaseModel>>(dataManager.getStudentsJson(), object : TypeToken<ArrayList<StudentBaseModel>>() {}.type)
        students.forEach {
            if (it.studentId == studentId) {
                return true
            }
        }
        return false
    }

    fun hasFeature(feature: String): Boolean {
        return dataManager.hasFeature(feature)
    }

    fun hasTab(tab: String?): Boolean {
        return dataManager.hasTab(tab)
    }

    /**
     * Each list is published only when it is not empty. Failures are only logged, so the UI
     * receives no action at all.
     */
    fun fetchBlockedPackages() {
        compositeDisposable.add(
            dataManager.getBlockedPackages(dataManager.getAuthorization())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    val blockedPackages = it.data.blockedPackages
                    if (blockedPackages.isNotEmpty())
                        publishAction(Actions.Action.BlockedPackagesAction(blockedPackages))

                    val cmsBlockedPackages = it.data.cmsBlockedPackages
                    if (cmsBlockedPackages.size.isGreaterThan(0) && cmsBlockedPackages.isNotEmpty())
                        publishAction(
                            Actions.Action.CmsBlockedPackagesAction(
                                cmsBlockedPackages
                            )
                        )
                }, {
                    Log.d("TAG", "fetchBlockedPackages: ${it.localizedMessage}")
                })
        )
    }

    //EVENTS HANDLING FROM EVENTBUS
    fun subscribeSocketEvents() {
        // Casts the application to its own subclass to reach the app-wide rx bus. Only
        // GlobalSocketEvent values are forwarded; other events are dropped.
        compositeDisposable.add(
            (application as ClassplusApplication).rxBus.toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    when (event) {
                        is GlobalSocketEvent -> {
                            publishAction(Actions.Action.SocketEventAction(event))
                        }
                    }
                })
    }

    /**
     * Disposing stops pending network callbacks from publishing after the ViewModel is gone.
     * RxJava also disposes anything added to the container later, immediately.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }


    class LogoutCleanupThread : Thread() {
        override fun run() {}
    }

    /**
     * Each Action subclass carries a distinct type code, from -1 for ErrorAction up to 14.
     * Observers can branch on either the subclass or the code.
     */
    companion object Actions {

        sealed class Action(val type: Int) {
            /**
             * Carries either a text or a string resource id for the observer to show.
             */
            class MessageAction(val message: String? = null, val code: Int? = null) : Action(1)
            class ErrorAction(val message: String?) : Action(-1)
            class RetryAction(val bundle: Bundle?, val tag: String?) : Action(0)
            class LogoutAction : Action(2)
            class ClearUserAction : Action(3)
            class ClearCacheAction : Action(4)
            class LoadingAction(val loading: Boolean) : Action(5)
            class FeeSettingsAction(val feeSettings: FeeSettingsModel) : Action(7)
            class TaxErrorAction : Action(8)
            /**
             * The result of submitInstalment is delivered through this action.
             */
            class LeadCreatedAction(val leadResponse: CreateLeadResponse?) : Action(9)
            class OrgDetailsAction() : Action(10)
            class BlockedPackagesAction(val blockedPackages: ArrayList<String>) : Action(11)
            class ToastAction(val text: String?) : Action(12)
            class SocketEventAction(val socketEvent: GlobalSocketEvent) : Action(13)
            class CmsBlockedPackagesAction(val cmsBlockedPackages: ArrayList<String>) : Action(14)
        }
    }
}
