package app.deeplink.events

/**
 * Sent on the app's bus when a batch was edited.
 */
class BatchEditedEvent
