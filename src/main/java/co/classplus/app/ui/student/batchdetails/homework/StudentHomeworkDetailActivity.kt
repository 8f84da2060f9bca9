package co.classplus.app.ui.student.batchdetails.homework

import app.ui.bare.BareActivity

/**
 * Assignment: a bare screen that shows its title.
 */
class StudentHomeworkDetailActivity : BareActivity()
