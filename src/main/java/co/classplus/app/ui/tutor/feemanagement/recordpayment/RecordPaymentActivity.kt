package co.classplus.app.ui.tutor.feemanagement.recordpayment

import app.ui.bare.BareActivity

/**
 * Recording the payment of an instalment ("param_fee_transaction"): a bare screen that shows its title.
 */
class RecordPaymentActivity : BareActivity()
