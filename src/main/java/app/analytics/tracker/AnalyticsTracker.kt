package app.analytics.tracker

import android.content.Context
import app.analytics.EventLogger

/**
 * Screen analytics by event name, logged through EventLogger.
 */
object AnalyticsTracker {
    fun track(event: String, params: HashMap<String, Any>, context: Context) {
        EventLogger.logEvent(HashMap(params).apply { put("ACTION", event) }, context)
    }
}
