package app.analytics

import android.content.Context
import android.util.Log

/**
 * The store screen's entry and exit events. No analytics account ships with the app, so each event
 * is written to the log under the tag "Analytics".
 */
object AnalyticsTracker {

    private fun log(event: String, map: HashMap<String, Any>) {
        Log.d("Analytics", "$event $map")
    }

    @JvmStatic
    fun trackStoreScreen(context: Context, map: HashMap<String, Any>) = log("store_screen", map)

    @JvmStatic
    fun trackStoreScreenExit(context: Context, map: HashMap<String, Any>) = log("store_screen_exit", map)
}
