package co.classplus.app.ui.tutor.enquiry.list

import app.ui.bare.BareActivity

/**
 * Enquiries: a bare screen that shows its title.
 */
class EnquiriesActivity : BareActivity()
