package co.classplus.app.ui.tutor.batchdetails.homework.studenthw

import app.ui.bare.BareActivity

/**
 * Student assignment: a bare screen that shows its title.
 */
class StudentHwActivity : BareActivity()
