package app.deeplink.events

import co.classplus.app.utils.AppConstants

/**
 * Sent on the app's event bus to pause or stop the inline video players; position is the row that
 * started playing.
 */
class InlinePlayerEvent(val action: AppConstants.InlinePlayerAction, val position: Int? = null)
