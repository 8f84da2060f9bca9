/*
 * Exercises the resources tab inside BatchDetailsActivity. tutorsBatch logs a tutor in and gives
 * the stub a batch PHY101 with overview and resources tabs. openResources starts the batch screen,
 * waits for the tabs, selects RESOURCES and waits for its fragment and list. The tests seed
 * folders, videos and tags in the stub, then check what the list shows, which screen a tap starts
 * and which query parameters reached the backend. Screens started by a tap are built by hand from
 * the captured intent, and the picker's result is handed back with receiveResult.
 */
package app.ui.batch.resources

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import androidx.appcompat.widget.SearchView
import co.classplus.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.classplus.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import com.google.gson.JsonParser
import co.classplus.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/**
 * The resources tab of a tutor's batch, opened as the batches list opens the batch (its code) and
 * chosen among the batch's tabs; a folder opens in its own screen, tags are picked to filter the list.
 */
@RunWith(RobolectricTestRunner::class)
class ResourcesTabTest {

    @Test
    fun tutorSeesTheBatchFoldersAndVideosAndPlaysOne() {
        val (backend, tutor) = tutorsBatch()
        backend.addResourceFolder("PHY101", 0, "Notes", tutor)
        // A folder id of 0 places the video at the batch's top level, next to the folder.
        backend.addResource("PHY101", 0, "Kinematics", "youtube_new", "yt-kin")

        val (activity, list) = openResources(backend)

        // One folder and one video give two rows, with the folder first.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Notes", text(list, 0, R.id.tv_folder_name))
        assertEquals("By Tina Tutor", text(list, 0, R.id.tv_created_by))
        assertEquals("Kinematics", text(list, 1, R.id.tv_title))
        // The total counts folders and videos together.
        assertEquals("Total: 2", activity.findViewById<TextView>(R.id.tv_total_count).text.toString())

        // Tapping the video row's item_container starts YTPlayerActivity with the video id and the
        // source Batch; the intent is read here, not launched.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.item_container).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(YTPlayerActivity::class.java.name, started.component!!.className)
        assertEquals("yt-kin", started.getStringExtra("PARAM_VIDEO_ID"))
        assertEquals("Batch", started.getStringExtra("PARAM_SOURCE"))
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheResourcesLoad() {
        val (backend, tutor) = tutorsBatch()
        backend.addResource("PHY101", 0, "Kinematics", "youtube_new", "yt-kin")

        // Tokens are expired after the tabs have loaded but before the resources tab is chosen, so
        // the resources call is the one that meets the expired token.
        val (_, list) = openResources(backend) { backend.expireTokens() }

        assertEquals(1, list.adapter!!.itemCount)
        // The refresh request shows the list arrived only after the token was renewed.
        assertTrue(backend.requests().contains("POST v2/users/token/refresh"))
    }

    @Test
    fun aFolderOpensItsOwnList() {
        val (backend, tutor) = tutorsBatch()
        // The folder's id, read from the stub's JSON, is used as the video's parent, which puts
        // the video inside the folder.
        val notes = backend.addResourceFolder("PHY101", 0, "Notes", tutor).get("id").asInt
        backend.addResource("PHY101", notes, "Kinematics", "youtube_new", "yt-kin")

        val (activity, list) = openResources(backend)
        // Tapping the folder starts MultilevelFolderDetailsActivity, which is then built here from
        // the captured intent.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val folder = Robolectric.buildActivity(MultilevelFolderDetailsActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        // single() asserts that the folder screen hosts exactly one fragment, and the cast
        // requires it to be a ResourcesFragment.
        val inside = (folder.supportFragmentManager.fragments.single() as ResourcesFragment).requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the folder's videos") { inside.adapter!!.itemCount == 1 }
        // A RecyclerView has no view holders until it is measured and laid out, so this gives
        // findViewHolderForAdapterPosition rows to return.
        inside.measure(0, 0); inside.layout(0, 0, 1080, 2000)
        assertEquals("Notes", folder.title)
        assertEquals("Kinematics", text(inside, 0, R.id.tv_title))
        // The last resources query must carry the folder's id, which shows the list was fetched
        // for that folder.
        assertEquals(notes.toString(), backend.lastQuery("v2/batches/resources")["folderId"])
    }

    @Test
    fun theTagsArePickedAndFilterTheList() {
        val (backend, tutor) = tutorsBatch()
        backend.addResource("PHY101", 0, "Kinematics", "youtube_new", "yt-kin")
        // These two tags, ids 3 and 7, are what the picker will list.
        backend.resourceTags.add(JsonParser.parseString("""{"id":3,"name":"Optics"}""").asJsonObject)
        backend.resourceTags.add(JsonParser.parseString("""{"id":7,"name":"Waves"}""").asJsonObject)

        val (activity, _) = openResources(backend)
        activity.findViewById<android.view.View>(R.id.ll_filter).performClick()
        // The picker does not start at once on the click, so the test waits for it.
        waitUntil("the picker") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        val picker = Robolectric.buildActivity(SelectMultiItemActivity::class.java, started).setup().get()
        val items = picker.findViewById<RecyclerView>(R.id.rv_items)
        assertEquals(2, items.adapter!!.itemCount)
        // The query filters the items by name: wav matches only Waves, leaving one item.
        picker.findViewById<SearchView>(R.id.search_view).setQuery("wav", false)
        assertEquals(1, items.adapter!!.itemCount)
        // The list is laid out again so the filtered row has a view holder.
        items.measure(0, 0); items.layout(0, 0, 1080, 2000)
        assertEquals("Waves", text(items, 0, R.id.tv_selectable_name))
        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        picker.findViewById<android.view.View>(R.id.bt_done).performClick()

        // Handing back the picker's result makes the tab reload with the chosen tag; the wait ends
        // when a resources query carries tags=7, the id of Waves.
        shadowOf(activity).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitUntil("the list by the tag") { backend.lastQuery("v2/batches/resources")["tags"] == "7" }
    }

    companion object {
        /** Opens the batch and chooses its resources tab; returns the screen and the list once filled. */
        /** A tutor logged in, with a batch PHY101 that has a resources tab. */
        fun tutorsBatch(): Pair<BackendStub, BackendStub.User> {
            val backend = TestBackend.fresh()
            val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
            backend.addBatchDetails("PHY101", "Physics 11", tutor.id)
            // The tabs set for each batch code decide which tabs the batch screen builds;
            // openResources finds RESOURCES by name, not by position.
            backend.batchTabs["PHY101"] = listOf("OVERVIEW", "RESOURCES")
            return backend to tutor
        }

        fun openResources(backend: BackendStub, filled: Boolean = true, beforeTab: () -> Unit = {}): Pair<BatchDetailsActivity, RecyclerView> {
            val activity = Robolectric.buildActivity(BatchDetailsActivity::class.java,
                Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup().get()
            // The tabs arrive from the backend, so there is no RESOURCES tab to select until
            // activity.tabs has filled.
            waitUntil("the tabs") { activity.tabs.isNotEmpty() }
            // beforeTab runs after the batch screen's own calls and before the tab's first
            // request, which lets a test change the backend between the two.
            beforeTab()
            val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
            // The tab index comes from the activity's own tab list, so this code does not depend
            // on the order given to batchTabs.
            tabs.getTabAt(activity.tabs.indexOf("RESOURCES"))!!.select()
            // The wait needs both the resources GET to have been made and the fragment to be found
            // under the RESOURCES tag.
            waitUntil("the resources") { "GET v2/batches/resources" in backend.requests() && resources(activity) != null }
            val list = resources(activity)!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // With filled set, the wait ends when rows arrive or when the empty-state view shows,
            // so an empty batch does not time out.
            if (filled) waitUntil("the list") { list.adapter!!.itemCount > 0 || activity.findViewById<android.view.View>(R.id.ll_no_resources).visibility == android.view.View.VISIBLE }
            list.measure(0, 0)
            list.layout(0, 0, 1080, 2000)
            return activity to list
        }

        fun resources(activity: BatchDetailsActivity) =
            activity.supportFragmentManager.findFragmentByTag("RESOURCES") as? ResourcesFragment

        /**
         * The !! throws if the row at that position has no view holder, which is why lists are
         * laid out before this is called.
         */
        fun text(list: RecyclerView, position: Int, id: Int) =
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }
}
