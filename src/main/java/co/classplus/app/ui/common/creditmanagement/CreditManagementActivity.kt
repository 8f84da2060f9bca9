package co.classplus.app.ui.common.creditmanagement

import app.ui.bare.BareActivity

/**
 * Credits: a bare screen that shows its title.
 */
class CreditManagementActivity : BareActivity()
