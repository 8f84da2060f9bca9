package co.classplus.app.ui.student.home

import co.classplus.app.ui.base.HomeBaseActivity

/**
 * The student's home after login.
 */
class StudentHomeActivity : HomeBaseActivity()
