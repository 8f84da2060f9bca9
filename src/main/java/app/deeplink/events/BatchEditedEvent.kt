package app.deeplink.events

/**
 * Sent on the app's bus when a batch was edited; the profile's batches tab sends it with either value.
 */
class BatchEditedEvent @JvmOverloads constructor(val value: Boolean = true)
