package co.classplus.app.ui.common.videostore.batchdetail

import app.ui.bare.BareActivity

/**
 * Course: a bare screen that shows its title.
 */
class OnlineBatchDetailActivity : BareActivity()
