/*
 * Holds the keys of the test and URL extras that go with opening this screen.
 */
package co.classplus.app.ui.student.testdetails.givetest

import app.ui.bare.BareActivity

/**
 * A test taken on the web: a bare screen that shows its title.
 */
class WebTestActivity : BareActivity() {
    companion object {
        const val PARAM_TEST = "PARAM_TEST"
        const val PARAM_URL = "PARAM_URL"
    }
}
