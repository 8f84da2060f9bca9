package co.classplus.app.ui.common.userprofile

import app.ui.bare.BareActivity

/**
 * Profile: a bare screen that shows its title.
 */
class UserProfileActivity : BareActivity()
