package co.classplus.app.ui.student.batchdetails

import app.batch.view.BatchOverviewFragment
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity

/**
 * A student's (or a parent's child's) batch, opened with its code: the same batch screen, with
 * the student's overview.
 */
class StudentBatchDetailsActivity : BatchDetailsActivity() {

    override fun newOverview(batch: BatchList): BatchOverviewFragment =
        BatchOverviewFragment.newInstanceForStudent(batch, batch.timings)
}
