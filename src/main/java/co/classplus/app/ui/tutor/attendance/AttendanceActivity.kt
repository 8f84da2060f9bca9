package co.classplus.app.ui.tutor.attendance

import app.ui.bare.BareActivity

/**
 * Mark attendance: a bare screen that shows its title.
 */
class AttendanceActivity : BareActivity()
