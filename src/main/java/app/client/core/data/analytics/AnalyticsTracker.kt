/*
 * The private constructor leaves the companion's tracker as the only instance; offline video
 * clicks go out under one fixed event name through the same-named class in app.analytics.tracking.
 */
package app.client.core.data.analytics

import android.content.Context

/**
 * The offline videos' events, sent through the app's event tracker.
 */
class AnalyticsTracker private constructor() {

    fun trackOfflineVideoClick(context: Context, map: HashMap<String, Any>) =
        app.analytics.tracking.AnalyticsTracker.trackEvent("offline_video_click", map, context)

    companion object {
        val tracker = AnalyticsTracker()
    }
}
