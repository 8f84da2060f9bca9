package co.classplus.app.ui.tutor.smsrecharge

import app.ui.bare.BareActivity

/**
 * SMS recharge: a bare screen that shows its title.
 */
class SmsRechargeActivity : BareActivity()
