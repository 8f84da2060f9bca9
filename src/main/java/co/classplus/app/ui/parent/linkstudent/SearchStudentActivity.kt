package co.classplus.app.ui.parent.linkstudent

import app.ui.bare.BareActivity

/**
 * Link student: a bare screen that shows its title.
 */
class SearchStudentActivity : BareActivity()
