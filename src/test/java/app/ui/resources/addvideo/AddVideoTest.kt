/*
 * Robolectric test of adding a video link to a batch's resources, plus the helpers the rules test
 * shares. batch gives a fresh backend with a tutor and one batch whose only tab is resources.
 * openAddVideo walks from that tab's add sheet to the add screen, and lookUp types a link and
 * waits for the check. The test picks a tag through the real multi-select screen, looks up the
 * link, saves, and then reads what the backend received and stored.
 */
package app.ui.resources.addvideo

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import app.ui.batch.resources.ResourcesTabTest.Companion.openResources
import app.ui.batch.resources.ResourcesTabTest.Companion.resources
import co.classplus.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.classplus.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

/** Add video, opened from the resources tab's add sheet: the link is looked up, its tags picked, then the video saved. */
@RunWith(RobolectricTestRunner::class)
class AddVideoTest {

    @Test
    fun aLookedUpLinkIsSavedInTheBatchFolderWithTheTagsPicked() {
        val backend = batch()
        backend.addVideoLink("https://youtu.be/kin42", "Kinematics", "PT1H2M3S", false)
        // The backend offers two tags, with ids 3 and 7. Only the second is picked below, so only
        // 7 should be sent.
        backend.resourceTags.add(JsonParser.parseString("""{"id":3,"name":"Optics"}""").asJsonObject)
        backend.resourceTags.add(JsonParser.parseString("""{"id":7,"name":"Waves"}""").asJsonObject)
        val screen = openAddVideo(backend)

        // Both the tags request and the view model's list of two must be in place before the
        // picker opens, or it would have nothing to list.
        waitUntil("the tags") { "GET v2/resources/tags" in backend.requests() && screen.viewModel.tags.size == 2 }
        screen.findViewById<View>(R.id.tv_tags).performClick()
        val started = shadowOf(screen).nextStartedActivity
        // The started intent is run as a real picker, so its own adapter and done button produce
        // the result.
        val picker = Robolectric.buildActivity(SelectMultiItemActivity::class.java, started).setup().get()
        val items = picker.findViewById<RecyclerView>(R.id.rv_items)
        // Measuring and laying out by hand gives the list a size, so position 1 has a bound view
        // holder; without this, findViewHolderForAdapterPosition returns null.
        items.measure(0, 0); items.layout(0, 0, 1080, 2000)
        items.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        picker.findViewById<View>(R.id.bt_done).performClick()
        // The picker's code and intent are handed back to the add screen, as on a real return. The
        // label then shows only the picked tag.
        shadowOf(screen).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("Waves", screen.findViewById<TextView>(R.id.tv_tags).text.toString())

        lookUp(screen, "https://youtu.be/kin42")
        // The ISO 8601 duration PT1H2M3S given to the backend is shown as 01:02:03 after the
        // title.
        assertEquals("Kinematics · 01:02:03", screen.findViewById<TextView>(R.id.tv_video_title).text.toString())
        screen.findViewById<Button>(R.id.btn_add_video).performClick()
        waitUntil("the video saved") { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val sent = backend.lastBody("v2/batches/resources")
        // The saved body carries the link's key, the youtube_html type, parent folder 0 and the
        // picked tag ids as a JSON array. The stored resource keeps the tag's name.
        assertEquals("kin42", sent["key"].asString)
        assertEquals("youtube_html", sent["type"].asString)
        assertEquals(0, sent["parentFolderId"].asInt)
        assertEquals("[7]", sent["tags"].toString())
        assertEquals("Kinematics", backend.resources["PHY101"]!!.single()["title"].asString)
        assertEquals("Waves", backend.resources["PHY101"]!!.single()["tags"].asJsonArray[0].asJsonObject["name"].asString)
    }

    companion object {
        fun batch(): BackendStub {
            val backend = TestBackend.fresh()
            val tutor = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
            backend.addBatchDetails("PHY101", "Physics 11", tutor.id)
            // The batch lists only the resources tab, which the batch screen opened by
            // openResources needs to show.
            backend.batchTabs["PHY101"] = listOf("RESOURCES")
            return backend
        }

        /** The resources tab's add button, then "New video" in its sheet; the screen it starts. */
        fun openAddVideo(backend: BackendStub): AddResourceActivity {
            val (activity, _) = openResources(backend, filled = false)
            resources(activity)!!.requireView().findViewById<View>(R.id.btn_add_resource).performClick()
            // The second option in the add sheet is the video one, as the class check below
            // confirms.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_option_2).performClick()
            val started = shadowOf(activity).nextStartedActivity
            // This fails here if the option started some other screen, before the helper tries to
            // build it.
            assertEquals(AddResourceActivity::class.java.name, started.component!!.className)
            return Robolectric.buildActivity(AddResourceActivity::class.java, started).setup().get()
        }

        fun lookUp(screen: AddResourceActivity, link: String) {
            screen.findViewById<EditText>(R.id.et_video_link).setText(link)
            screen.findViewById<Button>(R.id.btn_check_link).performClick()
            // The wait ends on either SUCCESS or ERROR, so the helper serves both known and
            // unknown links. A null result or status keeps it waiting.
            waitUntil("the lookup") { screen.viewModel.youtubeItemResult.value?.status?.name.let { it == "SUCCESS" || it == "ERROR" } }
        }
    }
}
