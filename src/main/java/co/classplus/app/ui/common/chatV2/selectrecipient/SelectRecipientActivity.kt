package co.classplus.app.ui.common.chatV2.selectrecipient

import app.ui.bare.BareActivity

/**
 * Select recipients: a bare screen that shows its title.
 */
class SelectRecipientActivity : BareActivity()
