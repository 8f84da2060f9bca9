/*
 * Adds the attendance callbacks to BaseMvpView. onTimingsUpdated, provideActivityContext and
 * showToastRes have defaults, so an implementation need only supply the rest.
 */
package app.attendance.tutor

import android.content.Context
import app.ui.base.BaseMvpView
import co.classplus.app.ui.base.BaseActivity

/**
 * The attendance tab as its presenter and timings list see it.
 */
interface AttendanceView : BaseMvpView {
    fun onEventClick(position: Int)
    fun onEventsLoaded(resetEvents: Boolean, eventsSize: Int?, studentsAddedSize: Int?)
    fun onTimingsUpdated() {}
    fun showEmptyState(resetEvents: Int?, studentsAdded: Int?, isDefaulter: Boolean?)
    fun showRefreshing()
    fun hideRefreshing()
    fun getBaseActivity2(): BaseActivity
    /**
     * Unless overridden, the context is the activity that getBaseActivity2 returns.
     */
    fun provideActivityContext(): Context = getBaseActivity2()
    /**
     * Forwards to the inherited showToast that takes a string resource id.
     */
    fun showToastRes(stringId: Int) = showToast(stringId)
    override fun onError(message: String?)
}
