package co.classplus.app.ui.tutor.referearn

import app.ui.bare.BareActivity

/**
 * Refer and earn: a bare screen that shows its title.
 */
class ReferEarnActivity : BareActivity()
