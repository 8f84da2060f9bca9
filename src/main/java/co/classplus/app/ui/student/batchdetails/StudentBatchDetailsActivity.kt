package co.classplus.app.ui.student.batchdetails

import app.ui.bare.BareActivity

/**
 * Batch: a bare screen that shows its title.
 */
class StudentBatchDetailsActivity : BareActivity()
