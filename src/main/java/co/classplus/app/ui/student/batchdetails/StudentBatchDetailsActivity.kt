/*
 * Reuses the tutor's batch screen for a student. It swaps in the student's overview and drops the
 * attendance tab's fragment.
 */
package co.classplus.app.ui.student.batchdetails

import androidx.fragment.app.Fragment
import app.batch.view.BatchOverviewFragment
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity

/**
 * A student's (or a parent's child's) batch, opened with its code: the same batch screen, with
 * the student's overview.
 */
class StudentBatchDetailsActivity : BatchDetailsActivity() {

    /**
     * The overview is given the batch and its own timings.
     */
    override fun newOverview(batch: BatchList): BatchOverviewFragment =
        BatchOverviewFragment.newInstanceForStudent(batch, batch.timings)

    /** The attendance tab is the tutor's (app/attendance/tutor): a student's shows only its title. */
    override fun tabFragment(key: String): Fragment? =
        if (key == TAB_ATTENDANCE) null else super.tabFragment(key)
}
