/*
 * Loads pages of students, either those of a homework with a given status or those of a batch, and
 * sends a bulk approval, passing the results to a HomeworkStudentsView. Paging uses offset,
 * pageSize, hasMore and isLoading. A load marks loading and requests pageSize rows from offset; a
 * full page then advances offset by pageSize, while a short page ends paging. Requests run on the
 * io scheduler, results arrive on the ui scheduler, and their disposables go into
 * compositeDisposable. Each callback returns early once the view has detached.
 */
package app.homework.selection

import android.os.Bundle
import android.text.TextUtils
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.homework.AssignmentStudentModel
import co.classplus.app.data.model.studentlist.StudentListModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class StudentSelectionPresenter<V : HomeworkStudentsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
    )
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), StudentSelectionContract<V> {

    /**
     * Index of the first row of the next page; it grows by pageSize after every full page.
     */
    private var offset = 0

    /**
     * Set when a student request starts; the student-list callbacks clear it only when the view is
     * still attached.
     */
    private var isLoading = false

    override fun isLoading(): Boolean {
        return isLoading
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    /**
     * Rows per request; a response with fewer rows than this is taken as the last page.
     */
    private var pageSize = 20

    override fun setLoading(loading: Boolean) {
        this.isLoading = loading
    }

    private var hasMore = true

    /** The status of the homework's students that loadHomeworkStudents asks for. */
    var status = "submitted"

    override fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }


    /**
     * Callers reloading from the start call this before the request is built, so offset 0 is sent.
     */
    fun resetPagination() {
        offset = 0
        setHasMore(true)
    }

    fun onHomeworkDetailsLoaded(success: Boolean, homeworkDetailModel: AssignmentStudentModel){
        if (!isViewAttached) return
        setLoading(false)
        // If the response has no student list, only the progress is hidden and paging is
        // unchanged. Otherwise, 20 students at offset 40 moves offset to 60, while 12 students
        // ends paging.
        homeworkDetailModel.data?.students?.let {
            if (it.size < pageSize) setHasMore(false) else {
                setHasMore(true)
                offset += pageSize
            }
            mvpView.hideProgress()
            // The success argument receives the clearHomeworkList value of the request.
            mvpView.showHomeworkDetails(success, homeworkDetailModel.data)
        } ?: mvpView.hideProgress()
    }

    private fun onHomeworkStudentsError(homeworkId: Int, search: String?, clearHomeworkList: Boolean, error: Throwable) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        setLoading(false)
        mvpView.showMessage(R.string.error_loading)
        // An error that is not a RetrofitException is passed as null; the Bundle carries the
        // request's arguments under the API_HW_STUDENTS tag.
        handleApiError(error as? RetrofitException, Bundle().apply {
            putInt("PARAM_HW_ID", homeworkId)
            putString("PARAM_HW__STUDENT_SEARCH", search)
            putBoolean("PARAM_STUDENT_CLEAR", clearHomeworkList)
        }, "API_HW_STUDENTS")
    }

    override fun loadHomeworkStudents(homeworkId: Int, clearHomeworkList: Boolean, search: String?) {
        // Resetting first means a cleared list is requested from offset 0.
        if (clearHomeworkList) resetPagination()
        setLoading(true)
        mvpView.showProgress()
        // Empty search text is sent as null; the students are those of the chosen status.
        dataManager.fetchHomeworkStudents(dataManager.getToken(), homeworkId, pageSize, offset, if (TextUtils.isEmpty(search)) null else search, status)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ homeworkDetailModel -> onHomeworkDetailsLoaded(clearHomeworkList, homeworkDetailModel) },
                { error -> onHomeworkStudentsError(homeworkId, search, clearHomeworkList, error) }).let {
                compositeDisposable.add(it)
            }
    }

    private fun onStudentListLoaded(clearHomeworkList: Boolean, studentListModel: StudentListModel){
        if (!isViewAttached) return
        mvpView.hideProgress()
        setLoading(false)
        // Same paging rule as for homework students, but here the list is shown even when it is
        // empty.
        if (studentListModel.studentsList.students.size < pageSize) setHasMore(false) else {
            setHasMore(true)
            offset += pageSize
        }
        studentListModel.studentsList.students.let { mvpView.showStudents(clearHomeworkList, it) }
    }

    /**
     * As in the homework-student path, isLoading is cleared here, so callers checking isLoading()
     * may request further pages again.
     */
    private fun onStudentListError(error: Throwable){
        if (!isViewAttached) return
        mvpView.hideProgress()
        setLoading(false)
        mvpView.showMessage(R.string.error_loading)
    }

    override fun loadBatchStudents(batchCode: String, clearHomeworkList: Boolean, search: String?) {
        // Unlike loadHomeworkStudents, this checks the view first; pagination is reset after the
        // progress is shown but still before offset is read.
        if (!isViewAttached) return
        mvpView?.showProgress()
        setLoading(true)
        if (clearHomeworkList) resetPagination()
        // Fixed status and student-type constants choose which batch students are returned; empty
        // search text is sent as null.
        dataManager.fetchBatchStudents(dataManager.getToken(), batchCode, AppConstants.STATUS.YES.value, AppConstants.BATCH_STUDENT_TYPE.CURRENT.value,
            pageSize, offset, if (TextUtils.isEmpty(search)) null else search)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ studentListModel -> onStudentListLoaded(clearHomeworkList, studentListModel) },
                { error -> onStudentListError(error) }).let {
                compositeDisposable.add(it)
            }
    }

    private fun onApproveSuccess(response: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        mvpView.showApproveSuccess()
    }

    private fun onApproveError(homeworkId: Int,
        selectedStudents: ArrayList<Int>, unselectedStudents: ArrayList<Int>,
        allSelected: Boolean,
        error: Throwable) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        // The selection arguments are kept in the Bundle under the API_BULK_APPROVE tag, with a
        // non-Retrofit error passed as null.
        handleApiError(error as? RetrofitException, Bundle().apply {
            putInt("PARAM_HW_ID", homeworkId)
            putIntegerArrayList("PARAM_SELECTED_STU", selectedStudents)
            putIntegerArrayList("PARAM_UNSELECTED_STU", unselectedStudents)
            putBoolean("PARAM_ALL_SELECT", allSelected)
        }, "API_BULK_APPROVE")
    }

    /**
     * Builds the approval body; e.g. selected [3, 5], unselected [], allSelected false and sendSMS
     * 1 give {"selectedStudents":[3,5],"unselectedStudents":[],"isAllSelected":false,"sendSMS":1}.
     */
    fun buildApproveRequest(selectedStudentIds: ArrayList<Int>, unselectedStudentIds: ArrayList<Int>, allSelected: Boolean,
        sendSMS: Int
    ): JsonObject {
        val jsonObject = JsonObject()
        val selectedStudentsArray = JsonArray()
        for (studentId in selectedStudentIds) {
            selectedStudentsArray.add(studentId)
        }
        val unselectedStudentsArray = JsonArray()
        for (studentId in unselectedStudentIds) {
            unselectedStudentsArray.add(studentId)
        }
        jsonObject.add("selectedStudents", selectedStudentsArray)
        jsonObject.add("unselectedStudents", unselectedStudentsArray)
        jsonObject.addProperty("isAllSelected", allSelected)
        jsonObject.addProperty("sendSMS", sendSMS)
        return jsonObject
    }


    /**
     * Shows progress only; neither isLoading nor the paging state is touched by an approval.
     */
    override fun approveStudents(homeworkId: Int, selectedItems: ArrayList<Int>, unselectedItems: ArrayList<Int>, allSelected: Boolean, sendSMS: Int) {
        mvpView.showProgress()
        dataManager.approveHomeworkStudents(dataManager.getToken(), homeworkId, buildApproveRequest(
            selectedItems,
            unselectedItems,
            allSelected,
            sendSMS
        )).subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onApproveSuccess(response) },
                { error -> onApproveError(homeworkId, selectedItems, unselectedItems, allSelected, error) }
            ).let { compositeDisposable.add(it) }
    }
}
