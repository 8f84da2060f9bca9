package co.classplus.app.ui.common.videostore.batchdetail

import app.ui.bare.BareActivity

/**
 * Content: a bare screen that shows its title.
 */
class ContentActivity : BareActivity()
