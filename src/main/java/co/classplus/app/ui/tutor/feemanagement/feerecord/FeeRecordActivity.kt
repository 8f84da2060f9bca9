package co.classplus.app.ui.tutor.feemanagement.feerecord

import app.ui.bare.BareActivity

/**
 * Fee record: a bare screen that shows its title.
 */
class FeeRecordActivity : BareActivity()
