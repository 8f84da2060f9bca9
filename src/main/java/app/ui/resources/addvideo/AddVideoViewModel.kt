/*
 * Holds the add-video screen's state and runs its three network calls: video details for a link,
 * the tag list, and adding the video as a resource. Each call first sets its LiveData to loading,
 * subscribes on the io scheduler and observes on the ui scheduler. Its handlers then update
 * youtubeItemResult, tagsResult or shareResult. fetchYoutubeVideo stores the first returned item
 * in youtubeItem, and buildVideoPayload reads the title, thumbnail, live state and duration from
 * it, so the details call has to finish before addResource for those fields to be filled. Errors
 * are forwarded to SessionViewModel with a tag, and onActionResult reruns the add or tags call for
 * the matching tag.
 */
package app.ui.resources.addvideo

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.freeresources.TagsListModel
import co.classplus.app.data.model.resources.AddBatchVideoResponseModel
import co.classplus.app.data.model.resources.YoutubeItem
import co.classplus.app.data.model.resources.YoutubeItemModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.common.appSharability.data.AppSharingData
import co.classplus.app.utils.AppConstants
import co.classplus.app.utils.Utility
import co.iron.psvql.R
import app.data.DataManager
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import app.deeplink.DateUtils2
import app.deeplink.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class AddVideoViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    val base: SessionViewModel
) : ViewModel(),
    ErrorHandler {
    private val _youtubeItemResult = MutableLiveData<Resource<YoutubeItem>>()
    val youtubeItemResult: LiveData<Resource<YoutubeItem>> get() = _youtubeItemResult
    private val _shareResult = MutableLiveData<Resource<AppSharingData>>()
    val shareResult: LiveData<Resource<AppSharingData>> get() = _shareResult
    var batch: BatchBaseModel? = null
    var youtubeItem: YoutubeItem? = null
    /**
     * Selects addBatchResource when true, and addResource with the batch's batchCode when false.
     */
    var isBatchResource: Boolean = false
    /**
     * Sent as parentFolderId in every payload; it stays -1 unless the caller sets it.
     */
    var parentFolderId: Int = -1
    /**
     * Only entries with isSelected set reach the payload tags and getSelectedTagsText.
     */
    var tags: ArrayList<NameId> = ArrayList()
    private val _tagsResult = MutableLiveData<Resource<ArrayList<NameId>>>()
    val tagsResult: LiveData<Resource<ArrayList<NameId>>> get() = _tagsResult


    companion object {
        const val BATCH_RESOURCE_ADD = "Add_Resource_API"
        const val BATCH_RESOURCE_YOUTUBE_API = "API_YOUTUBE_TYPES"
        const val BATCH_RESOURCE_TAGS_API = "Get_Tags_API"
        /**
         * Bundle key holding the url, so a BATCH_RESOURCE_ADD retry resends the same link.
         */
        const val PARAM_URL = "param_url"
    }

    init {
        base.setListener(this)
    }

    private fun onAddResourceResponse(model: AddBatchVideoResponseModel) {
        // A response without data leaves shareResult at the loading value set by addResource.
        model.data?.let {
            _shareResult.value = Resource.success(it.shareabilityData)
        }
    }

    private fun onAddResourceError(url: String?, e: Throwable) {
        val bundle = Bundle()
        // Only a RetrofitException goes to handleError; any other throwable still posts an error,
        // with a null message.
        val retrofitException = e as? RetrofitException
        bundle.putString(PARAM_URL, url)
        retrofitException?.let {
            handleError(it, bundle, BATCH_RESOURCE_ADD)
        }
        _shareResult.value = Resource.error(Error(retrofitException?.errorMessage))
    }

    private fun onTagsLoaded(tagsListModel: TagsListModel) {
        _tagsResult.value = Resource.success(tagsListModel.tagsList.list)
    }

    private fun onTagsError(e: Throwable) {
        val retrofitException = e as? RetrofitException
        retrofitException?.let { handleError(it, null, BATCH_RESOURCE_TAGS_API) }
        _tagsResult.value = Resource.error(Error(retrofitException?.errorMessage))
    }

    /**
     * Three cases post the invalid-link error: items is null, youtubeItems is null or empty, or
     * its first element is null. Otherwise the first item's duration is replaced in place by
     * parseDuration before the item is posted and kept in youtubeItem, so buildVideoPayload sends
     * the parsed form.
     */
    private fun onYoutubeVideoLoaded(model: YoutubeItemModel) {
        model?.items?.let {
            if ((it.youtubeItems?.size ?: 0) > 0) {
                it.youtubeItems?.get(0)?.let {
                    it.contentDetails?.let {
                        val date =
                            model.items.youtubeItems[0].contentDetails.duration.parseDuration()
                        it.duration = date

                    }
                    _youtubeItemResult.value = Resource.success(model.items?.youtubeItems?.get(0))
                    youtubeItem = model.items?.youtubeItems?.get(0)
                } ?: run {
                    _youtubeItemResult.value =
                        Resource.error(Error(ClassplusApplication.application.getString(R.string.invalid_video_link_url)))
                }
            } else {
                _youtubeItemResult.value =
                    Resource.error(Error(ClassplusApplication.application.getString(R.string.invalid_video_link_url)))
            }
        } ?: run {
            _youtubeItemResult.value =
                Resource.error(Error(ClassplusApplication.application.getString(R.string.invalid_video_link_url)))
        }
    }

    private fun onYoutubeVideoError(e: Throwable) {
        val retrofitException = e as? RetrofitException
        _youtubeItemResult.value = Resource.error(Error(retrofitException?.errorMessage))
        // Unlike the tags and add handlers, this one calls handleError even when the throwable is
        // not a RetrofitException, passing null as the exception.
        handleError(retrofitException, null, BATCH_RESOURCE_YOUTUBE_API)
    }

    fun fetchTags() {
        _tagsResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getTags(
                this.dataManager.getAccessToken(),
                AppConstants.STATUS.YES.value,
                null,
                null
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ model ->
                    onTagsLoaded(model)
                }, { e ->
                    onTagsError(e)
                }
                )
        )
    }

    fun addResource(url: String?) {
        this._shareResult.value = Resource.loading()
        // A null url sends a null payload rather than calling buildVideoPayload.
        val resource = if (isBatchResource)
            dataManager.addBatchResource(
                dataManager.getAccessToken(),
                if (url != null) buildVideoPayload(url) else null
            )
        else
            dataManager.addResource(
                dataManager.getAccessToken(),
                batch?.batchCode,
                if (url != null) buildVideoPayload(url) else null
            )
        compositeDisposable.add(
            resource.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe ({ model ->
                    onAddResourceResponse(model)
                }, { throwable -> onAddResourceError(url, throwable) }


                )
        )
    }

    /**
     * Gson's addProperty stores a null value as JSON null, so without a fetched youtubeItem the
     * title, thumbnailUrl and duration are sent as nulls. The type is YOUTUBE_LIVE only when
     * liveBroadcastContent equals the LIVE option's value; any other value, or no item, gives
     * YOUTUBE_HOSTED.
     */
    fun buildVideoPayload(url: String?): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("title", youtubeItem?.snippet?.title)
        jsonObject.addProperty("url", url)
        jsonObject.addProperty("thumbnailUrl", youtubeItem?.snippet?.thumbnails?.mediumVal?.url)
        jsonObject.addProperty("key", DateUtils2.encodeKey(url))
        jsonObject.addProperty("parentFolderId", parentFolderId)
        jsonObject.addProperty(
            "type",
            if (youtubeItem?.snippet?.liveBroadcastContent == YoutubeItem.LIVE_VIDEO_OPTIONS.LIVE.value)
                AppConstants.RESOURCE_VIDEO_TYPE.YOUTUBE_LIVE.value
            else
                AppConstants.RESOURCE_VIDEO_TYPE.YOUTUBE_HOSTED.value
        )
        jsonObject.addProperty("duration", youtubeItem?.contentDetails?.duration)
        // The tags key is left out entirely when no tag is selected.
        getSelectedTagIds()?.let {
            if (it.size() > 0) {
                jsonObject.add("tags", it)
            }
        }
        return jsonObject
    }

    fun getSelectedTagIds(): JsonArray {
        val jsonArray = JsonArray()
        tags.forEach {
            if (it.isSelected) {
                jsonArray.add(it.id)
            }
        }
        return jsonArray
    }

    /**
     * Joins selected names with a comma and a space; for example, A selected, B not and C selected
     * gives "A, C", and no selection gives an empty string.
     */
    fun getSelectedTagsText(): String {
        val tagsString = StringBuilder()
        tags.forEachIndexed { index, tag ->
            if (tags[index].isSelected) {
                if (tagsString.isEmpty()) {
                    tagsString.append(tags[index].name)
                } else {
                    tagsString.append(", ")
                    tagsString.append(tags[index].name)
                }
            }
        }
        return tagsString.toString()
    }

    fun fetchYoutubeVideo(url: String?) {
        _youtubeItemResult.value = Resource.loading()
        // The url is wrapped as the id property of a JsonObject; a null url passes a null payload.
        compositeDisposable.add(
            this.dataManager.getYoutubeVideoDetails(
                this.dataManager.getAccessToken(),
                url?.buildIdPayload()
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { model -> onYoutubeVideoLoaded(model) }) { throwable ->
                    onYoutubeVideoError(throwable)
                })
    }


    fun String.buildIdPayload() = JsonObject().apply {
        addProperty("id", this@buildIdPayload)
    }

    /**
     * Only adding and tag fetching are rerun; BATCH_RESOURCE_YOUTUBE_API has no branch, so results
     * for that tag do nothing here.
     */
    override fun onActionResult(bundle: Bundle?, action: String) {
        when (action) {
            AddVideoViewModel.BATCH_RESOURCE_ADD -> {
                addResource(bundle?.getString(PARAM_URL))
            }
            AddVideoViewModel.BATCH_RESOURCE_TAGS_API -> {
                fetchTags()
            }
        }
    }

    /**
     * Builds a short time string from a time parsed with the chat date format. It drops the hour
     * part when it is 0 and the minute part when it is 0, but always keeps the seconds; each part
     * passes through DateUtils2.padZero.
     */
    fun formatChatTime(time: String): String {
        val date: Date? = DateUtils2.parseDate(
            time, ClassplusApplication.application.getString(
                R.string.time_format_date_chat
            )
        )
        val calendar = Calendar.getInstance()
        // When parsing gives no date, the input string is returned as it is.
        calendar.time = date ?: return time
        var timeString = ""
        // For example, 00:03:07 skips the hour branch and gives the padded minute, a colon and the
        // padded seconds, while 00:00:07 gives only the padded seconds.
        if (calendar[Calendar.HOUR_OF_DAY] != 0) timeString =
            DateUtils2.padZero(calendar[Calendar.HOUR_OF_DAY].toString()) + ":"
        if (calendar[Calendar.MINUTE] != 0) timeString += DateUtils2.padZero(calendar[Calendar.MINUTE].toString()) + ":"
        timeString += DateUtils2.padZero(calendar[Calendar.SECOND].toString())
        // When hour and minute are 0 and the padded seconds are "00", the result is widened to
        // "00:00".
        return if (timeString == "00") "00:00" else timeString
    }

    /**
     * Used on the video's duration in onYoutubeVideoLoaded; the parsing itself is done by
     * Utility.instance.
     */
    fun String.parseDuration(): String {
        return Utility.instance.parseDuration(this)
    }

    /**
     * Forwards to the session view model, with which init registered this ViewModel through
     * setListener.
     */
    override fun handleError(exception: RetrofitException?, bundle: Bundle?, tag: String) {
        this.base.handleError(exception, bundle, tag)
    }

    override fun isTutor(): Boolean {
        return base.isTutor()
    }
}
