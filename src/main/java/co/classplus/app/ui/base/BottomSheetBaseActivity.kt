package co.classplus.app.ui.base

import app.ui.bare.BareActivity

/**
 * Details: a bare screen that shows its title.
 */
class BottomSheetBaseActivity : BareActivity()
