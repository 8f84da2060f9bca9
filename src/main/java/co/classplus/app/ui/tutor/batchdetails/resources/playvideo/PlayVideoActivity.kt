/*
 * Holds the PARAM_SOURCE and PARAM_VIDEO_ID extra keys for a screen whose behaviour all comes from
 * BareActivity.
 */
package co.classplus.app.ui.tutor.batchdetails.resources.playvideo

import app.ui.bare.BareActivity

/**
 * Video: a bare screen that shows its title.
 */
class PlayVideoActivity : BareActivity() {

    companion object {
        const val PARAM_SOURCE = "PARAM_SOURCE"
        const val PARAM_VIDEO_ID = "PARAM_VIDEO_ID"
    }
}
