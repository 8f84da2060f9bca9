package co.classplus.app.ui.tutor.home

import co.classplus.app.ui.base.HomeBaseActivity

/**
 * The tutor's home after login.
 */
class HomeActivity : HomeBaseActivity()
