/*
 * Removes entries whose value is null, then casts the map to non-null values so it fits
 * tracking.EventLogger.instance.log.
 */
package app.analytics

import android.content.Context

/**
 * The app's event log, under the name some screens call it by: events go to the one logger,
 * app.analytics.tracking.EventLogger.
 */
object EventLogger {
    fun logEvent(data: Map<String, Any?>, context: Context) {
        @Suppress("UNCHECKED_CAST")
        app.analytics.tracking.EventLogger.instance.log(data.filterValues { it != null } as Map<String, Any>, context)
    }
}
