/*
 * Reuses the leaderboard screen as it is, adding only the key of the PARAM_FROM_STICKY_HEADER
 * extra.
 */
package co.classplus.app.ui.student.testdetails

import co.classplus.app.ui.common.leaderboard.LeaderboardActivity

/**
 * A student's performance in a test: the test's leaderboard ("param_test").
 */
class StudentTestPerformanceActivity : LeaderboardActivity() {
    companion object {
        const val PARAM_FROM_STICKY_HEADER = "PARAM_FROM_STICKY_HEADER"
    }
}
