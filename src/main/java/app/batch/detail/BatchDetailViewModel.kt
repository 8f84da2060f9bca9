/*
 * Loads a batch's details, tab order, resource status and survey hash, and exposes each to the UI
 * as LiveData holding a Resource. Every fetch first checks its input. It then posts loading, runs
 * a DataManager call on the io scheduler, observes on the ui scheduler and keeps the subscription
 * in the shared CompositeDisposable. On failure it passes a Bundle of its arguments and an API tag
 * to handleError. When the session layer later calls onActionResult with that tag, the matching
 * fetch is run again from the Bundle. Organization, user, permission and network queries are all
 * forwarded to the same SessionViewModel.
 */
package app.batch.detail

import android.os.Bundle

import androidx.lifecycle.LiveData

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.batch.list.ResourceStatusResponseModel
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.data.model.days.Day
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import app.ui.base.ApiError
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel

import app.deeplink.DeeplinkRouter

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import rebus.permissionutils.PermissionEnum

class BatchDetailViewModel @Inject constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    val baseView: SessionViewModel
) : ViewModel(), ErrorHandler {

    init {
        // Registers this object with the session view model so that onActionResult receives retry
        // callbacks for failed requests.
        baseView.setListener(this)
    }

    /**
     * The mutable holders stay private; the read-only LiveData getters below are what observers
     * use.
     */
    private val _batchDetailLiveData = MutableLiveData<Resource<BatchList>>()
    private val _resourceStatusLiveData = MutableLiveData<Resource<ResourceStatusResponseModel>>()
    private val _batchTabsLiveData = MutableLiveData<Resource<BatchTabsOrderSettings>>()
    private val _surveyHashLiveData = MutableLiveData<Resource<String?>>()

    val batchDetailLiveData: LiveData<Resource<BatchList>>
        get() = _batchDetailLiveData

    val batchTabsLiveData: LiveData<Resource<BatchTabsOrderSettings>>
        get() = _batchTabsLiveData

    val surveyHashLiveData: LiveData<Resource<String?>>
        get() = _surveyHashLiveData

    val resourceStatusLiveData: LiveData<Resource<ResourceStatusResponseModel>>
        get() = _resourceStatusLiveData

    fun isResourcesEnabled(): Boolean {
        // With no organization details the feature counts as off; otherwise the resources flag
        // must equal the YES status value.
        if (getOrganizationDetails() == null) return false
        return getOrganizationDetails()!!.isResourcesFeature ==
                AppConstants.STATUS.YES.value
    }

    fun fetchResourceStatus(youtubeKey: String?, batchCode: String?) {
        // A null or empty key or code posts an error with the invalid-link message, and no request
        // is made.
        if (youtubeKey.isNullOrEmpty() || batchCode.isNullOrEmpty()) {
            _resourceStatusLiveData.postValue(Resource.error(Error(ClassplusApplication.context.getString(R.string.invalid_link_message))))
        } else {
            _resourceStatusLiveData.postValue(Resource.loading())
            compositeDisposable.add(dataManager.getResourceStatus(dataManager.getAccessToken(),
                youtubeKey,
                batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // The response is stamped with the key it was requested for, so observers can
                    // tell which video the status belongs to.
                    it.youtubeKey = youtubeKey
                    _resourceStatusLiveData.postValue(Resource.success(it))
                }, {
                    // Both arguments go into the Bundle so that onActionResult can rerun this
                    // exact call under API_RESOURCE_STATUS.
                    handleError(it as? RetrofitException, Bundle().apply {
                        this.putString(EXTRA_BATCH_CODE, batchCode)
                        this.putString(EXTRA_YOUTUBE_KEY, youtubeKey)
                    }, API_RESOURCE_STATUS)
                    // A throwable that is not a RetrofitException becomes null through the safe
                    // cast, so ApiError is built with null.
                    _resourceStatusLiveData.postValue(Resource.error(ApiError(it as? RetrofitException)))
                }))
        }
    }

    fun fetchSurveyHash(batchCode: String?) {
        if (batchCode.isNullOrEmpty()) {
            _surveyHashLiveData.postValue(Resource.error(null))
        } else {
            _surveyHashLiveData.postValue(Resource.loading())
            // orgCode is null when no stored organization details exist, and it is passed on
            // unchanged.
            val orgCode: String? = getStoredOrganizationDetails()?.orgCode
            compositeDisposable.add(dataManager.getSurveyMonkeyHash(dataManager.getAccessToken(),
                orgCode,
                ENTITY_TYPE,
                batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // A response with null data posts nothing, so the LiveData stays at loading.
                    if (it.data != null) {
                        try {
                            // A positive type is treated as a deeplink response. Type 0 posts the
                            // survey hash instead. A negative type, or a positive type with a null
                            // context, posts nothing.
                            if (ClassplusApplication.context != null
                                && it.data.type > 0
                            ) {
                                // Deeplink is handled only once per app session
                                if (ClassplusApplication.isFirstSurveyCheck) {
                                    ClassplusApplication.isFirstSurveyCheck = false

                                    // For a once-only deeplink whose hash matches the stored one,
                                    // routing is skipped. The session flag is already cleared, so
                                    // no later response in this session is routed either.
                                    if (it.data.type == TYPE_DEEPLINK_ONCE
                                        && dataManager.getDeeplinkHash(DEEPLINK_HASH_TYPE)
                                        == it.data.deeplinkHash
                                    ) {
                                        return@subscribe
                                    }

                                    // The hash is saved before routing, so a later once-only
                                    // response carrying the same hash returns early at the check
                                    // above.
                                    dataManager.setDeeplinkHash(
                                        it.data.deeplinkHash,
                                        DEEPLINK_HASH_TYPE
                                    )

                                    DeeplinkRouter.handleDeeplink(ClassplusApplication.context,
                                        it.data.deeplink,
                                        dataManager.getUserType()
                                    )
                                }
                            } else if (it.data.type == TYPE_SURVEY) {
                                _surveyHashLiveData.postValue(Resource.success(it.data.surveyHash))
                            }
                        } catch (e: java.lang.Exception) {
                            // Any exception thrown while handling the response is printed and
                            // swallowed, and the LiveData keeps its last value.
                            e.printStackTrace()
                        }
                    }
                }, {
                    // Reported with a null Bundle, so onActionResult finds nothing to retry for
                    // this failure.
                    handleError(it as? RetrofitException, null, API_BATCH_DETAIL)
                    _surveyHashLiveData.postValue(Resource.error(ApiError(it as? RetrofitException)))
                }))
        }
    }

    fun isCurrentUser(userId: Int?): Boolean {
        // Returns true only for a non-null id equal to the current user's id.
        return userId != null && userId == dataManager.getCurrentUserId() &&
                userId == dataManager.getCurrentUserId()
    }

    /**
     * Builds one Timing per selected day, in list order. For example, if Monday is selected and
     * Tuesday is not, the result is a single Timing with Monday's number, start time and end time.
     * With no selected days the result is an empty list.
     */
    fun getTimingsFromDays(days: ArrayList<Day>): ArrayList<Timing> {
        val timings: ArrayList<Timing> = ArrayList()
        if (Day.getSelectedDaysCount(days) > 0) {
            for (day in days) {
                if (day.isSelected) {
                    timings.add(Timing(day.dayNumber, day.dayStartTime, day.dayEndTime))
                }
            }
        }
        return timings
    }


    /**
     * Retry entry point for failed requests. For API_BATCH_DETAIL it refetches the batch when
     * EXTRA_BATCH_CODE is present. For API_RESOURCE_STATUS it refetches only when both keys are
     * present and both values are non-null.
     */
    override fun onActionResult(bundle: Bundle?, apiTag: String?) {
        if (API_BATCH_DETAIL == apiTag) {
            if (bundle != null && bundle.containsKey(EXTRA_BATCH_CODE)) {
                fetchBatchDetail(bundle.getString(EXTRA_BATCH_CODE))
            }
        }

        if (API_RESOURCE_STATUS == apiTag) {
            if (bundle != null) {
                var youtubeKey: String? = null
                var batchCode: String? = null
                if (bundle.containsKey(EXTRA_BATCH_CODE) && bundle.containsKey(
                        EXTRA_YOUTUBE_KEY)) {
                    batchCode = bundle.getString(EXTRA_BATCH_CODE)
                    youtubeKey = bundle.getString(EXTRA_YOUTUBE_KEY)
                }
                if (batchCode != null && youtubeKey != null) {
                    fetchResourceStatus(
                        youtubeKey,
                        batchCode
                    )
                }
            }
        }
    }

    fun fetchBatchTabs(batchCode: String?) {
        // A null or empty code posts error(null) without a request.
        if (batchCode.isNullOrEmpty()) {
            _batchTabsLiveData.postValue(Resource.error(null))
        } else {
            _batchTabsLiveData.postValue(Resource.loading())
            compositeDisposable.add(dataManager.getBatchTabsOrder(dataManager.getAccessToken(),
                batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    _batchTabsLiveData.postValue(Resource.success(it))
                }, {
                    handleError(it as? RetrofitException, Bundle().apply {
                        this.putString(BATCH_TABS, batchCode)
                    }, API_BATCH_DETAIL)
                    _batchTabsLiveData.postValue(Resource.error(ApiError(it as? RetrofitException)))
                }))
        }
    }

    /**
     * A successful response whose data is null is posted as error(null), the same result observers
     * get for an empty code.
     */
    fun fetchBatchDetail(batchCode: String?) {
        if (batchCode.isNullOrEmpty()) {
            _batchDetailLiveData.postValue(Resource.error(null))
        } else {
            _batchDetailLiveData.postValue(Resource.loading())
            compositeDisposable.add(dataManager.getBatchDetail(dataManager.getAccessToken(),
                batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (it.data != null) {
                        _batchDetailLiveData.postValue(Resource.success(it.data))
                    } else {
                        _batchDetailLiveData.postValue(Resource.error(null))
                    }
                }, {
                    handleError(it as? RetrofitException, Bundle().apply {
                        this.putString(EXTRA_BATCH_CODE, batchCode)
                    }, API_BATCH_DETAIL)
                    _batchDetailLiveData.postValue(Resource.error(ApiError(it as? RetrofitException)))
                }))
        }
    }

    /**
     * Each override from here on forwards its ErrorHandler query unchanged to baseView.
     */
    override fun getStoredOrganizationDetails(): OrganizationDetails? {
        return baseView.getStoredOrganizationDetails()
    }

    override fun getCurrentUser(): UserBaseModel? {
        return baseView.getCurrentUser()
    }

    override fun getOrganizationDetails(): OrganizationDetails? {
        return baseView.getOrganizationDetails()
    }

    override fun getPermissionEnums(vararg permissions: String): Array<PermissionEnum>? {
        return baseView.getPermissionEnums(*permissions)
    }

    override fun isStudent(): Boolean {
        return baseView.isStudent()
    }

    override fun handleError(
        retrofitException: RetrofitException?,
        bundle: Bundle?,
        apiTag: String?
    ) {
        return baseView.handleError(retrofitException, bundle, apiTag)
    }


    fun canAccessBatch(batchCode: String?): Boolean {
        // Whether the batch can be opened is decided entirely by baseView.hasTab for this code.
        return baseView.hasTab(batchCode)
    }

    override fun isNetworkAvailable(): Boolean {
        return baseView.isNetworkAvailable()
    }

    /**
     * The API tags say which fetch failed and the EXTRA keys name Bundle entries. TYPE_SURVEY and
     * TYPE_DEEPLINK_ONCE are values of the survey response type, and DEEPLINK_HASH_TYPE is the
     * slot where DataManager keeps the last deeplink hash.
     */
    companion object {
        private const val API_BATCH_DETAIL = "API_BATCH_DETAIL"
        private const val API_RESOURCE_STATUS = "API_RESOURCE_STATUS"
        private const val EXTRA_BATCH_CODE = "EXTRA_BATCH_CODE"
        private const val EXTRA_YOUTUBE_KEY = "EXTRA_YOUTUBE_KEY"
        private const val BATCH_TABS = "BATCH_TABS"
        private const val ENTITY_TYPE = "BATCH"
        private const val TYPE_SURVEY = 0
        private const val TYPE_DEEPLINK_ONCE = 1
        private const val DEEPLINK_HASH_TYPE = 2
    }

}
