package app.deeplink.events

/**
 * Sent on the app's event bus when the student's batches changed: the student's batch list reloads.
 */
class RefreshEvent
