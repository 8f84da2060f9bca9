/*
 * Backs a screen that lists, filters, pages, renames, hides and deletes folders and videos, either
 * for a batch (looked up by batchCode) or, when batchMode is true, the free resources. Each
 * network action posts a loading Resource to its LiveData, runs on the io scheduler and observes
 * on the ui scheduler. It then posts success or error; errors also go to base.handleApiError with
 * a tag and a Bundle of the call's arguments. onActionResult maps that tag back to the same call
 * to repeat it. Paging state (offset, pageSize, hasMorePages), the selected tags, sort and search
 * text are plain fields that every list call reads when it builds its query.
 */
package app.ui.batch.resources

import android.app.Application
import android.os.Bundle
import android.util.SparseArray

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.store.util.base64Encode
import app.store.util.isNotEmpty
import app.store.util.isValidStatus

import app.ui.base.ApiError
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.freeresources.TagsListModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.model.resources.FreeResourceV2ApiModel
import co.classplus.app.data.model.resources.ResourceRenameModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.common.appSharability.data.AppSharingData
import co.classplus.app.utils.AppConstants
import co.classplus.app.utils.Utility
import co.iron.psvql.R

import app.data.DataManager

import app.deeplink.DateUtils2
import app.deeplink.events.BatchCodeEvent
import app.deeplink.rx.SchedulerProvider

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import rebus.permissionutils.PermissionEnum

/**
 * Implements ErrorHandler by forwarding every query and error report to base. Every subscription
 * goes into the injected compositeDisposable, which onCleared disposes.
 */
class BatchResourcesViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: SessionViewModel,
    private val application: Application
) : ViewModel(), ErrorHandler {

    /**
     * PARAM_ keys name the Bundle entries that the error handlers write and onActionResult reads
     * back. The other constants are the tags that tie an error to the call onActionResult repeats.
     */
    companion object {
        const val PARAM_VIDEO_ID = "PARAM_VIDEO_ID"
        const val PARAM_ITEM_POSITION = "PARAM_ITEM_POSITION"
        const val PARAM_RESOURCE_NAME = "PARAM_RESOURCE_NAME"
        const val PARAM_ACTIVE_INACTIVE = "PARAM_ACTIVE_INACTIVE"
        const val PARAM_FOLDER_ID = "PARAM_FOLDER_ID"
        const val PARAM_IS_VIDEO_RESOURCE = "PARAM_IS_VIDEO_RESOURCE"
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        const val PARAM_PARENT_FOLDER_ID = "PARAM_PARENT_FOLDER_ID"
        const val API_RENAME_FREE_RESOURCE = "API_RENAME_FREE_RESOURCE"
        const val API_RENAME_BATCH_RESOURCE = "API_RENAME_BATCH_RESOURCE"
        const val API_ACTIVE_INACTIVE = "API_ACTIVE_INACTIVE"
        const val DELETE_RESOURCES_API = "DELETE_RESOURCES_API"
        const val API_DELETE_FOLDER = "API_DELETE_FOLDER"
        const val GET_FREE_RESOURCES_API = "GET_FREE_RESOURCES_API"
        const val GET_BATCH_RESOURCES_API = "GET_BATCH_RESOURCES_API"
        const val GET_BATCH_RESOURCES_API_FOR_STUDENT = "GET_BATCH_RESOURCES_API_FOR_STUDENT"
        const val GET_TAGS_API = "GET_TAGS_API"
        const val API_DELETE_BATCH_RESOURCE_FOLDER = "API_DELETE_BATCH_RESOURCE_FOLDER"
    }

    /**
     * Page length used as the query limit and as the offset step after a full page.
     */
    private val PAGE_SIZE = 20

    /**
     * Created on first use through getSearchPublisher; setupSearchDebounce, run from init, is
     * normally that first use.
     */
    private val publisher = lazy { PublishSubject.create<String>() }
    /**
     * Set to true each time a debounced search text arrives; it carries no payload, and observers
     * read searchQuery for the text.
     */
    private val searchTriggered = MutableLiveData<Boolean>()
    private val batchResourcesLiveData = MutableLiveData<Resource<BaseResponseModel>>()
    private val freeResourcesLiveData = MutableLiveData<Resource<FreeResourceV2ApiModel>>()
    private val renameResult = MutableLiveData<Resource<ResourceRenameModel>>()
    private val tagsResult = MutableLiveData<Resource<ArrayList<NameId>>>()
    private val activeStatusResult = MutableLiveData<Resource<Boolean>>()
    private val deleteResult = MutableLiveData<Resource<Boolean>>()

    /**
     * Only reset() writes this field, and it writes PAGE_SIZE, so it stays 20 throughout this
     * class.
     */
    private var pageSize = PAGE_SIZE
    /**
     * Offset of the next page. The list success handlers advance it by pageSize after a full page,
     * and reset() returns it to 0.
     */
    var offset = 0
    /**
     * Every list load's success and error handler sets this to false; no code in this class sets
     * it to true.
     */
    var loading = false
    var hasMorePages = false
    var searchActive = false
    var searchQuery: String? = null
    var showingFilters = false
    /**
     * Known tags with their selection flags; getSelectedTagIds reads it for every list query and
     * updateSelectedTags replaces it.
     */
    var tags = arrayListOf<NameId>()
    /**
     * Folder whose contents the list calls fetch; the retry path in onActionResult reads this
     * field, not the value saved in the Bundle.
     */
    var parentFolderId = 0
    var itemPosition = 0
    /**
     * Source of batchCode for the batch calls; while it is null they pass a null batchCode.
     */
    var batchModel: BatchBaseModel? = null
    var sortBy: String? = null
    var sharingData: AppSharingData? = null
    /**
     * True selects the free-resource endpoints: loadFreeResources, deleteResources and
     * renameResource branch on it, and batch-code events are ignored while it is set.
     */
    var batchMode = false
    var helpVideo: HelpVideoData? = null
    var coownerSettings: BatchCoownerSettings? = null

    /**
     * setListener runs first so base can report to this instance. findBatchHelpVideo reads help
     * videos through base, so base must already hold them at construction for helpVideo to be set.
     */
    init {
        base.setListener(this)
        setupSearchDebounce()
        findBatchHelpVideo()
        subscribeBatchCodeUpdates()
    }

    fun isCurrentUserId(userId: Int): Boolean = dataManager.getLoggedInUserId() == userId

    /**
     * Called from the debounced publisher; stores the text (null allowed) for the next
     * buildListQuery and signals observers.
     */
    fun onSearchTextChanged(text: String?) {
        searchQuery = text
        searchTriggered.postValue(true)
    }

    /**
     * Returns paging to the first page; offset must be 0 again before a fresh list is requested,
     * or the next call continues from the old offset.
     */
    fun reset() {
        offset = 0
        pageSize = PAGE_SIZE
        hasMorePages = false
        loading = false
    }

    /**
     * Builds the list request body. limit and offset are always present, and "tags" is present
     * even when tagIds is null, in which case Gson stores a JSON null. sortBy, search and
     * studentId are added only when their checks pass. Every caller in this class passes -1 as
     * studentId.
     */
    fun buildListQuery(tagIds: String?, limit: Int, offset: Int, sortBy: String?, search: String?, studentId: Int): JsonObject {
        val query = JsonObject()
        query.addProperty("tags", tagIds)
        query.addProperty("limit", limit)
        query.addProperty("offset", offset)
        if (isNotEmpty(sortBy)) {
            query.addProperty("sortBy", sortBy)
        }
        if (isNotEmpty(search)) {
            query.addProperty("search", search)
        }
        if (isValidStatus(studentId)) {
            query.addProperty("studentId", studentId)
        }
        return query
    }

    /**
     * Joins the ids of selected tags with commas, in list order. Example: ids 3 (selected), 5
     * (not), 9 (selected) give "3,9". It returns null when there are no tags and an empty string
     * when none is selected.
     */
    fun getSelectedTagIds(): String? {
        if (tags.isNotEmpty()) {
            val buffer = StringBuilder()
            val count: Int = tags.count()
            var i = 0
            if (count - 1 < 0) return buffer.toString()
            while (true) {
                val j: Int = i + 1
                val tag = tags[i]
                // The if-else below is the single statement this if guards, so unselected tags add
                // nothing; the first id goes in without a comma.
                if(tag.isSelected)
                if (buffer.isEmpty()) {
                    buffer.append(tag.id)
                } else {
                    buffer.append(",")
                    buffer.append(tag.id)
                }
                // Stops after index count - 1, so each tag is visited once.
                if (j > count - 1) break else i = j
            }
            return buffer.toString()
        }
        return null
    }

    /**
     * Requests the tag list for the current batchCode with the YES status value; the result is
     * merged by onTagsLoaded.
     */
    fun loadTags() {
        tagsResult.postValue(Resource.loading())
        compositeDisposable.add(dataManager.getResourceTags(dataManager.getAuthToken(),
                AppConstants.STATUS.YES.value, batchModel?.batchCode, null)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ this.onTagsLoaded(it) }, ::onTagsError))
    }

    /**
     * Merges a freshly loaded tag list with the current selection. A null list leaves tags
     * unchanged. Tags missing from the new list are dropped, and a duplicate id in the new list
     * keeps its last entry.
     */
    fun updateSelectedTags(arrayList: ArrayList<NameId>?) {
        val sparseArray: SparseArray<NameId> = SparseArray()
        arrayList?.let { itList ->
            for (item in itList) {
                // Keyed by id, so the selection carry-over below finds a tag by id in constant
                // lookup.
                sparseArray.put(item.id, item)
            }
            // Copies selection from the old list onto new entries with the same id. Example: old
            // [2 selected], new [5, 2] gives tag 2 selected again.
            for (item in this.tags) {
                if (item.isSelected) {
                    sparseArray.get(item.id, null)?.setIsSelected(true)
                }
            }

            val newList: java.util.ArrayList<NameId> = arrayListOf()
            // SparseArray keeps keys sorted, so the new list comes out in ascending id order, not
            // in server order: the example above yields [2, 5].
            for (i in 0 until sparseArray.size()) {
                sparseArray.valueAt(i)?.let {
                    newList.add(it)
                }
            }

            // Replaces the list reference, so a caller holding the old list does not see this
            // result.
            tags = newList
        }
    }

    fun getSearchPublisher(): PublishSubject<String> {
        return publisher.value
    }

    /**
     * Each string pushed to the publisher waits 750 ms; only a value not followed by another
     * within that window reaches onSearchTextChanged. Errors are printed and end the subscription.
     */
    fun setupSearchDebounce() {
        compositeDisposable.add(
                getSearchPublisher()
                        .debounce(750, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ this.onSearchTextChanged(it) }, Throwable::printStackTrace))
    }

    /* ---------------------------------------------
    * Live data accessors
    ---------------------------------------------- */

    fun getTagsLiveData(): LiveData<Resource<ArrayList<NameId>>> {
        return tagsResult
    }

    fun batchResourcesLiveData(): LiveData<Resource<BaseResponseModel>> {
        return batchResourcesLiveData
    }

    fun freeResourcesLiveData(): LiveData<Resource<FreeResourceV2ApiModel>> {
        return freeResourcesLiveData
    }

    fun getRenameResultLiveData(): LiveData<Resource<ResourceRenameModel>> {
        return renameResult
    }

    fun getActiveStatusLiveData(): LiveData<Resource<Boolean>> {
        return activeStatusResult
    }

    fun getSearchTriggeredLiveData(): LiveData<Boolean> {
        return searchTriggered
    }

    fun getDeleteResultLiveData(): LiveData<Resource<Boolean>> {
        return deleteResult
    }

    /**
     * Video folders and resource folders use different endpoints but the same body; the outcome
     * goes to deleteResult, where success is always true.
     */
    fun deleteFolder(folderId: Int, isVideoResource: Boolean) {
        deleteResult.postValue(Resource.loading())
        compositeDisposable.add((if (isVideoResource) {
            dataManager.deleteVideoFolder(dataManager.getAuthToken(), buildFolderIdBody(folderId))
        } else {
            dataManager.deleteResourceFolder(dataManager.getAuthToken(), buildFolderIdBody(folderId))
        }).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe({ onDeleteFolderSuccess(it) }) { onDeleteFolderError(folderId, isVideoResource, it) })
    }


    /**
     * Produces {"folderIdColl":[folderId]}; it returns null only if building the object throws.
     */
    fun buildFolderIdBody(folderId: Int): JsonObject? {
        try {
            val folderObj = JsonObject()
            val folderJsonArray = JsonArray()
            folderJsonArray.add(folderId)
            folderObj.add("folderIdColl", folderJsonArray)
            return folderObj
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null

    }

    /**
     * Student variant of the batch list; it shares freeResourcesLiveData and the paging handler
     * onFreeResourcesLoaded with the other loads.
     */
    fun loadStudentBatchResources() {
        freeResourcesLiveData.postValue(Resource.loading())
        compositeDisposable.add(dataManager.getStudentBatchResources(dataManager.getAuthToken(), batchModel?.batchCode, parentFolderId,
                buildListQuery(getSelectedTagIds(), pageSize, offset, sortBy, searchQuery, -1))
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(
                        { onFreeResourcesLoaded(it) }
                ) { onStudentBatchResourcesError(it) })
    }

    /**
     * Clears loading and reports the error. The parent folder id is stored as a String and the
     * batch code is saved too, but the retry reloads from the current fields.
     */
    private fun onStudentBatchResourcesError(it: Throwable?) {
        loading = false
        val retrofitException = it as? RetrofitException
        freeResourcesLiveData.postValue(Resource.error(ApiError(retrofitException)))
        val arg = Bundle().apply {
            putString(PARAM_PARENT_FOLDER_ID, parentFolderId.toString())
            putString(PARAM_BATCH_ID, batchModel?.batchCode)
        }
        handleApiError(retrofitException, arg, GET_BATCH_RESOURCES_API_FOR_STUDENT)
    }

    /**
     * Besides paging, this handler and onFreeResourcesSuccess keep the response's sharing dialog
     * data; onBatchResourcesLoaded does not.
     */
    private fun onFreeResourcesLoaded(resource: FreeResourceV2ApiModel) {
        loading = false
        sharingData = resource.data.shareabilityDialogData
        // A short page means the end. Example: with pageSize 20, 12 folders plus 8 videos make 20,
        // so offset moves 0 to 20 and hasMorePages is true; 7 items leave offset as is and set it
        // false.
        if (resource.data.folders.plus(resource.data.videos).size < pageSize) {
            hasMorePages = false
        } else {
            hasMorePages = true
            offset += pageSize
        }
        freeResourcesLiveData.postValue(Resource.success(resource))
    }

    /**
     * Same query as the student load, but on the batch endpoint; its success and error are also
     * posted to freeResourcesLiveData.
     */
    fun loadBatchResources() {
        freeResourcesLiveData.postValue(Resource.loading())
        compositeDisposable.add(dataManager.getBatchResources(dataManager.getAuthToken(), batchModel?.batchCode, parentFolderId,
                buildListQuery(getSelectedTagIds(), pageSize, offset, sortBy, searchQuery, -1))
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(
                        { onBatchResourcesLoaded(it) }
                ) { onBatchResourcesError(it) })
    }

    /**
     * Reports under GET_BATCH_RESOURCES_API, so a retry calls loadBatchResources.
     */
    private fun onBatchResourcesError(it: Throwable?) {
        loading = false
        val retrofitException = it as? RetrofitException
        freeResourcesLiveData.postValue(Resource.error(ApiError(retrofitException)))
        val arg = Bundle().apply {
            putString(PARAM_PARENT_FOLDER_ID, parentFolderId.toString())
            putString(PARAM_BATCH_ID, batchModel?.batchCode)
        }
        handleApiError(retrofitException, arg, GET_BATCH_RESOURCES_API)
    }

    /**
     * Same paging rule as onFreeResourcesLoaded, without storing sharingData.
     */
    private fun onBatchResourcesLoaded(resource: FreeResourceV2ApiModel) {
        loading = false
        if (resource.data.folders.plus(resource.data.videos).size < pageSize) {
            hasMorePages = false
        } else {
            hasMorePages = true
            offset += pageSize
        }
        freeResourcesLiveData.postValue(Resource.success(resource))
    }

    /**
     * Does nothing unless batchMode is true, including when onActionResult calls it as a retry.
     * The free endpoint takes no batch code, only parentFolderId and the query.
     */
    fun loadFreeResources() {
        if(batchMode) {
            freeResourcesLiveData.postValue(Resource.loading())
            compositeDisposable.add(
                dataManager.getFreeResources(
                    dataManager.getAuthToken(),
                    parentFolderId,
                    buildListQuery(getSelectedTagIds(), pageSize, offset, sortBy, searchQuery, -1)
                )
                    .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                    .subscribe(
                        { onFreeResourcesSuccess(it) }
                    ) { onFreeResourcesError(it) })
        }
    }

    /**
     * Here the parent folder id is stored with putSerializable as an Int, not as a String like the
     * batch handlers.
     */
    private fun onFreeResourcesError(it: Throwable?) {
        loading = false
        val retrofitException = it as? RetrofitException
        freeResourcesLiveData.postValue(Resource.error(ApiError(retrofitException)))
        val arg = Bundle().apply {
            putSerializable(PARAM_PARENT_FOLDER_ID, parentFolderId)
        }
        handleApiError(retrofitException, arg, GET_FREE_RESOURCES_API)
    }

    private fun onFreeResourcesSuccess(resource: FreeResourceV2ApiModel) {
        loading = false
        sharingData = resource.data.shareabilityDialogData
        if (resource.data.folders.plus(resource.data.videos).size < pageSize) {
            hasMorePages = false
        } else {
            hasMorePages = true
            offset += pageSize
        }
        freeResourcesLiveData.postValue(Resource.success(resource))
    }

    /**
     * Deletes a single video. The free endpoint takes an id array body, the batch endpoint takes
     * batchCode and the id directly. Both report to batchResourcesLiveData.
     */
    fun deleteResources(videoId: Int) {
        batchResourcesLiveData.postValue(Resource.loading())
        compositeDisposable.add((if (batchMode) {
            dataManager.deleteFreeResources(dataManager.getAuthToken(), buildVideoIdsBody(videoId))
        } else {
            dataManager.deleteBatchResource(dataManager.getAuthToken(), batchModel?.batchCode, videoId)
        })
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(
                        { onDeleteResourcesSuccess(it) }
                ) { onDeleteResourcesError(videoId, it) }
        )
    }

    /**
     * Saves videoId so the DELETE_RESOURCES_API retry can call deleteResources with it.
     */
    private fun onDeleteResourcesError(videoId: Int, it: Throwable?) {
        val retrofitException = it as? RetrofitException
        batchResourcesLiveData.postValue(Resource.error(ApiError(retrofitException)))
        val arg = Bundle().apply {
            putInt(PARAM_VIDEO_ID, videoId)
        }
        handleApiError(retrofitException, arg, DELETE_RESOURCES_API)
    }

    /**
     * Posts the server response itself, unlike folder deletion, which posts only true.
     */
    private fun onDeleteResourcesSuccess(resource: BaseResponseModel?) {
        batchResourcesLiveData.postValue(Resource.success(resource))
    }

    /**
     * Saves both arguments so the retry picks the same endpoint again.
     */
    private fun onDeleteFolderError(folderId: Int, isVideoResource: Boolean, it: Throwable?) {
        val retrofitException = it as? RetrofitException
        deleteResult.postValue(Resource.error(ApiError(retrofitException)))
        val arg = Bundle().apply {
            putInt(PARAM_FOLDER_ID, folderId)
            putBoolean(PARAM_IS_VIDEO_RESOURCE, isVideoResource)
        }
        handleApiError(retrofitException, arg, API_DELETE_FOLDER)
    }

    private fun onDeleteFolderSuccess(resource: BaseResponseModel?) {
        deleteResult.postValue(Resource.success(true))
    }


    /**
     * Produces {"videosIdColl":[videoId]} for deleteFreeResources.
     */
    fun buildVideoIdsBody(videoId: Int): JsonObject {
        val videoObj = JsonObject()
        val videoJsonArray = JsonArray()
        videoJsonArray.add(videoId)
        videoObj.add("videosIdColl", videoJsonArray)
        return videoObj
    }

    /**
     * An empty Bundle is enough because the retry, loadTags, takes no arguments.
     */
    private fun onTagsError(it: Throwable?) {
        val retrofitException = it as? RetrofitException
        tagsResult.postValue(Resource.error(ApiError(retrofitException)))
        handleApiError(retrofitException, Bundle(), GET_TAGS_API)
    }

    /**
     * Merges first so tags already holds the carried-over selection when observers get the raw
     * server list.
     */
    private fun onTagsLoaded(resource: TagsListModel) {
        updateSelectedTags(resource.tagsList.list)
        tagsResult.postValue(Resource.success(resource.tagsList.list))
    }

    /**
     * Sends the visibility change for one video in the current batch; success posts the requested
     * value back, not a value read from the response.
     */
    fun setActiveStatus(videoId: Int, active: Boolean) {
        activeStatusResult.postValue(Resource.loading())
        compositeDisposable.add(dataManager.updateResourceVisibility(dataManager.getAuthToken(),
                batchModel?.batchCode, videoId, buildHiddenBody(active)).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onActiveStatusSuccess(active, it) }
                ) { onActiveStatusError(videoId, active, it) })
    }

    /**
     * Saves videoId and the requested flag so the retry sends the same change.
     */
    private fun onActiveStatusError(videoId: Int, active: Boolean, it: Throwable?) {
        val retrofitException = it as? RetrofitException
        activeStatusResult.postValue(Resource.error(ApiError(retrofitException)))
        val arg = Bundle().apply {
            putInt(PARAM_VIDEO_ID, videoId)
            putBoolean(PARAM_ACTIVE_INACTIVE, active)
        }
        handleApiError(retrofitException, arg, API_ACTIVE_INACTIVE)
    }

    private fun onActiveStatusSuccess(active: Boolean, it: BaseResponseModel?) {
        activeStatusResult.postValue(Resource.success(active))
    }


    /**
     * The flag is inverted: active true sends isHidden as the NO value and false sends the YES
     * value.
     */
    fun buildHiddenBody(active: Boolean): JsonObject {
        val hiddenObj = JsonObject()
        hiddenObj.addProperty("isHidden", if (active) AppConstants.STATUS.NO.value else AppConstants.STATUS.YES.value)
        return hiddenObj
    }

    /**
     * Keeps the first help video of the "add batch material" type, if there is one.
     * */

    fun findBatchHelpVideo() {
        // Takes the first help video whose type matches; null entries and a null list are skipped
        // without error.
        val helpData = getHelpVideos()?.firstOrNull {
            return@firstOrNull it?.type == AppConstants.HELP_VIDEOS.ADD_BATCH_MATERIAL.value
        }
        // helpVideo keeps its previous value when no match exists.
        helpData?.let {
            helpVideo = it
        }
    }

    /**
     * Any letter in the text hands formatting to Utility; otherwise the text is parsed with the
     * app's date format string and rebuilt as hours, minutes and seconds.
     */
    fun formatDuration(duration: String): String {
        if(duration.matches(Regex(".*[a-zA-Z].*")))
            return Utility.getInstance().formatDuration(duration)
        val date =
            DateUtils2.parseDate(
                duration,
                application.getString(R.string.time_format_date_chat)
            )
        // Stays empty when parseDate gives null, so unparsable text returns "".
        var timeText = ""
        if (date != null) {
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Each field is padded through padTwo, and a zero field becomes "00". Example: a
            // parsed time of 1:05:00 gives "01:05:00" when padTwo pads to two digits.
            if (calendar[Calendar.HOUR_OF_DAY] != 0) {
                timeText += DateUtils2.padTwo(calendar[Calendar.HOUR_OF_DAY].toString()
                ) + ":"
            } else {
                timeText += "00:"
            }
            if (calendar[Calendar.MINUTE] != 0) {
                timeText += DateUtils2.padTwo(calendar[Calendar.MINUTE].toString()
                ) + ":"
            } else {
                timeText += "00:"
            }
            if (calendar[Calendar.SECOND] != 0) {
                timeText += DateUtils2.padTwo(calendar[Calendar.SECOND].toString()
                )
            } else {
                timeText += "00"
            }
            timeText = if (timeText.equals("00")) {
                "00:00"
            } else {
                timeText
            }
        }
        return timeText
    }

    /**
     * Gets the current batchCode from ClassplusApplication observable
     * */
    fun subscribeBatchCodeUpdates() {
        // The cast needs the running Application to be a ClassplusApplication, or it throws here
        // during init. Every bus event is passed on, and onBatchCodeChanged filters them by type.
        compositeDisposable.add((application as ClassplusApplication).getRxBus().toObservable()
                .subscribe { event ->
                    onBatchCodeChanged(event)
                })
    }

    /**
     * After disposal, RxJava disposes anything later added to the composite at once, so calls made
     * after this get no results.
     */
    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * Updates batchCode in place on the shared batchModel, so later batch calls use the new code.
     * It does nothing in batchMode or while batchModel is null.
     */
    private fun onBatchCodeChanged(event: Any?) {
        if (event is BatchCodeEvent && !batchMode) {
            batchModel?.batchCode = event.getData()
        }
    }

    /**
     * Batch rename sends {"name": name}. itemPosition is passed through to the result so the UI
     * can update that row.
     */
    fun renameBatchResource(videoId: Int, name: String, itemPosition: Int) {
        renameResult.postValue(Resource.loading())
        compositeDisposable.add(dataManager.renameBatchResource(dataManager.getAuthToken(), videoId, buildNameBody(name)).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onRenameBatchSuccess(name, itemPosition, it) },
                        { onRenameBatchError(videoId, itemPosition, name, it) }
                ))
    }

    /**
     * Saves id, position and name for the retry, which reads the name back with !!. The error is
     * always posted, but handleApiError runs only when the failure is a RetrofitException.
     */
    private fun onRenameBatchError(videoId: Int, itemPosition: Int, name: String, it: Throwable?) {
        val arg = Bundle().apply {
        putInt(PARAM_VIDEO_ID, videoId)
            putInt(PARAM_ITEM_POSITION, itemPosition)
            putString(PARAM_RESOURCE_NAME, name)
        }
        val retrofitException = it as? RetrofitException
        renameResult.postValue(Resource.error(ApiError(retrofitException)))
        retrofitException?.let {
            handleApiError(it, arg, API_RENAME_BATCH_RESOURCE)
        }
    }

    /**
     * Pairs the new name with the server's message and the row position.
     */
    private fun onRenameBatchSuccess(name: String, itemPosition: Int, it: BaseResponseModel) {
        renameResult.postValue(Resource.success(ResourceRenameModel(name, it.message, itemPosition)))
    }

    /**
     * Free-resource rename sends {"title": name} on its own endpoint, with the same result shape
     * as the batch rename.
     */
    fun renameFreeResource(videoId: Int, name: String, itemPosition: Int) {
        renameResult.postValue(Resource.loading())
        compositeDisposable.add(dataManager.renameFreeResource(dataManager.getAuthToken(), videoId, buildTitleBody(name)).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onRenameFreeSuccess(name, itemPosition, it) }
                ) {
                    onRenameFreeError(videoId, itemPosition, name, it)
                })
    }

    /**
     * Same Bundle keys as the batch rename, so only the tag chooses which rename the retry
     * repeats.
     */
    private fun onRenameFreeError(videoId: Int, itemPosition: Int, name: String, it: Throwable?) {
        val arg = Bundle().apply {
            putInt(PARAM_VIDEO_ID, videoId)
            putInt(PARAM_ITEM_POSITION, itemPosition)
            putString(PARAM_RESOURCE_NAME, name)
        }
        val retrofitException = it as? RetrofitException
        renameResult.postValue(Resource.error(ApiError(retrofitException)))
        retrofitException?.let {
            handleApiError(it, arg, API_RENAME_FREE_RESOURCE)
        }
    }

    private fun onRenameFreeSuccess(name: String, itemPosition: Int, it: BaseResponseModel) {
        renameResult.postValue(Resource.success(ResourceRenameModel(name, it.message, itemPosition)))
    }

    /**
     * A null name becomes a JSON null title.
     */
    fun buildTitleBody(name: String?): JsonObject {
        val titleObj = JsonObject()
        titleObj.addProperty("title", name)
        return titleObj
    }

    /**
     * A null name becomes a JSON null name.
     */
    fun buildNameBody(name: String?): JsonObject {
        val nameObj = JsonObject()
        nameObj.addProperty("name", name)
        return nameObj
    }

    /**
     * Fills the {videoName} and {videoId} placeholders of a share template; the id is encoded first.
     * */
    fun buildShareMessage(template: String?, videoName: String?, videoId: String?): String {
        // A null template yields an empty message, and a null encoding result inserts nothing.
        // Every occurrence of each placeholder is replaced. Example: "Watch {videoName}" with
        // "Intro" gives "Watch Intro".
        val text = template ?: ""
        val encodedId = base64Encode(videoId) ?: ""
        return text.replace("{videoName}", videoName ?: "").replace("{videoId}", encodedId)
    }

    /**
     * Deletes a folder inside the current batch by batchCode and the folderIdColl body; success
     * posts true to deleteResult.
     */
    fun deleteBatchFolder(folderId: Int) {
        deleteResult.postValue(Resource.loading())
        // An exception thrown while the chain is built is printed, and no error is posted, so
        // deleteResult keeps the loading value it just received.
        try {
            compositeDisposable.add(dataManager.deleteBatchResourceFolder(
                    dataManager.getAuthToken(),
                    batchModel?.batchCode,
                    buildFolderIdBody(folderId))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { onDeleteBatchFolderSuccess(it) },
                            { onDeleteBatchFolderError(folderId, it) }))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun onDeleteBatchFolderSuccess(it: BaseResponseModel?) {
        deleteResult.postValue(Resource.success(true))
    }

    /**
     * Saves folderId so API_DELETE_BATCH_RESOURCE_FOLDER can repeat this call.
     */
    private fun onDeleteBatchFolderError(folderId: Int, it: Throwable?) {
        val arg = Bundle().apply {
            putInt(PARAM_FOLDER_ID, folderId)
        }
        deleteResult.postValue(Resource.error(ApiError(it as? RetrofitException)))
        handleApiError((it as? RetrofitException), arg, API_DELETE_BATCH_RESOURCE_FOLDER)
    }

    /* The resources tab's state: who may manage, and what it remembers between dialogs */

    private var addResourceClicked = false
    private var tagFilterApplied = false
    /**
     * -1 means no video selected until setSelectedVideoId is called.
     */
    private var selectedVideoId = -1

    /** A tutor of the batch: the owner's list and actions (co-owners are checked by their rights). */
    fun isBatchOwner(): Boolean = base.isTutor()

    /** A tutor who is not a limited faculty member of the org. */
    fun hasFullAccess(): Boolean = !base.isFaculty()

    /**
     * These flags are only stored and returned here; the screen decides what they mean between
     * dialogs.
     */
    fun setAddResourceClicked(clicked: Boolean) {
        addResourceClicked = clicked
    }

    fun isAddResourceClicked(): Boolean = addResourceClicked

    fun setTagFilterApplied(applied: Boolean) {
        tagFilterApplied = applied
    }

    fun isTagFilterApplied(): Boolean = tagFilterApplied

    fun setSelectedVideoId(id: Int) {
        selectedVideoId = id
    }

    fun getSelectedVideoId(): Int = selectedVideoId

    /** Free resources are renamed by title, a batch's by name. */
    fun renameResource(videoId: Int, name: String, itemPosition: Int) {
        // batchMode picks the free rename with a title body; otherwise the batch rename with a
        // name body is used.
        if (batchMode) renameFreeResource(videoId, name, itemPosition) else renameBatchResource(videoId, name, itemPosition)
    }

    /*   Interface Implementation */

    override fun onActionResult(arg: Bundle?, tag: String?) {
        // Nothing is repeated without a Bundle, even for tags such as GET_TAGS_API that need no
        // arguments. An unknown or null tag also does nothing.
        arg ?: return
        tag?.let {
            when (it) {
                DELETE_RESOURCES_API -> deleteResources(arg.getInt(PARAM_VIDEO_ID))
                GET_TAGS_API -> loadTags()
                // List retries use the current offset, filters and parentFolderId, not values from
                // the Bundle.
                GET_FREE_RESOURCES_API -> loadFreeResources()
                GET_BATCH_RESOURCES_API -> loadBatchResources()
                API_ACTIVE_INACTIVE -> {
                    val visibility = arg.getBoolean(PARAM_ACTIVE_INACTIVE)
                    setActiveStatus(arg.getInt(PARAM_VIDEO_ID), visibility)
                }
                // The name was stored by the rename error handlers; a Bundle without it makes !!
                // throw.
                API_RENAME_BATCH_RESOURCE -> renameBatchResource(arg.getInt(PARAM_VIDEO_ID),
                        arg.getString(PARAM_RESOURCE_NAME)!!, arg.getInt(PARAM_ITEM_POSITION))
                API_RENAME_FREE_RESOURCE -> renameFreeResource(arg.getInt(PARAM_VIDEO_ID),
                        arg.getString(PARAM_RESOURCE_NAME)!!, arg.getInt(PARAM_ITEM_POSITION))
                API_DELETE_BATCH_RESOURCE_FOLDER -> {
                    deleteBatchFolder(arg.getInt(PARAM_FOLDER_ID))
                }
                GET_BATCH_RESOURCES_API_FOR_STUDENT -> {
                    loadStudentBatchResources()
                }
                API_DELETE_FOLDER -> deleteFolder(arg.getInt(PARAM_FOLDER_ID), arg.getBoolean(PARAM_IS_VIDEO_RESOURCE))
            }
        }
    }

    /**
     * These overrides pass straight through to base, so role checks and error handling follow the
     * session view model.
     */
    override fun isPremium(): Boolean = base.isPremium()
    override fun isTutor(): Boolean = base.isTutor()
    override fun isGuest(): Boolean = base.isGuest()
    override fun handleApiError(exception: RetrofitException?, bundle: Bundle?, tag: String?) {
        base.handleApiError(exception, bundle, tag)
    }

    override fun isParent(): Boolean = base.isParent()
    override fun checkPermissions(vararg permissions: String?): Array<PermissionEnum> {
        return base.checkPermissions(*permissions)
    }

    override fun getOrganizationDetails(): OrganizationDetails? {
        return base.getOrganizationDetails()
    }

    /**
     * findBatchHelpVideo reads this during init, so it returns whatever base holds at
     * construction.
     */
    override fun getHelpVideos(): ArrayList<HelpVideoData>? {
        return base.getHelpVideos()
    }


}
