package app.deeplink.events

/**
 * Sent on the app's event bus when a card's action was taken: the home cards reload.
 */
class CardActionEvent
