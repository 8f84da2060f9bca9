package co.classplus.app.ui.tutor.batchdetails.settings.coownerdetails

import app.ui.bare.BareActivity

/**
 * Co-owner details: a bare screen that shows its title.
 */
class CownerDetailsActivity : BareActivity()
