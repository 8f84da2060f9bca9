/*
 * The presenter drives it: showRefreshing opens every performance load, and hideRefreshing closes
 * it whether the load succeeds or fails, before the results or the error are shown.
 */
package app.student.performance.filter

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.studentprofile.batch.BatchProgressModel
import co.classplus.app.data.model.studentprofile.course.CourseModel
import co.classplus.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO

/** What the performance tab's presenter shows. */
interface PerformanceView : BaseMvpView {
    fun showPerformance(performanceResponseModel: PerformanceResponseModel)
    fun showEmptyState()
    /**
     * The batches and the courses arrive from separate filter requests, and null data is delivered
     * as an empty list.
     */
    fun showBatches(batches: ArrayList<BatchProgressModel>)
    fun showCourses(coursesData: ArrayList<CourseModel>)
    /** The batches as the filter sheet lists them. */
    fun onBatchFilterItemsLoaded(itemlist: List<MyBottomSheetDTO>)
    fun showRefreshing()
    fun hideRefreshing()
}
