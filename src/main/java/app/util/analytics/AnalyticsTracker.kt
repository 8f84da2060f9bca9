/*
 * Builds and sends analytics events. track pushes a property map, and trackClick fills one for a
 * card tap and hands it to track.
 */
package app.util.analytics

import android.content.Context
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.wellenia.CTAModel

/**
 * Sends a screen's event to the app's analytics account (CleverTap); the "ACTION" entry names it.
 */
object AnalyticsTracker {

    fun track(properties: HashMap<String, Any>, context: Context) {
        // The cast fails if the application object is not a ClassplusApplication. When getInstance
        // returns null, nothing is sent.
        val app = context.applicationContext as ClassplusApplication
        app.appComponent.cleverTapSingleton().getInstance(context)
            ?.pushEvent(properties["ACTION"]?.toString(), properties)
    }

    /** A click on a home card's link or call to action, by the card's position and name. */
    fun trackClick(context: Context, position: Int, title: String?, cta: CTAModel?, deeplink: DeeplinkModel?) {
        val properties = HashMap<String, Any>()
        properties["ACTION"] = "Card Click"
        properties["position"] = position
        title?.let { properties["card_name"] = it }
        (cta?.deeplink ?: deeplink)?.screen?.let { properties["screen"] = it }
        track(properties, context)
    }
}
