package app.util.analytics

import android.content.Context
import co.classplus.app.ClassplusApplication

/**
 * Sends a screen's event to the app's analytics account (CleverTap); the "ACTION" entry names it.
 */
object AnalyticsTracker {

    fun track(properties: HashMap<String, Any>, context: Context) {
        val app = context.applicationContext as ClassplusApplication
        app.appComponent.cleverTapSingleton().getInstance(context)
            ?.pushEvent(properties["ACTION"]?.toString(), properties)
    }
}
