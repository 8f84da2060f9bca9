package app.deeplink.events

/**
 * Sent on the app's event bus to ask the home cards to reload.
 */
class CardRefreshEvent
