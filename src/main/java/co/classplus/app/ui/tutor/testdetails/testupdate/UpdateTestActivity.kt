/*
 * Adds nothing to BareActivity except PARAM_ATTACHMENTS, the intent extra key for a test's files.
 */
package co.classplus.app.ui.tutor.testdetails.testupdate

import app.ui.bare.BareActivity

/**
 * Edit test: a bare screen that shows its title; its key for a test's files is what the
 * practice-test form reads.
 */
class UpdateTestActivity : BareActivity() {
    companion object {
        const val PARAM_ATTACHMENTS = "PARAM_ATTACHMENTS"
    }
}
