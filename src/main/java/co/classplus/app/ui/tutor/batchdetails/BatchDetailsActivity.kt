package co.classplus.app.ui.tutor.batchdetails

import app.ui.bare.BareActivity

/**
 * Batch details: a bare screen that shows its title.
 */
class BatchDetailsActivity : BareActivity()
