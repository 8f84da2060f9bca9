/*
 * Writes one debug line made of the event name followed by the map. The context is never read.
 */
package app.analytics.logging

import android.content.Context
import android.util.Log

/** Named screen events; written to the log under the tag "Analytics" (no account ships with the app). */
object AnalyticsLogger {

    @JvmStatic
    fun logEvent(event: String, map: HashMap<String, Any>, context: Context) {
        Log.d("Analytics", "$event $map")
    }
}
