package app.deeplink.events

/**
 * Sent on the app's event bus when data a card shows has changed: the home cards reload.
 */
class CardDataUpdatedEvent
