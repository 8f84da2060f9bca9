package co.classplus.app.ui.common.pickcontact

import app.ui.bare.BareActivity

/**
 * Pick contact: a bare screen that shows its title.
 */
class PickContactActivity : BareActivity()
