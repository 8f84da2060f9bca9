/*
 * Two Java-callable static methods that differ only in the event name they pass to
 * app.analytics.tracking.AnalyticsTracker.trackEvent. The caller's map is passed on unchanged as
 * the event data, along with the context.
 */
package app.analytics

import android.content.Context

/**
 * The store screen's entry and exit events, sent through the app's event tracker.
 */
object AnalyticsTracker {

    @JvmStatic
    fun trackStoreScreen(context: Context, map: HashMap<String, Any>) =
        app.analytics.tracking.AnalyticsTracker.trackEvent("store_screen", map, context)

    @JvmStatic
    fun trackStoreScreenExit(context: Context, map: HashMap<String, Any>) =
        app.analytics.tracking.AnalyticsTracker.trackEvent("store_screen_exit", map, context)
}
