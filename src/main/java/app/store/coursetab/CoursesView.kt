/*
 * Callbacks for a store tab: a page of courses, with clear true for the first page, or a
 * no-connection message.
 */
package app.store.coursetab

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.videostore.course.CourseListModel

/** A store tab's list of courses. */
interface CoursesView : BaseMvpView {
    fun showCourses(clear: Boolean, courseList: CourseListModel.CourseList)
    fun showNoConnection(message: String)
}
