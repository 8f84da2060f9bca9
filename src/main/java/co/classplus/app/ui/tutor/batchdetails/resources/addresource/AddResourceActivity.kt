package co.classplus.app.ui.tutor.batchdetails.resources.addresource

import app.ui.bare.BareActivity

/**
 * Add video: a bare screen that shows its title.
 */
class AddResourceActivity : BareActivity()
