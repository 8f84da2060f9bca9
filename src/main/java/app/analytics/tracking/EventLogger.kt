/*
 * One shared instance, reached through the companion's instance, forwards events to CleverTap's
 * default instance. log reads the event name from the ACTION key and sends the remaining entries
 * as properties. track turns a DeeplinkEvent into such a map and ignores any other object.
 */
package app.analytics.tracking

import android.content.Context
import app.rx.events.DeeplinkEvent
import co.classplus.app.ClassplusApplication
import com.clevertap.android.sdk.CleverTapAPI

/**
 * Sends the app's events to CleverTap, which stays off when the app has no CleverTap account.
 */
class EventLogger private constructor() {

    /** The event named by the map's "ACTION", with the rest of the map as its properties. */
    fun log(event: Map<String, Any>, context: Context) {
        // A map without an ACTION entry returns here, and nothing is sent.
        val name = event["ACTION"]?.toString() ?: return
        // When there is no default CleverTap instance, the safe call sends nothing.
        CleverTapAPI.getDefaultInstance(context)?.pushEvent(name, event.filterKeys { it != "ACTION" })
    }

    fun track(event: Any) {
        if (event is DeeplinkEvent) {
            // A deeplink with no screen is sent with an empty screen string; the key is kept
            // rather than dropped.
            log(mapOf("ACTION" to "Deeplink", "screen" to (event.deeplinkModel.screen ?: "")),
                ClassplusApplication.instance)
        }
    }

    companion object {
        val instance = EventLogger()
    }
}
