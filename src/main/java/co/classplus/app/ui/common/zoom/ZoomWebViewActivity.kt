package co.classplus.app.ui.common.zoom

import app.ui.bare.BareActivity

/**
 * Zoom class: a bare screen that shows its title.
 */
class ZoomWebViewActivity : BareActivity()
