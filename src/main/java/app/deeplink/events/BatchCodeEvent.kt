/*
 * Immutable holder of one batch code, which may be null, for bus subscribers.
 */
package app.deeplink.events

/**
 * Sent on the app's bus when a batch's code changed: the new code.
 */
class BatchCodeEvent(private val data: String?) {
    fun getData(): String? = data
}
