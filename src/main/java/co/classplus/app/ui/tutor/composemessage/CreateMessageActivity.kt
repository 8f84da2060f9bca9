package co.classplus.app.ui.tutor.composemessage

import app.ui.bare.BareActivity

/**
 * Announcement: a bare screen that shows its title.
 */
class CreateMessageActivity : BareActivity()
