/*
 * Loads paged notice history and course announcements and publishes each load as a loading,
 * success or error Resource through three LiveData streams. Requests run on the io scheduler and
 * deliver on the ui scheduler, and every subscription is added to the shared CompositeDisposable.
 * Both loaders read and advance the same pageOffset and hasMore, so resetState has to run before a
 * fresh first page of either list. Failed loads build a Bundle keyed by batchCodeKey or
 * courseIdKey and pass it with apiTag to handleError, and onActionResult reads such bundles to
 * repeat the request. Role checks and error handling are forwarded to the injected
 * SessionViewModel.
 */
package app.announcement.history

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.deeplink.DateUtils2
import app.deeplink.rx.SchedulerProvider
import app.ui.base.ApiError
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.notices.history.NoticeHistoryItem
import co.classplus.app.data.network.retrofit.RetrofitException
import co.iron.psvql.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import rebus.permissionutils.PermissionEnum

class NoticeHistoryViewModel @Inject constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: SessionViewModel,
    private val application: Application
) : ViewModel(), ErrorHandler {

    init {
        // Registers this object as base's listener; the ErrorHandler overrides below forward to
        // base.
        base.setListener(this)
    }

    private val historyLiveData = MutableLiveData<Resource<ArrayList<NoticeHistoryItem>>>()
    private val announcementsLiveData = MutableLiveData<Resource<ArrayList<NoticeHistoryItem>>>()
    private val notifyLiveData = MutableLiveData<Resource<Boolean>>()

    /**
     * Bundle keys written by the error paths of loadHistory and loadAnnouncements and read back in
     * onActionResult; apiTag is the tag both loaders pass to handleError and the only tag
     * onActionResult acts on.
     */
    val batchCodeKey: String = "param_batch_code"
    val courseIdKey: String = "param_course_id"
    val apiTag: String = "Notice_History_API"

    /**
     * Offset of the next page, moved forward only after a full page and cleared by resetState;
     * pageSize only ever holds 10 in this class.
     */
    private var pageOffset = 0
    private var pageSize = 10

    // Named apart on the JVM from ErrorHandler's isLoading(), which is another thing.
    @get:JvmName("isPageLoading")
    var isLoading = false
    /**
     * Cleared whenever a load returns fewer than pageSize items, and by resetState.
     */
    var hasMore = false
    var batchFilter: String? = null

    /**
     * Role checks, help videos and permission mapping are all answered by base.
     */
    override fun isParent(): Boolean {
        return base.isParent()
    }

    override fun isTutor(): Boolean {
        return base.isTutor()
    }

    override fun isGuest(): Boolean {
        return base.isGuest()
    }

    override fun getHelpVideos(): ArrayList<HelpVideoData> {
        return base.getHelpVideos()
    }

    override fun getPermissionEnums(vararg permissions: String): Array<PermissionEnum> {
        return base.getPermissionEnums(*permissions)
    }

    override fun handleError(
        apiError: RetrofitException?,
        extra: Bundle?,
        apiTag: String?,
    ) {
        base.handleError(apiError, extra, apiTag)
    }

    /**
     * A retried request is routed here by apiTag: a bundle holding the batch code reloads the
     * history, one holding the course id the announcements.
     */
    override fun onActionResult(bundle: Bundle?, apiTag: String?) {
        if (apiTag == this.apiTag) {
            val code = bundle?.getString(batchCodeKey)
            if (code != null) loadHistory(code)
            else if (bundle?.containsKey(courseIdKey) == true) loadAnnouncements(bundle.getInt(courseIdKey))
        }
    }

    fun loadHistory(code: String) {
        historyLiveData.value = Resource.loading()
        // A tutor reads the history itself; anyone else reads the cached copy.
        val hist = if (isTutor()) {
            dataManager.getNoticeHistory(
                dataManager.accessToken,
                code,
                pageSize,
                pageOffset,
                batchFilter
            )
        } else {
            dataManager.getCachedNoticeHistory(
                dataManager.accessToken,
                code,
                pageSize,
                pageOffset,
                batchFilter,
                if(dataManager.savedOwnerId != -1) dataManager.savedOwnerId else null
            )
        }
        compositeDisposable.add(hist
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // With pageSize 10, a page of 10 items moves pageOffset from 0 to 10 and sets
                // hasMore; a page of 4 items clears hasMore and leaves pageOffset unchanged.
                isLoading = false
                if (it.data.size < pageSize) hasMore = false else {
                    hasMore = true
                    pageOffset += it.data.size
                }
                historyLiveData.value = Resource.success(it.data)
            }, {
                isLoading = false
                // The batch code is kept so onActionResult can call loadHistory again with the
                // same code.
                val bundle = Bundle().also {
                    it.putString(batchCodeKey, code)
                }
                // Errors that are not RetrofitException skip handleError but still set
                // historyLiveData to an error.
                if (it is RetrofitException) {
                    handleError(it, bundle, apiTag)
                }
                historyLiveData.value = Resource.error(ApiError(it as? RetrofitException))
            })
        )
    }

    fun sendNotice(courseId: Int, batchId: Int, ownerId: Int) {
        // Only tutors post; for anyone else the call returns without touching notifyLiveData.
        if (isTutor()) {
            notifyLiveData.value = Resource.loading()
            compositeDisposable.add(
                dataManager.postNotice(
                    dataManager.accessToken,
                    courseId,
                    batchId,
                    ownerId
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        isLoading = false
                        notifyLiveData.value = Resource.success(true)
                    }, {
                        isLoading = false
                        val exception = it as? RetrofitException
                        // The bundle is null here, so if onActionResult is later called with this
                        // tag it finds neither key and reloads nothing.
                        handleError(exception, null, apiTag)
                        notifyLiveData.value = Resource.error(ApiError(exception))
                    })
            )
        }
    }

    fun loadAnnouncements(courseId: Int) {
        announcementsLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getAnnouncements(
                dataManager.accessToken,
                courseId,
                pageSize,
                pageOffset,
                batchFilter
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    isLoading = false
                    // hasMore is cleared only when the announcements list is present and shorter
                    // than pageSize; in every other case it is set, and pageOffset grows by the
                    // list size when a list is present.
                    if (it?.announcementDataModel?.announcements?.size != null && it.announcementDataModel?.announcements?.size!! < pageSize) hasMore =
                        false else {
                        hasMore = true
                        it?.announcementDataModel?.announcements?.let { data ->
                            pageOffset += data.size
                        }
                    }
                    // The success value is null when the response carries no announcement data
                    // model.
                    announcementsLiveData.value =
                        Resource.success(it.announcementDataModel?.announcements)
                }, {
                    isLoading = false
                    val exception = it as? RetrofitException
                    // The course id is kept so onActionResult can call loadAnnouncements again for
                    // the same course.
                    val bundle = Bundle().also {
                        it.putInt(courseIdKey, courseId)
                    }
                    handleError(exception, bundle, apiTag)
                    announcementsLiveData.value = Resource.error(ApiError(exception))
                })
        )
    }

    /**
     * Needed before loading the first page of a new list, because both loaders keep adding to
     * pageOffset and nothing else sets it back to 0.
     */
    fun resetState() {
        pageOffset = 0
        pageSize = 10
        isLoading = false
        hasMore = false
    }

    // Adds a date header item before each item whose day differs from the one before it.
    fun insertDateSeparators(
        isFile: Boolean,
        previousItem: NoticeHistoryItem?,
        list: ArrayList<NoticeHistoryItem>,
    ): ArrayList<NoticeHistoryItem> {
        // previousItem is the item before this page, so a page that starts on the same day as it
        // gets no second header; when it is null, the first item always gets one. Example with
        // previousItem null and items on 3 May, 3 May and 4 May: header, item, item, header, item.
        val finalList = arrayListOf<NoticeHistoryItem>()
        for (i in list.indices) {
            val prev = if (i == 0) previousItem else list[i - 1]
            if (previousItem == null && i == 0) {
                finalList.add(
                    NoticeHistoryItem(
                        time = list[i].time,
                        isDate = true
                    )
                )
                // For non-file lists every item passed in gets status -1, so the caller's items
                // are changed too.
                if (!isFile) list[i].status = -1
                finalList.add(list[i])
            } else {
                // Days are compared as formatted text: two items at different hours of the same
                // day give equal text and no header, and a null time on both sides also counts as
                // equal.
                if (getDateText(list[i].time) != getDateText(prev?.time)) {
                    finalList.add(NoticeHistoryItem(time = list[i].time, isDate = true))
                }
                if (!isFile) list[i].status = -1
                finalList.add(list[i])
            }
        }
        return finalList
    }

    fun isCurrentUser(id: Int): Boolean {
        return id == dataManager.userId
    }

    /**
     * Produces "by <tutorName> at " followed by the time converted from the date_format_Z_gmt
     * pattern to chat_date_format.
     */
    fun formatByTutorLine(time: String?, tutorName: String): String {
        return "by $tutorName at " + DateUtils2.convertDateTime(
            time,
            application.getString(R.string.date_format_Z_gmt),
            application.getString(R.string.chat_date_format)
        )
    }

    fun getDateText(time: String?): String? {
        // Keeps only day, month and year, which is what makes insertDateSeparators group items by
        // calendar day.
        if(time == null) return null
        return DateUtils2.convertDateTime(
            time,
            application.getString(R.string.date_format_Z_gmt),
            "dd  MMM  yyyy"
        )
    }

    /**
     * These getters expose read-only LiveData; only this class posts values.
     */
    fun getAnnouncementsLiveData(): LiveData<Resource<ArrayList<NoticeHistoryItem>>> {
        return announcementsLiveData
    }

    fun getHistoryLiveData(): LiveData<Resource<ArrayList<NoticeHistoryItem>>> {
        return historyLiveData
    }

    fun getNotifyLiveData(): LiveData<Resource<Boolean>> {
        return notifyLiveData
    }
}
