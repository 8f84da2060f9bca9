package co.classplus.app.ui.student.payfee

import app.ui.bare.BareActivity

/**
 * Paying fee instalments ("PARAM_TRANSACTIONS"): a bare screen that shows its title.
 */
class PayFeeActivity : BareActivity()
