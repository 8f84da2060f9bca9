/*
 * trackEvent writes the event name and its data as one Timber debug line. Nothing else is done
 * with them, and the context is not used.
 */
package app.analytics.tracking

import android.content.Context
import timber.log.Timber

/**
 * The app's event tracker. The tracking service it fed can't be had here, so events go to the log.
 */
object AnalyticsTracker {
    fun trackEvent(name: String, data: Map<String, Any?>, context: Context) {
        Timber.d("track %s %s", name, data)
    }
}
