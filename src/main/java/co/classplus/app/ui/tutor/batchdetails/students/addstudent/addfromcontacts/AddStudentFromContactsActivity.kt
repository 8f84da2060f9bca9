package co.classplus.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts

import co.classplus.app.ui.common.pickcontact.PickContactActivity

/**
 * Add from contacts: the pick-contacts screen, for the batch the batch screens name (students, or
 * faculty with PARAM_ADD_FACULTY).
 */
class AddStudentFromContactsActivity : PickContactActivity()
