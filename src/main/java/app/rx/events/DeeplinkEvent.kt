package app.rx.events

import co.classplus.app.data.model.common.deeplink.DeeplinkModel

/**
 * A deep link the user followed, for the app's analytics.
 */
data class DeeplinkEvent(val deeplinkModel: DeeplinkModel)
