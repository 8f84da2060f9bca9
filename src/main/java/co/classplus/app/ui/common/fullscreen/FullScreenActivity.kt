package co.classplus.app.ui.common.fullscreen

import app.ui.bare.BareActivity

/**
 * Full screen: a bare screen that shows its title.
 */
class FullScreenActivity : BareActivity() {

    companion object {
        const val PARAM_DEEP_LINK = "PARAM_DEEP_LINK"
    }
}
