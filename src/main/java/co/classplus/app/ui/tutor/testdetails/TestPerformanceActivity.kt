package co.classplus.app.ui.tutor.testdetails

import co.classplus.app.ui.common.leaderboard.LeaderboardActivity

/**
 * A test's performance, as the batch's tutor sees it: the test's leaderboard ("param_test").
 */
class TestPerformanceActivity : LeaderboardActivity()
