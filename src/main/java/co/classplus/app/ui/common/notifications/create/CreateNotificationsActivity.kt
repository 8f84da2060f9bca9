package co.classplus.app.ui.common.notifications.create

import app.ui.bare.BareActivity

/**
 * Create notification: a bare screen that shows its title.
 */
class CreateNotificationsActivity : BareActivity()
