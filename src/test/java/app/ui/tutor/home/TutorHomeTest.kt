/*
 * Drives the tutor's home screen under Robolectric against a fresh stub backend holding one
 * logged-in tutor. Batches and drawer options are seeded before home() builds the activity,
 * because the screen loads them while it is set up. Each test then lets the main looper run and
 * reads the views or the next started intent. The callback test follows one bottom sheet from
 * opening to dismissal and checks what reached the backend in between.
 */
package app.ui.tutor.home

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.settings.SettingsActivity
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.home.HomeActivity
import co.iron.psvql.R
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class TutorHomeTest {

    /**
     * A new stub per test, so users, batches, drawer options and recorded callback requests never
     * carry over between tests.
     */
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        // Every test logs in with this number, and the callback sheet later prefills it.
        backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", null)
    }

    /**
     * logIn gives the launch intent for the logged-in session; setup() moves the activity through
     * create, start and resume before it is returned.
     */
    private fun home(): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java, backend.logIn("9876543210")).setup().get()

    /**
     * Reads the text of the given id from each child currently attached to the list, in child
     * order, so only rows that have been laid out are counted.
     */
    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun theTutorSeesTheBatchesAndOpensOne() {
        backend.addBatch("Physics XI", "PHY11", 12)
        backend.addBatch("Maths XII", "MAT12", 1)
        val home = home()
        val list = home.findViewById<RecyclerView>(R.id.batches_recycler)
        // The batches arrive asynchronously, so the adapter count is polled first; idling the
        // looper afterwards lets the rows bind and lay out.
        waitUntil("the batches") { list.adapter?.itemCount == 2 }
        ShadowLooper.idleMainLooper()

        assertEquals("2 batches", home.findViewById<TextView>(R.id.batch_count_text).text.toString())
        // Physics was added first and Maths second, but the list shows Maths XII first, so child 1
        // is the Physics XI row and its click must carry PHY11.
        assertEquals(listOf("Maths XII", "Physics XI"), texts(list, R.id.tv_batch_name))
        list.getChildAt(1).performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(BatchDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("PHY11", opened.getStringExtra("PARAM_BATCH_CODE"))
    }

    @Test
    fun theDrawerShowsTheOrgAndOpensAnItem() {
        backend.drawerOptions.add(JsonObject().apply {
            addProperty("displayName", "Settings")
            add("deeplink", JsonObject().apply { addProperty("screen", "SCREEN_SETTINGS") })
        })
        val home = home()
        val drawer = home.findViewById<RecyclerView>(R.id.drawer_list)
        ShadowLooper.idleMainLooper()

        assertEquals("Iron Classes", home.findViewById<TextView>(R.id.drawer_org_name).text.toString())
        assertEquals(listOf("Settings"), texts(drawer, R.id.title))
        drawer.getChildAt(0).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDeepLinkOpensTheBatchWithItsTab() {
        val home = home()
        // The intent is read right after the call: paramOne becomes the batch code and paramTwo
        // the tab to open.
        DeeplinkRouter.handleDeeplink(home, DeeplinkModel().apply {
            screen = "SCREEN_BATCH_DETAILS"; paramOne = "PHY11"; paramTwo = "students"
        })
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(BatchDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("PHY11", opened.getStringExtra("PARAM_BATCH_CODE"))
        assertEquals("students", opened.getStringExtra("param_open_tab"))
    }

    @Test
    fun aCallbackRequestIsSentAndConfirmed() {
        val home = home()
        DeeplinkRouter.handleDeeplink(home, DeeplinkModel().apply { screen = "UTIL_RECEIVE_CALLBACK" })
        ShadowLooper.idleMainLooper()
        // The sheet is looked up only after the looper has run, so that work posted to show it has
        // executed.
        val dialog = home.supportFragmentManager.findFragmentByTag("CallBackRequestBottomSheet") as DialogFragment
        val view = dialog.requireView()
        assertEquals("9876543210", view.findViewById<EditText>(R.id.et_mobile).text.toString())

        val button = view.findViewById<Button>(R.id.btn_primary)
        button.performClick()
        // The button's text turning to "Okay" marks the backend's answer; the confirmation then
        // shows the same number with a +91 prefix.
        waitUntil("the confirmation") { button.text.toString() == "Okay" }
        assertEquals(listOf("9876543210"), backend.callbackRequests)
        assertEquals("We will call you on +91 9876543210",
            view.findViewById<TextView>(R.id.tv_received_msg_sub_header).text.toString())
        // The same button, now reading "Okay", closes the sheet, and after idling no fragment with
        // that tag remains.
        button.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(null, home.supportFragmentManager.findFragmentByTag("CallBackRequestBottomSheet"))
    }
}
