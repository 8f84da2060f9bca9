/*
 * Checks the student's own view of the performance tab. After a batch and two results are added to
 * the stub, opening the tab's "Batch test" sub-tab lists a header and both results, and tapping
 * the result that has a solution link opens it in the CMS web view. The companion time range is
 * reset first, so no range carried over from an earlier test filters the results.
 */
package app.student.performance.filter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.openTab
import app.profile.rows
import app.profile.user.performance.PerformanceTabFragment
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The student's performance tab, opened from their profile: their batch tests' results; a tap opens the solution. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class PerformanceTabTest {

    @Test
    fun theStudentSeesTheirResultsAndOpensASolution() {
        val backend = TestBackend.fresh()
        StudentPerformanceFragment.selectedTimeRangeId = 0
        val student = logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        val maths = backend.addBatch("Maths", "MATHS", 1).also { it.students.add(student.studentId) }
        backend.addTestResult(student, "Algebra quiz", AppConstants.TEST_TYPE.Offline.value, "2026-12-01T10:00:00.000Z", maths.batchId, 0, 7.5f, 10f)
        // This result has a null score, which shows as 0.00/20.00; marks use two decimals, so 7.5
        // of 10 reads 7.50/10.00.
        backend.addTestResult(student, "Geometry test", AppConstants.TEST_TYPE.Online.value, "2026-12-05T10:00:00.000Z", maths.batchId, 0, null, 20f)
            .solutionUrl = backend.url() + "solutions/1"

        val tab = openTab<PerformanceTabFragment>(student, "performance")
        val page = tab.childFragmentManager.fragments.filterIsInstance<StudentPerformanceFragment>().first { it.subTab.name == "Batch test" }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Two results plus the header row make three items.
        waitUntil("the results") { list.adapter?.itemCount == 3 }
        val rows = list.rows()

        assertEquals("Tests (2)", rows[0].findViewById<TextView>(R.id.testsCount).text.toString())
        // The later-dated Geometry test is listed first, so rows run newest first, and rows[1] is
        // the result given the solution link.
        assertEquals(listOf("Geometry test", "Algebra quiz"), rows.drop(1).map { it.findViewById<TextView>(R.id.name).text.toString() })
        assertEquals(listOf("0.00/20.00", "7.50/10.00"), rows.drop(1).map { it.findViewById<TextView>(R.id.marks).text.toString() })
        assertEquals("Maths", rows[1].findViewById<TextView>(R.id.batchName).text.toString())
        rows[1].performClick()
        val opened = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(CMSWebviewActivity::class.java.name, opened.component!!.className)
        // The started intent carries the solution's full stub address under PARAM_CMS_URL.
        assertEquals(backend.url() + "solutions/1", opened.getStringExtra("PARAM_CMS_URL"))
    }
}
