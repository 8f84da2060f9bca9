package co.classplus.app.ui.student.home

import co.classplus.app.ui.base.HomeBaseActivity

/**
 * The student's home after login.
 */
class StudentHomeActivity : HomeBaseActivity() {

    /**
     * A link's request to join a batch. The student's batches, where the request is made, are not
     * on this home yet, so nothing opens.
     */
    fun showBatchRequest(batchCode: String?) {
    }
}
