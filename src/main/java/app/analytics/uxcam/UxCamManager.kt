/*
 * trackEvent writes the event name and its data as one Timber debug line. The @Inject constructor
 * lets the class be injected without a provider method.
 */
package app.analytics.uxcam

import javax.inject.Inject
import timber.log.Timber

/**
 * The session-recording events. The recording service can't be had here, so events go to the log.
 */
class UxCamManager @Inject constructor() {
    fun trackEvent(eventName: String, data: HashMap<String, Any>) {
        Timber.d("uxcam %s %s", eventName, data)
    }
}
