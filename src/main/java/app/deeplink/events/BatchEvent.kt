package app.deeplink.events

/**
 * Sent on the app's event bus when a batch was added or changed: the batch lists reload.
 */
class BatchEvent
