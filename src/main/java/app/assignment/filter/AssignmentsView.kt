/*
 * The callbacks Presenter2 makes: a full list, a filtered list, an empty result, the batch and
 * course filter choices, and the start and end of a refresh. An empty result, filtered or not,
 * always arrives as onNoMoreAssignments rather than as an empty list.
 */
package app.assignment.filter

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.studentprofile.Assignment.AssignmentModel
import co.classplus.app.data.model.studentprofile.batch.BatchProgressModel
import co.classplus.app.data.model.studentprofile.course.CourseModel

/** What the assignments tab's presenter shows. */
interface AssignmentsView : BaseMvpView {
    fun fetchAssignments()
    fun onAssignmentsLoaded(assignments: ArrayList<AssignmentModel>)
    /** The assignments the applied filters leave. */
    fun onBatchesFilterLoaded(batches: ArrayList<AssignmentModel>)
    fun onNoMoreAssignments()
    fun onBatchesLoaded(batches: ArrayList<BatchProgressModel>)
    fun onCoursesLoaded(list: ArrayList<CourseModel>)
    fun showRefreshing()
    fun hideRefreshing()
}
