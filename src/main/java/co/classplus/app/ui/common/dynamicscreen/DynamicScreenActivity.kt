package co.classplus.app.ui.common.dynamicscreen

import app.ui.bare.BareActivity

/**
 * Dynamic screen: a bare screen that shows its title.
 */
class DynamicScreenActivity : BareActivity()
