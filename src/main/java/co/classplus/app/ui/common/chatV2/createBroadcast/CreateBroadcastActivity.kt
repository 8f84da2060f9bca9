package co.classplus.app.ui.common.chatV2.createBroadcast

import app.ui.bare.BareActivity

/**
 * Broadcast: a bare screen that shows its title.
 */
class CreateBroadcastActivity : BareActivity()
