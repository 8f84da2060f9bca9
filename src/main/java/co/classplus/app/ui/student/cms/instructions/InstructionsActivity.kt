package co.classplus.app.ui.student.cms.instructions

import app.ui.bare.BareActivity

/**
 * A test's instructions: a bare screen that shows its title.
 */
class InstructionsActivity : BareActivity()
