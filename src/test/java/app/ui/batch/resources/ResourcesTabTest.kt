package app.ui.batch.resources

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/**
 * The resources tab of a tutor's batch, opened as the batches list opens the batch (its code) and
 * chosen among the batch's tabs.
 */
@RunWith(RobolectricTestRunner::class)
class ResourcesTabTest {

    @Test
    fun tutorSeesTheBatchFoldersAndVideosAndPlaysOne() {
        val backend = TestBackend.fresh()
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        backend.addBatchDetails("PHY101", "Physics 11", tutor.id)
        backend.batchTabs["PHY101"] = listOf("OVERVIEW", "RESOURCES")
        backend.addResourceFolder("PHY101", 0, "Notes", tutor)
        backend.addResource("PHY101", 0, "Kinematics", "youtube_new", "yt-kin")

        val (activity, list) = openResources(backend)

        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Notes", text(list, 0, R.id.tv_folder_name))
        assertEquals("By Tina Tutor", text(list, 0, R.id.tv_created_by))
        assertEquals("Kinematics", text(list, 1, R.id.tv_title))
        assertEquals("Total: 2", activity.findViewById<TextView>(R.id.tv_total_count).text.toString())

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.item_container).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(YTPlayerActivity::class.java.name, started.component!!.className)
        assertEquals("yt-kin", started.getStringExtra("PARAM_VIDEO_ID"))
        assertEquals("Batch", started.getStringExtra("PARAM_SOURCE"))
    }

    companion object {
        /** Opens the batch and chooses its resources tab; returns the screen and the list once filled. */
        fun openResources(backend: BackendStub, filled: Boolean = true): Pair<BatchDetailsActivity, RecyclerView> {
            val activity = Robolectric.buildActivity(BatchDetailsActivity::class.java,
                Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup().get()
            waitUntil("the tabs") { activity.tabs.isNotEmpty() }
            val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
            tabs.getTabAt(activity.tabs.indexOf("RESOURCES"))!!.select()
            waitUntil("the resources") { "GET v2/batches/resources" in backend.requests() && resources(activity) != null }
            val list = resources(activity)!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            if (filled) waitUntil("the list") { list.adapter!!.itemCount > 0 || activity.findViewById<android.view.View>(R.id.ll_no_resources).visibility == android.view.View.VISIBLE }
            list.measure(0, 0)
            list.layout(0, 0, 1080, 2000)
            return activity to list
        }

        fun resources(activity: BatchDetailsActivity) =
            activity.supportFragmentManager.findFragmentByTag("RESOURCES") as? ResourcesFragment

        fun text(list: RecyclerView, position: Int, id: Int) =
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }
}
