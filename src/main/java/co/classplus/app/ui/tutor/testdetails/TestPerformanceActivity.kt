package co.classplus.app.ui.tutor.testdetails

import app.ui.bare.BareActivity

/**
 * A test's performance, as the batch's tutor sees it: a bare screen that shows its title.
 */
class TestPerformanceActivity : BareActivity()
