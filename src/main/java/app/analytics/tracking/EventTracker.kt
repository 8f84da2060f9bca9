/*
 * logEvent adds ACTION "Batch opened" to the caller's metadata, replacing any ACTION it had, and
 * sends it through the EventLogger singleton.
 */
package app.analytics.tracking

import android.content.Context

/**
 * Records which batch the user opened.
 */
class EventTracker private constructor() {

    fun logEvent(context: Context, metaData: Map<String, Any>) {
        EventLogger.instance.log(metaData + ("ACTION" to "Batch opened"), context)
    }

    companion object {
        val instance = EventTracker()

        /** An action of the user, with its details ("ACTION" names it). */
        fun trackEvent(data: HashMap<String, Any?>, context: Context) {
            // Null values are removed before mapping, so the !! can't throw. The event is sent
            // only if the map carries an ACTION.
            EventLogger.instance.log(data.filterValues { it != null }.mapValues { it.value!! }, context)
        }
    }
}
