/*
 * Robolectric tests of the student's batches screen and its parent variant against the stub
 * backend. setUp adds a student, and home starts the activity with the intent that backend.logIn
 * returns. enterCode drives the join dialog, which lives in the batches fragment's child manager.
 * The tests cover empty, unknown and valid codes, a deeplink that pre-fills the code, search,
 * paging past 20 rows, the empty message and a parent seeing a child's batches.
 */
package app.ui.student.home

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SearchView
import app.deeplink.DeeplinkRouter
import app.store.util.dialog.EnterBatchCodeDialog
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.freeresources.FreeResourcesActivity
import co.classplus.app.ui.parent.home.ParentHomeActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** The student's batches: joining by code, search, paging, free resources and the parent's child. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudentBatchesCasesTest {

    private lateinit var backend: BackendStub
    private lateinit var student: BackendStub.User

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        student = backend.addUser(BackendStub.STUDENT, "Sam Student", "9123456780", null)
    }

    /**
     * The intent from backend.logIn opens the home as it would after that user's login.
     */
    private fun home(): StudentHomeActivity =
        Robolectric.buildActivity(StudentHomeActivity::class.java, backend.logIn("9123456780")).setup().get()

    private fun StudentHomeActivity.list() = findViewById<RecyclerView>(R.id.batches_recycler)

    /**
     * This opens the join dialog, types the code and presses the positive button. It returns the
     * dialog so callers can check whether it is still showing.
     */
    private fun StudentHomeActivity.enterCode(code: String): DialogFragment {
        findViewById<View>(R.id.join_batch_button).performClick()
        // Idling commits the dialog before it is looked up by tag; the idle after the click lets
        // its handling run.
        ShadowLooper.idleMainLooper()
        val dialog = supportFragmentManager.findFragmentByTag(StudentHomeActivity.TAG_BATCHES)!!
            .childFragmentManager.findFragmentByTag(EnterBatchCodeDialog.TAG) as DialogFragment
        dialog.requireView().findViewById<EditText>(R.id.dialog_input).setText(code)
        dialog.requireView().findViewById<Button>(R.id.dialog_positive).performClick()
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test
    fun joiningByCodeSendsTheRequestAndAnUnknownOrEmptyCodeIsRefused() {
        val batch = backend.addBatch("Physics XI", "PHY11", 12)
        val home = home()
        // Waiting for the first list load keeps it apart from the join requests checked below.
        waitUntil("the first load") { backend.requests().contains("GET v2/batches/student") }

        val empty = home.enterCode("")
        // An empty code keeps the dialog added and sends no join request.
        assertTrue(empty.isAdded)
        assertTrue(backend.requests().none { it == "POST v2/batches/join" })
        // The dialog is dismissed and idled so the next enterCode opens it again.
        empty.dismiss()
        ShadowLooper.idleMainLooper()

        home.enterCode("NOPE")
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Invalid batch code" }

        home.enterCode("PHY11")
        waitUntil("the request") { ShadowToast.getTextOfLatestToast() == "Request sent to join Physics XI" }
        // The code is typed as "PHY11" but sent lower-cased as "phy11". The batch then records one
        // join request, from this student.
        assertEquals("phy11", backend.lastBody("v2/batches/join").get("batchCode").asString)
        assertEquals(listOf(student.studentId), batch.joinRequests)
    }

    @Test
    fun aBatchRequestLinkOpensTheStudentsHomeWithTheCodeFilledIn() {
        val batch = backend.addBatch("Physics XI", "PHY11", 12)
        backend.logIn("9123456780")
        // The deeplink is handled from the free resources screen. The activity it starts is then
        // run as the student's home.
        val material = Robolectric.buildActivity(FreeResourcesActivity::class.java).setup().get()
        DeeplinkRouter.handleDeeplink(material, DeeplinkModel().apply { screen = "BATCH_REQUEST"; paramOne = "PHY11" })
        val home = Robolectric.buildActivity(StudentHomeActivity::class.java, shadowOf(material).nextStartedActivity).setup().get()
        // Idling lets the home open the join dialog with the code from the link.
        ShadowLooper.idleMainLooper()
        val dialog = home.supportFragmentManager.findFragmentByTag(StudentHomeActivity.TAG_BATCHES)!!
            .childFragmentManager.findFragmentByTag(EnterBatchCodeDialog.TAG) as DialogFragment
        assertEquals("PHY11", dialog.requireView().findViewById<EditText>(R.id.dialog_input).text.toString())
        dialog.requireView().findViewById<Button>(R.id.dialog_positive).performClick()
        waitUntil("the request") { ShadowToast.getTextOfLatestToast() == "Request sent to join Physics XI" }
        assertEquals(listOf(student.studentId), batch.joinRequests)
    }

    @Test
    fun searchNarrowsTheListAndScrollingLoadsTheNextPage() {
        // The %02d format gives names like "Batch 07", so the search below matches exactly one of
        // the 25 batches, all joined by the student.
        for (i in 1..25) backend.addBatch("Batch %02d".format(i), "B$i", 1).students.add(student.studentId)
        val home = home()
        // The first page holds 20 rows. Scrolling to the last of them, index 19, loads the
        // remaining 5 for 25 in all.
        waitUntil("the first page") { home.list().adapter?.itemCount == 20 }
        home.list().scrollToPosition(19)
        waitUntil("the next page") { home.list().adapter?.itemCount == 25 }
        assertEquals("25 batches", home.findViewById<TextView>(R.id.batch_count_text).text.toString())

        home.findViewById<SearchView>(R.id.search_view).setQuery("Batch 07", false)
        waitUntil("the search") { home.list().adapter?.itemCount == 1 }
        // Idling lets the filtered row be laid out before its name is read.
        ShadowLooper.idleMainLooper()
        assertEquals("Batch 07", home.list().getChildAt(0).findViewById<TextView>(R.id.tv_batch_name).text.toString())
    }

    @Test
    fun noBatchesShowsTheEmptyMessageAndFreeResourcesOpen() {
        val home = home()
        waitUntil("the first load") { backend.requests().contains("GET v2/batches/student") }
        val empty = home.findViewById<TextView>(R.id.tv_empty_message)
        // With no batches, the empty message appears after the load and the free resources entry
        // still opens its screen.
        waitUntil("the empty message") { empty.visibility == View.VISIBLE }
        assertEquals("No batches to display", empty.text.toString())
        home.findViewById<View>(R.id.free_resources_view).performClick()
        assertEquals(FreeResourcesActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun aParentSeesTheFirstChildsBatches() {
        val parent = backend.addUser(BackendStub.PARENT, "Pat Parent", "9012345678", null)
        // The parent has one child. The child has joined only the Physics batch, and Chemistry is
        // not joined.
        parent.children.add(student)
        backend.addBatch("Physics XI", "PHY11", 12).students.add(student.studentId)
        backend.addBatch("Chemistry XI", "CHE11", 3)
        val home = Robolectric.buildActivity(ParentHomeActivity::class.java, backend.logIn("9012345678")).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.batches_recycler)
        // Only the child's one batch is listed, loaded through the same student batches request.
        waitUntil("the child's batches") { list.adapter?.itemCount == 1 }
        ShadowLooper.idleMainLooper()
        assertEquals("Physics XI", list.getChildAt(0).findViewById<TextView>(R.id.tv_batch_name).text.toString())
        assertTrue(backend.requests().contains("GET v2/batches/student"))
    }
}
