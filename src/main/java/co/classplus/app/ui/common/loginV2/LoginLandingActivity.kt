package co.classplus.app.ui.common.loginV2

import app.ui.bare.BareActivity

/**
 * Home: a bare screen that shows its title.
 */
class LoginLandingActivity : BareActivity() {

    companion object {
        const val PARAM_SV_SURVEY_HASH = "PARAM_SV_SURVEY_HASH"
    }
}
