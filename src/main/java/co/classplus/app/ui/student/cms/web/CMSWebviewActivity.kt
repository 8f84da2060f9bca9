package co.classplus.app.ui.student.cms.web

import app.ui.bare.BareActivity

/**
 * Test: a bare screen that shows its title.
 */
class CMSWebviewActivity : BareActivity()
