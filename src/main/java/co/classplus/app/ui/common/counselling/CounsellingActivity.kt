package co.classplus.app.ui.common.counselling

import app.ui.bare.BareActivity

/**
 * Champions: a bare screen that shows its title.
 */
class CounsellingActivity : BareActivity()
