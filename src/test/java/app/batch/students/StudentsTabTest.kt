/*
 * Checks that the batch overview's students row and join requests count both lead to the students
 * tab, which loads either the batch's students or its join requests. The backend holds two
 * students and one request before BatchDetailsActivity is built. The test clicks the overview's
 * row, reads names from the list, and opens a profile. It then returns to the overview and clicks
 * the requests count, which reloads the same list. names lays the list out first so every row's
 * holder exists.
 */
package app.batch.students

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.batch.view.BatchOverviewFragment
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.userprofile.UserProfileActivity
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.students.StudentsFragment
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/**
 * The students tab of a tutor's batch, opened from the overview's students row and its join
 * requests count: the batch's students or its requests to join; a row opens the student's profile.
 */
@RunWith(RobolectricTestRunner::class)
class StudentsTabTest {

    @Test
    fun theStudentsRowShowsTheStudentsAndTheJoinRequestsCountTheRequests() {
        val backend = TestBackend.fresh()
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        val batch = backend.addBatchDetails("PHY101", "Physics 11", tutor.id)
        val asha = backend.addUser(BackendStub.STUDENT, "Asha Rao", "9000000001", null)
        backend.addBatchStudent("PHY101", asha)
        backend.addBatchStudent("PHY101", backend.addUser(BackendStub.STUDENT, "Ravi Kumar", "9000000002", null))
        // The one pending request is stored on the batch, with requestedStudentsCount 1 alongside
        // it.
        batch.add("requests", JsonParser.parseString("""[{"id":77,"studentId":78,"name":"Sam Singh","mobile":"9000000003"}]"""))
        batch.addProperty("requestedStudentsCount", 1)
        backend.batchTabs["PHY101"] = listOf("OVERVIEW", "STUDENTS")

        val activity = Robolectric.buildActivity(BatchDetailsActivity::class.java,
            Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup().get()
        waitUntil("the tabs") { activity.tabs.size > 1 }
        // The overview fragment is found by its log tag; its view stays in use after switching
        // tabs.
        val overview = activity.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag())!!.requireView()
        overview.findViewById<View>(R.id.layout_students).performClick()
        val tab = activity.supportFragmentManager.findFragmentByTag(StudentsFragment.TAG) as StudentsFragment
        // Clicking the students row also selects the second tab, position 1, after OVERVIEW.
        assertEquals(1, activity.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_students)
        waitUntil("the students") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Asha Rao", "Ravi Kumar"), names(list))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(UserProfileActivity::class.java.name, profile.component!!.className)
        // The profile receives the student's id as a string extra.
        assertEquals(asha.id.toString(), profile.getStringExtra(UserProfileActivity.EXTRA_USER_ID))

        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.select()
        // The same StudentsFragment and list are reused: the requests count reloads them with
        // type=requested, leaving one row.
        overview.findViewById<TextView>(R.id.tv_join_requests).performClick()
        waitUntil("the requests") { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Sam Singh"), names(list))
        assertEquals("requested", backend.lastQuery("v2/batches/students")["type"])
    }

    private fun names(list: RecyclerView): List<String> {
        // Measured and laid out at 1080 by 1920 so holders exist for every position; the !! below
        // fails for a row that is not laid out.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.name).text.toString()
        }
    }
}
