package co.classplus.app.ui.tutor.createbatch

import app.ui.bare.BareActivity

/**
 * Create batch: a bare screen that shows its title.
 */
class CreateBatchActivity : BareActivity()
