package app.client.core.data.analytics

import android.content.Context
import android.util.Log

/**
 * The offline videos' events. No analytics account ships with the app, so each event is written to
 * the log under the tag "Analytics".
 */
class AnalyticsTracker private constructor() {

    fun trackOfflineVideoClick(context: Context, map: HashMap<String, Any>) {
        Log.d("Analytics", "offline_video_click $map")
    }

    companion object {
        val tracker = AnalyticsTracker()
    }
}
