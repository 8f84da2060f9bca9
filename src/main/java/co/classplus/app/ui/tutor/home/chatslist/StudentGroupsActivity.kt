package co.classplus.app.ui.tutor.home.chatslist

import app.ui.bare.BareActivity

/**
 * Student groups: a bare screen that shows its title.
 */
class StudentGroupsActivity : BareActivity()
