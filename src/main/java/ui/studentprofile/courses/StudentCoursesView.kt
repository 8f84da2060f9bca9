/*
 * The presenter calls showCourses when the reply has courses and showEmptyCourses otherwise.
 */
package ui.studentprofile.courses

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.studentprofile.course.CoursesTabResponse

/** The profile's courses tab. */
interface StudentCoursesView : BaseMvpView {
    fun showCourses(data: CoursesTabResponse.Data.ResponseData?)
    fun showEmptyCourses()
}
