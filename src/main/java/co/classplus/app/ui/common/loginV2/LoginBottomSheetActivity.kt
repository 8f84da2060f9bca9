package co.classplus.app.ui.common.loginV2

import app.ui.bare.BareActivity

/**
 * Log in: a bare screen that shows its title.
 */
class LoginBottomSheetActivity : BareActivity()
