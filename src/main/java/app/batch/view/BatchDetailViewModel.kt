/*
 * Backs a batch detail screen. It runs network calls to load batch details, load student batch
 * details, end a session, delete study material and archive a batch, and it formats names,
 * timings, announcements and attendance for display. Each request posts a loading Resource to its
 * own LiveData, runs on the io scheduler, observes on the ui scheduler, then posts success or
 * error. Failures that are RetrofitExceptions go to the shared SessionViewModel with a Bundle of
 * the request's arguments and a tag. onActionResult reads that tag and Bundle back to repeat the
 * same call. Every subscription is added to the injected CompositeDisposable.
 */
package app.batch.view

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.batch.list.BatchDetailResponseModel
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.data.model.batch.settings.BatchOwner
import co.classplus.app.data.model.batchV2.ArchiveBatchesResponse
import co.classplus.app.data.model.days.Day
import co.classplus.app.data.model.notices.history.NoticeHistory
import co.classplus.app.data.network.retrofit.RetrofitException
import app.deeplink.DateUtils2
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import com.google.gson.JsonObject
import co.iron.psvql.R
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * All collaborators are injected. The ErrorHandler role and error methods are met by forwarding to
 * the SessionViewModel passed in as base.
 */
class BatchDetailViewModel @Inject constructor(private val dataManager: DataManager, private val compositeDisposable: CompositeDisposable,
                                               private val schedulerProvider: SchedulerProvider, private val base: SessionViewModel, private val application: Application) : ViewModel(), ErrorHandler {

    // The base view model calls back into this one to retry failed requests.
    init {
        base.setListener(this)
    }

    /**
     * Each tag is the apiTag handed to handleError. For the two fetch calls it is also the Bundle
     * key that holds the batch code, so renaming one changes both the retry dispatch and the
     * lookup in onActionResult.
     */
    private val batchDetailsTag = "Get_Batch_Details_API"
    private val studentBatchDetailsTag = "Get_Student_Batch_Details_API"
    private val deleteStudyMaterialTag = "DELETE_STUDY_MATERIAL_API"
    private val deleteAgoraSessionTag = "DELETE_AGORA_SESSION"
    /**
     * These are Bundle keys for the end-session retry. onActionResult must read them with the same
     * constants.
     */
    private val sessionIdKey = "PARAM_SESSION_ID"
    private val sessionIsAgoraKey = "PARAM_SESSION_IS_AGORA"

    /**
     * There is one LiveData per request. The screen observes them through the getters below, which
     * expose them only as read-only LiveData.
     */
    private val batchDetailsResult = MutableLiveData<Resource<BatchList>>()
    private val agoraSessionResult = MutableLiveData<Resource<Boolean>>()
    private val studyMaterialResult = MutableLiveData<Resource<Boolean>>()
    private val studentBatchDetailsResult = MutableLiveData<Resource<BatchList>>()
    private val archiveResult = MutableLiveData<Resource<Int>>()

    /**
     * This batch is cached through setBatchList. Only onDeleteMaterialSuccess changes it, and if
     * it was never set that update is skipped.
     */
    private var batchList: BatchList? = null

    fun archiveBatch(batchCode: String?, isArchive: Int, isForcefully: Int) {
        archiveResult.postValue(Resource.loading())
        compositeDisposable.add(dataManager
                .archiveBatch(dataManager.getUserId(), buildArchiveParams(batchCode, isArchive, isForcefully))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        {
                            onArchiveSuccess(isArchive, it)
                        }
                ) {
                    onArchiveError(it)
                })
    }

    private fun onArchiveSuccess(isArchive: Int, response: ArchiveBatchesResponse) {
        // The posted value is the requested isArchive flag, not data from the response, so
        // observers can tell an archive from an unarchive.
        archiveResult.postValue(Resource.success(isArchive))
    }

    private fun onArchiveError(e: Throwable?) {
        archiveResult.postValue(Resource.error(null))
        // No Bundle or tag is passed, and an error that is not a RetrofitException is passed as
        // null. So onActionResult has no branch that repeats an archive request.
        handleError(e as? RetrofitException, null, null)
    }

    fun buildArchiveParams(batchCode: String?, isArchive: Int, isForcefully: Int): JsonObject {
        return JsonObject().apply {
            addProperty("batchCode", batchCode)
            addProperty("isArchive", isArchive)
            addProperty("isForcefully", isForcefully)
        }
    }

    fun endAgoraSession(sessionId: Int?, sessionIsAgora: Boolean) {
        agoraSessionResult.postValue(Resource.loading())
        // The flag picks the endpoint: true uses endAgoraSession and false uses endSession. Both
        // report to the same agoraSessionResult.
        val request = if (sessionIsAgora)
            dataManager.endAgoraSession(dataManager.getUserId(), sessionId)
        else
            dataManager.endSession(dataManager.getUserId(), sessionId)
        compositeDisposable.add(request
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        ::onEndSessionSuccess
                ) { onEndSessionError(sessionId, sessionIsAgora, it) }
        )
    }

    fun deleteStudyMaterial(batchCode: String?) {
        studyMaterialResult.postValue(Resource.loading())
        compositeDisposable.add(dataManager.
                deleteStudyMaterial(dataManager.getUserId(), batchCode, buildStudyMaterialParams())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        ::onDeleteMaterialSuccess
                ) { onDeleteMaterialError(batchCode, it) }
        )
    }

    /**
     * An earlier fetch is not cancelled. Each call adds another subscription to the shared
     * disposable, and its result is posted to the same LiveData.
     */
    fun fetchBatchDetails(batchCode: String?) {
        batchDetailsResult.postValue(Resource.loading())
        compositeDisposable.add(dataManager.getBatchDetails(dataManager.getUserId(), batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        ::onBatchDetailsSuccess
                ) { onBatchDetailsError(batchCode, it) }
        )
    }

    fun fetchStudentBatchDetails(batchCode: String?) {
        studentBatchDetailsResult.postValue(Resource.loading())
        // An org id of -1 is sent as null, and any other value is sent unchanged. For example, -1
        // becomes null, while 42 stays 42.
        val orgId = if (dataManager.getOrgId() != -1) dataManager.getOrgId() else null
        compositeDisposable.add(dataManager.getStudentBatchDetails(dataManager.getUserId(), batchCode, orgId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        ::onStudentBatchSuccess
                ) { onStudentBatchError(batchCode, it) }
        )
    }

    private fun onBatchDetailsSuccess(response: BatchDetailResponseModel) {
        batchDetailsResult.postValue(Resource.success(response.data))
    }

    private fun onBatchDetailsError(batchCode: String?, e: Throwable?) {
        val bundle = Bundle().apply {
            putString(batchDetailsTag, batchCode)
        }
        batchDetailsResult.postValue(Resource.error(null))
        // Only RetrofitExceptions reach the base handler. Any other failure just leaves the error
        // Resource posted.
        if (e is RetrofitException) handleError(e, bundle, batchDetailsTag)
    }

    private fun onStudentBatchSuccess(response: BatchDetailResponseModel) {
        studentBatchDetailsResult.postValue(Resource.success(response.data))
    }

    private fun onStudentBatchError(batchCode: String?, e: Throwable?) {
        val bundle = Bundle().apply {
            putString(studentBatchDetailsTag, batchCode)
        }
        studentBatchDetailsResult.postValue(Resource.error(null))
        if (e is RetrofitException) handleError(e, bundle, studentBatchDetailsTag)
    }

    private fun onDeleteMaterialSuccess(it: BaseResponseModel) {
        // This mirrors the body from buildStudyMaterialParams in the cached batch, so the screen
        // matches the server without a refetch.
        batchList?.batchStudyMaterialUrl = ""
        studyMaterialResult.postValue(Resource.success(true))
    }

    private fun onDeleteMaterialError(batchCode: String?, e: Throwable?) {
        val bundle = Bundle().apply {
            // This key is a literal rather than a constant, and onActionResult reads the same
            // literal.
            putString("param_batch_code", batchCode)
        }
        studyMaterialResult.postValue(Resource.error(null))
        if (e is RetrofitException) handleError(e, bundle, deleteStudyMaterialTag)
    }

    private fun onEndSessionSuccess(it: BaseResponseModel) {
        agoraSessionResult.postValue(Resource.success(true))
    }

    private fun onEndSessionError(id: Int?, sessionIsAgora: Boolean, e: Throwable?) {
        val bundle = Bundle().apply {
            // The id is stored only when it is non-null. On retry, Bundle.getInt returns 0 for a
            // missing key, so a null id is repeated as 0.
            id?.let { putInt(sessionIdKey, it) }
            putBoolean(sessionIsAgoraKey, sessionIsAgora)
        }
        agoraSessionResult.postValue(Resource.error(null))
        if (e is RetrofitException) handleError(e, bundle, deleteAgoraSessionTag)
    }

    fun isCurrentUser(id: Int): Boolean {
        // This compares against getCurrentUserId, which is a different DataManager call from the
        // getUserId sent with requests.
        return id == dataManager.getCurrentUserId()
    }

    fun getBatchDetails(): LiveData<Resource<BatchList>> {
        return batchDetailsResult
    }

    fun getStudentBatchDetails(): LiveData<Resource<BatchList>> {
        return studentBatchDetailsResult
    }

    fun getAgoraSessionResult(): LiveData<Resource<Boolean>> {
        return agoraSessionResult
    }

    fun getStudyMaterialResult(): LiveData<Resource<Boolean>> {
        return studyMaterialResult
    }

    fun getArchiveResult(): LiveData<Resource<Int>> {
        return archiveResult
    }

    fun mapTimingsToDays(timings: ArrayList<Timing>): ArrayList<Day> {
        // It starts from the list that Day.getDaysList(false) returns. Each timing whose day
        // equals a Day's dayNumber copies its start and end there and marks that day selected. A
        // later timing for the same day overwrites an earlier one, and days with no timing keep
        // their returned values.
        val dayList = Day.getDaysList(false)
        for(time in timings) {
            for(day in dayList) {
                if(time.day == day.dayNumber) {
                    day.dayStartTime = time.start
                    day.dayEndTime = time.end
                    day.selected = true
                }
            }
        }
        return dayList
    }

    // Returns null when the list size does not match the given count.
    fun formatFacultyNames(facultyList: ArrayList<BatchOwner>, facultyCount: Int): String? {
        // Counts 1 to 3 need exactly that many entries. Every other count, including 0 and
        // negative counts, falls to the last branch, which needs more than three entries. Example:
        // a count of 5 with four entries gives the first words of the first three, then and_space,
        // 2 and others_space.
        return when (facultyCount) {
            1 -> if (facultyList.size == 1) facultyList[0].name else null
            2 -> if (facultyList.size == 2) formatTwoNames(facultyList[0].name, facultyList[1].name) else null
            3 -> if (facultyList.size == 3) "${facultyList[0].name.firstWord()}, ${formatTwoNames(facultyList[1].name, facultyList[2].name)}" else null
            else -> if (facultyList.size > 3)
                "${facultyList[0].name.firstWord()}, ${facultyList[1].name.firstWord()}, ${facultyList[2].name.firstWord()}" +
                    "${application.getString(R.string.and_space)}${facultyCount - 3}${application.getString(R.string.others_space)}"
            else null
        }
    }

    // Returns null when the list size does not match the given count.
    fun formatStudentNames(students: ArrayList<StudentBaseModel>, studentCount: Int): String? {
        // This uses the same rules as formatFacultyNames, applied to students. Example: a count of
        // 3 with three students gives the first student's first word, a comma, then formatTwoNames
        // of the other two.
        return when (studentCount) {
            1 -> if (students.size == 1) students[0].name else null
            2 -> if (students.size == 2) formatTwoNames(students[0].name, students[1].name) else null
            3 -> if (students.size == 3) "${students[0].name.firstWord()}, ${formatTwoNames(students[1].name, students[2].name)}" else null
            else -> if (students.size > 3)
                "${students[0].name.firstWord()}, ${students[1].name.firstWord()}, ${students[2].name.firstWord()}" +
                    "${application.getString(R.string.and_space)}${studentCount - 3}${application.getString(R.string.others_space)}"
            else null
        }
    }

    /**
     * The delete request carries only this one property.
     */
    fun buildStudyMaterialParams(): JsonObject {
        return JsonObject().apply { addProperty("batchStudyMaterialUrl", "") }
    }

    fun getAnnouncementSubtitle(announcement: NoticeHistory): String {
        // It joins the by resource, the tutor name, the on resource and the time, reformatted from
        // the date_format_Z_gmt pattern to date_format_month_full. Any spacing must come from the
        // string resources.
        return "${application.getString(R.string.by)}${announcement.tutorName}${application.getString(R.string.on)}" +
                DateUtils2.convertDateFormat(announcement.time, application.getString(R.string.date_format_Z_gmt),
                        application.getString(R.string.date_format_month_full))
    }

    fun getAttendanceText(presentCount: Int, absentCount: Int): String {
        // Example: 12 present and 3 absent give 12, then present_comma, then 3, then absent, in
        // that order.
        return "$presentCount${application.getString(R.string.present_comma)}$absentCount${application.getString(R.string.absent)}"
    }

    fun setBatchList(batchList: BatchList?) {
        this.batchList = batchList
    }

    fun getDataManager(): DataManager {
        return dataManager
    }

    fun String.firstWord(): String {
        // It trims, splits on single spaces and keeps the first piece, so only the first word of a
        // name is shown.
        return this.trim().split(" ")[0]
    }

    fun formatTwoNames(name1: String, name2: String): String {
        // Both names are cut to their first word and joined by the and_space resource.
        return "${name1.firstWord()}${application.getString(R.string.and_space)}${name2.firstWord()}"
    }

    override fun getPermissionEnums(vararg permissions: String): Array<PermissionEnum> {
        return base.getPermissionEnums(*permissions)
    }

    override fun isFaculty(): Boolean {
        return base.isFaculty()
    }

    override fun handleError(e: RetrofitException?, errorBundle: Bundle?, apiTag: String?) {
        base.handleError(e, errorBundle, apiTag)
    }

    // Repeats the request identified by the tag with the values saved in the bundle.
    override fun onActionResult(errorBundle: Bundle?, apiTag: String?) {
        // Tags not listed here, including the null tag sent on archive failures, do nothing.
        when(apiTag) {
            // The let skips this retry when the bundle is null.
            deleteAgoraSessionTag -> errorBundle?.let { endAgoraSession(it.getInt(sessionIdKey), it.getBoolean(sessionIsAgoraKey)) }
            batchDetailsTag -> fetchBatchDetails(errorBundle?.getString(batchDetailsTag))
            studentBatchDetailsTag -> fetchStudentBatchDetails(errorBundle?.getString(studentBatchDetailsTag))
            deleteStudyMaterialTag -> deleteStudyMaterial(errorBundle?.getString("param_batch_code"))
        }
    }

    override fun isTutor(): Boolean {
        return base.isTutor()
    }

    override fun isPermissionGranted(): Boolean {
        return base.isTutor()
    }

    override fun isStudent(): Boolean {
        return base.isStudent()
    }
}
