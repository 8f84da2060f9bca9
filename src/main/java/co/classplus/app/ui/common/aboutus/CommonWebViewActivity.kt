package co.classplus.app.ui.common.aboutus

import app.ui.bare.BareActivity

/**
 * Web page: a bare screen that shows its title.
 */
class CommonWebViewActivity : BareActivity()
