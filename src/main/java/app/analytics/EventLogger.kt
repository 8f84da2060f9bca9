package app.analytics

import android.content.Context
import timber.log.Timber

/**
 * The app's event log. The analytics service it fed can't be had here, so events go to the log.
 */
object EventLogger {
    fun logEvent(data: Map<String, Any?>, context: Context) {
        Timber.d("event %s", data)
    }
}
