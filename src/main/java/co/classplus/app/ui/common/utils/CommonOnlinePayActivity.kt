package co.classplus.app.ui.common.utils

import app.ui.bare.BareActivity

/**
 * Payment: a bare screen that shows its title.
 */
class CommonOnlinePayActivity : BareActivity()
