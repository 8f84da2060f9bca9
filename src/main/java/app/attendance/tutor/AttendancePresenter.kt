/*
 * Declares what the attendance tab needs from its presenter: attaching the view, the selected
 * batch and day, the paging state of the timings list, and the loading of timings and of the days
 * strip. Only isEventTrackingEnabled has a body here. Every implementation inherits false from it
 * unless it overrides the method.
 */
package app.attendance.tutor

import android.os.Bundle
import app.data.DataManager
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.data.model.calendarview.VerticalDayModelSelected
import co.classplus.app.ui.base.MvpPresenter
import java.util.Calendar
import java.util.Date

/**
 * The attendance tab's presenter: the class timings of the selected day, paged, and the days strip.
 */
interface AttendancePresenter<V : AttendanceView> : MvpPresenter<V> {
    fun attachView(view: V)
    fun detachView()
    fun getDataManager(): DataManager
    /** The tab logs its clicks only when event tracking is on; it is off here. */
    fun isEventTrackingEnabled(): Boolean = false
    fun setBatchId(id: String)
    fun parseDate(date: String?, format: String): Calendar
    fun setSelectedDay(instance: VerticalDayModelSelected)
    fun getSelectedDay(): VerticalDayModelSelected?
    fun getSelectedDates(): ArrayList<String>
    fun getSelectedDayIndex(days: ArrayList<VerticalDayModelSelected>): Int
    fun isSelectedBatch(selectedBatch: Int): Boolean
    /**
     * isLoading, isMoreAvailable and setLoading expose the paging state, so callers can check it
     * before calling loadTimings again.
     */
    fun isLoading(): Boolean
    fun isMoreAvailable(): Boolean
    fun getTimings(): ArrayList<Timing>
    fun setLoading(value: Boolean)
    fun formatDisplayDate(date: String): String
    fun onRetry(option: Bundle?, tag: String?)
    fun loadTimings(selectedBatchId: Int, resetDates: Boolean, fromStart: Boolean, search: String?)
    fun getAttendanceDays(batchStartDate: Date): ArrayList<VerticalDayModelSelected>
}
