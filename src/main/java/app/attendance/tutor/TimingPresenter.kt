/*
 * Loads class timings for the selected day one page at a time through DataManager and keeps the
 * paging, loading and selected-date state the attendance view reads. loadTimings shows loading,
 * may reset the offset, then requests a page of pageSize items on the io scheduler and handles the
 * reply on the ui scheduler. On success it replaces or merges the selected dates, stores the page,
 * moves the offset only after a full page, and notifies the view. On failure it shows an error
 * empty state and passes the request arguments to handleError under the FETCH_CLASS_EVENTS tag, so
 * onRetry can run the same request again from the start. setSelectedDay should come before
 * loadTimings and getAttendanceDays, because both read selectedDay's date.
 */
package app.attendance.tutor

import android.os.Bundle

import app.data.DataManager
import app.deeplink.DateUtils2
import app.deeplink.ErrorLogger
import app.deeplink.rx.SchedulerProvider

import co.classplus.app.data.model.batch.batchtiming.BatchTimingModel
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.data.model.calendarview.VerticalDayModel
import co.classplus.app.data.model.calendarview.VerticalDayModelSelected
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.iron.psvql.R

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import javax.inject.Inject

class TimingPresenter<V : AttendanceView>  @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager,schedulerProvider,compositeDisposable), AttendancePresenter <V> {
    private var selectedDay: VerticalDayModelSelected?=null
    private var offset = 0
    private var loading = false
    private var timings: ArrayList<Timing> =ArrayList()
    private var selectedDates: ArrayList<String> = ArrayList()
    /**
     * Sent to fetchClassTimings alongside the int selectedBatchId, not in place of it.
     */
    private var batchId="0"
    private val pageSize=50
    private var moreAvailable = true

    override fun setBatchId(id:String){
        batchId=id
    }
    /**
     * A null or unparseable date makes SimpleDateFormat.parse throw.
     */
    override fun parseDate(date: String?, format: String): Calendar {
        val sdf = SimpleDateFormat(format, Locale.ENGLISH)
        val cal = Calendar.getInstance()
        cal.time = sdf.parse(date)
        return cal
    }

    override fun setSelectedDay(instance: VerticalDayModelSelected) {
   selectedDay=instance
    }
    override fun getSelectedDates(): ArrayList<String> {
    return selectedDates
}
    fun setMoreAvailable(value:Boolean){
    moreAvailable=value
}
    /**
     * Gives 0 when no day matches, and the last match when several do.
     */
    override fun getSelectedDayIndex(days: ArrayList<VerticalDayModelSelected>): Int {
    var selectedIndex=0
    days.forEachIndexed { index, verticalDayModelSelected ->
        if (verticalDayModelSelected.date==selectedDay?.date)
            selectedIndex=index
    }

    return selectedIndex
}
    override fun isSelectedBatch(selectedBatch: Int): Boolean {
    return selectedBatch== dataManager.getCurrentUserId()
}
    override fun isLoading(): Boolean {
    return loading
}
    override fun isMoreAvailable(): Boolean {
    return moreAvailable
}
    override fun getTimings(): ArrayList<Timing> {
    return timings
}
    override fun setLoading(value:Boolean){
    loading=value
}
    /**
     * Turns a date in the app's date_format into a full weekday, two-digit day, full month name
     * and four-digit year.
     */
    override fun formatDisplayDate(date:String):String{
    val dateStr = DateUtils2.getDateTimeFromIstString(date, getMvpView()!!.provideActivityContext().getString(R.string.date_format),
        "EEEE, dd MMMM yyyy");
    return dateStr
}
    /**
     * If the bundle is missing, the defaults are batch id -1, resetDates true and the string
     * "true" as search. A retry always starts from the first page.
     */
    override fun onRetry(option: Bundle?, tag: String?){
    if ("FETCH_CLASS_EVENTS" == tag) {
    val batchId = option?.getInt("PARAM_BATCH_ID") ?: -1
    val resetDates = option?.getBoolean("PARAM_RESET_DATES") ?: true
    val search=option?.getString("PARAM_SEARCH")?:"true"
    loadTimings(batchId, resetDates, true,search)
}
}
    override fun loadTimings(selectedBatchId:Int,resetDates:Boolean,fromStart:Boolean,search:String?){
    mvpView!!.showLoading()
    setLoading(true)
    // Resetting the offset to 0 here makes the request below fetch the first page.
    if (fromStart) {
    resetPaging()
}
    compositeDisposable.add(dataManager.fetchClassTimings(dataManager.getAuthToken(),selectedBatchId,selectedDay?.date,batchId,pageSize,offset,search)
    .subscribeOn(schedulerProvider.io())
    .observeOn(schedulerProvider.ui())
    .subscribe({
    // A reply that arrives after the view detaches is dropped.
    if (!isViewAttached) {
    return@subscribe
}
    mvpView!!.hideLoading()
    setLoading(false)
    // With reset, the reply's dates replace the old ones. Otherwise they are appended and distinct
    // keeps the first-seen order, so [a,b] plus [b,c] gives [a,b,c].
    if (resetDates){
    selectedDates=it.data?.selectedDates?:ArrayList()
}else{
    selectedDates.addAll(it.data?.selectedDates?:ArrayList())
    selectedDates=ArrayList(selectedDates.distinct())
}
    // A missing payload shows the empty state with -1 for any absent count and leaves paging
    // unchanged.
    if (it.data==null || it.data!!.timings==null){
    mvpView!!.showEmptyState(it.data?.totalStudentCount?: -1,it.data?.totalStudentInBatch?: -1, false)
    return@subscribe
}
    // timings holds only the latest page, not everything loaded so far.
    timings=it.data?.timings?: ArrayList()

    // A full page of 50 moves the offset from 0 to 50 and keeps paging open. A page of 37 ends
    // paging and leaves the offset where it was.
    if (timings.size < pageSize) {
    setMoreAvailable(false)
} else {
    setMoreAvailable(true)
    offset += pageSize
}
    mvpView!!.onEventsLoaded(fromStart,it.data?.totalStudentCount?: -1,it.data?.totalStudentInBatch?: -1)
    mvpView!!.onTimingsUpdated()
}, {
    if (!isViewAttached) {
    return@subscribe
}
    mvpView!!.showEmptyState(-1,-1, true)
    val args = Bundle()

    args.putInt("PARAM_BATCH_ID", selectedBatchId)
    args.putBoolean("PARAM_RESET_DATES", resetDates)
    args.putString("PARAM_SEARCH",search)
    // Errors that are not RetrofitException reach handleError as null.
    handleError(it as? RetrofitException, args, "FETCH_CLASS_EVENTS")
    mvpView!!.hideLoading()
}))
}
    fun resetPaging() {
    offset = 0
    setMoreAvailable(true)
}

    /**
     * Parses the selected day's date with the app's date format and passes it, with a count of 7,
     * the known selected dates and the batch start date, to ErrorLogger.getAttendanceDaysList. A
     * null selected day makes parseDate throw.
     */
    override fun getAttendanceDays(batchStartDate: Date): ArrayList<VerticalDayModelSelected> {
        return ErrorLogger.getAttendanceDaysList(parseDate(selectedDay?.date, getMvpView()!!.provideActivityContext().getString(R.string.date_format)), 7, selectedDates, batchStartDate)
    }

    override fun getSelectedDay(): VerticalDayModelSelected? {
    return selectedDay
}

   }
