package co.classplus.app.ui.common.chatV2.options

import app.ui.bare.BareActivity

/**
 * Categories: a bare screen that shows its title.
 */
class CategoryActivity : BareActivity()
