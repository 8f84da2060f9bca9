package co.classplus.app.ui.tutor.createtest

import app.ui.bare.BareActivity

/**
 * Assigning a test to a batch: a bare screen that shows its title.
 */
class CreateTestActivity : BareActivity()
