package co.classplus.app.ui.tutor.grow.common

import app.ui.bare.BareActivity

/**
 * Grow: a bare screen that shows its title.
 */
class MarketingCollateralActivity : BareActivity()
