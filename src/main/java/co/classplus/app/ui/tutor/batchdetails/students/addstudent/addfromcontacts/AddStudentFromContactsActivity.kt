package co.classplus.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts

import app.ui.bare.BareActivity

/**
 * Add from contacts: a bare screen that shows its title.
 */
class AddStudentFromContactsActivity : BareActivity()
