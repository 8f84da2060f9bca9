/*
 * View contract for picking students. The two methods with empty default bodies let screens that
 * never show homework details or approvals leave them out.
 */
package app.homework.selection

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.homework.AssignmentStudentData

/** A screen that lists students to pick: a batch's, or those who sent a homework. */
interface HomeworkStudentsView : BaseMvpView {
    fun showProgress()
    /**
     * When clear is true, the list shown so far is replaced; otherwise the students are appended.
     */
    fun showStudents(clear: Boolean, students: ArrayList<StudentBaseModel>)
    fun showHomeworkDetails(clear: Boolean, data: AssignmentStudentData?) {}
    fun showApproveSuccess() {}
}
