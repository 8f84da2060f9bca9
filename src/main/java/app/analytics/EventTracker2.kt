/*
 * Each public method names one batch-screen action and forwards to track. track copies the
 * caller's map, adds the action under ACTION, and hands the copy to app.analytics.EventLogger.
 */
package app.analytics

import android.content.Context

/**
 * Named events of the batch screens, logged through EventLogger.
 */
object EventTracker2 {
    fun trackMarkAttendance(context: Context, data: HashMap<String, Any>) = track("Mark attendance click", context, data)

    fun trackAddStudents(context: Context, data: HashMap<String, Any>) = track("Add students click", context, data)

    fun trackBatchEdit(context: Context, data: HashMap<String, Any>) = track("Batch edit click", context, data)

    fun trackAddFaculty(context: Context, data: HashMap<String, Any>) = track("Add faculty click", context, data)

    fun logBatchEvent(context: Context, data: HashMap<String, Any>) = track("Batch add resource click", context, data)

    private fun track(action: String, context: Context, data: HashMap<String, Any>) {
        // Working on a copy leaves the caller's map untouched. Any ACTION the caller already set
        // is overwritten by this method's action.
        EventLogger.logEvent(HashMap(data).apply { put("ACTION", action) }, context)
    }
}
