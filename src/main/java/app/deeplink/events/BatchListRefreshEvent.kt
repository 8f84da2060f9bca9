package app.deeplink.events

/**
 * Sent on the app's bus when a user's batches changed, so batch lists load again.
 */
class BatchListRefreshEvent
