/*
 * Both calls end in EventTracker.trackEvent: trackAction passes the map and context as given,
 * while sendEvent uses the application's static context and sets ACTION to name, replacing any
 * ACTION already in the map.
 */
package app.core.main.data.analytics

import android.content.Context
import app.common.core.data.analytics.EventTracker
import co.classplus.app.ClassplusApplication

/**
 * The screens' analytics calls, sent through EventTracker.
 */
object Analytics {

    @JvmStatic
    fun trackAction(properties: Map<String, Any?>, context: Context) {
        EventTracker.trackEvent(context, properties)
    }

    @JvmStatic
    fun sendEvent(name: String, properties: Map<String, Any?>) {
        EventTracker.trackEvent(ClassplusApplication.context, properties + ("ACTION" to name))
    }
}
