/*
 * track, sendEvent and logEvent are all aliases that forward to trackEvent. Every event therefore
 * takes the same path: one debug log line, with the context never read.
 */
package app.analytics

import android.content.Context
import android.util.Log

/**
 * A profile screen's events, with the id of the user whose profile it is (-1 for none). No
 * analytics account ships with the app, so each event is written to the log under "Analytics".
 */
object AnalyticsTracker2 {

    @JvmStatic
    fun trackEvent(context: Context, map: HashMap<String, Any>, userId: Int) {
        // The line starts with the map's ACTION value, or "event" when the map has none. For
        // example, ACTION=open with userId 7 logs "open user=7 {ACTION=open}".
        Log.d("Analytics", "${map["ACTION"] ?: "event"} user=$userId $map")
    }

    @JvmStatic
    fun track(context: Context, map: HashMap<String, Any>, userId: Int) = trackEvent(context, map, userId)

    @JvmStatic
    fun sendEvent(context: Context, map: HashMap<String, Any>, userId: Int) = trackEvent(context, map, userId)

    @JvmStatic
    fun logEvent(context: Context, map: HashMap<String, Any>, userId: Int) = trackEvent(context, map, userId)
}
