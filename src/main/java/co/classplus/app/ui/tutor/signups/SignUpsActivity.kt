package co.classplus.app.ui.tutor.signups

import app.ui.bare.BareActivity

/**
 * App downloads: a bare screen that shows its title.
 */
class SignUpsActivity : BareActivity()
