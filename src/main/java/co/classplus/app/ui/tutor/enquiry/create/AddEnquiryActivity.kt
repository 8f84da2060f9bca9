package co.classplus.app.ui.tutor.enquiry.create

import app.ui.bare.BareActivity

/**
 * Add enquiry: a bare screen that shows its title.
 */
class AddEnquiryActivity : BareActivity()
