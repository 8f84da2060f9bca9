/*
 * Every call ends in trackEvent, which logs the whole map and pushes it through the instance
 * CleverTapSingleton returns, skipping the push when that is null.
 */
package app.common.core.data.analytics

import android.content.Context
import android.util.Log
import app.deeplink.CleverTapSingleton

/**
 * Sends an app event, named by its "ACTION" property, to CleverTap (when the app has an account)
 * and to the log.
 */
object EventTracker {

    private const val TAG = "EventTracker"

    @JvmStatic
    fun trackEvent(context: Context, properties: Map<String, Any?>) {
        val name = properties["ACTION"]?.toString() ?: "Event"
        Log.d(TAG, "$name $properties")
        // Null values are dropped before the push; the log line above still shows them.
        CleverTapSingleton().getInstance(context)?.pushEvent(name, properties.filterValues { it != null })
    }

    /**
     * Map.plus lets the fixed ACTION win, so {ACTION=x} becomes {ACTION=Test action}.
     */
    @JvmStatic
    fun trackTestAction(context: Context, properties: Map<String, Any?>) =
        trackEvent(context, properties + ("ACTION" to "Test action"))

    @JvmStatic
    fun trackAssignTestClick(context: Context, properties: Map<String, Any?>) =
        trackEvent(context, properties + ("ACTION" to "Assign test click"))
}
