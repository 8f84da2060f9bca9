package co.classplus.app.ui.tutor.feemanagement

import app.ui.bare.BareActivity

/**
 * Payments: a bare screen that shows its title.
 */
class PaymentsActivity : BareActivity()
