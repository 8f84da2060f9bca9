package co.classplus.app.ui.student.testdetails

import app.ui.bare.BareActivity

/**
 * A student's performance in a test: a bare screen that shows its title.
 */
class StudentTestPerformanceActivity : BareActivity() {
    companion object {
        const val PARAM_FROM_STICKY_HEADER = "PARAM_FROM_STICKY_HEADER"
    }
}
