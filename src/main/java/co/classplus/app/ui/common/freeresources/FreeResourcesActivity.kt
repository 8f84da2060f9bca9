package co.classplus.app.ui.common.freeresources

import app.ui.bare.BareActivity

/**
 * Study material: a bare screen that shows its title.
 */
class FreeResourcesActivity : BareActivity()
