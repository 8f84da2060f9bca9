/*
 * Robolectric tests of BatchProgressFragment, the batches tab shown for a student. Each test logs
 * in a role against a fresh stubbed backend and seeds batches. It then drives the tab's options
 * dialogs, the batch picker or the batch code dialog, and checks both the backend's records and
 * the tab's views. The empty state's title and button depend on who is logged in.
 */
package batchprogress

import android.app.Activity
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.nextStarted
import app.profile.openTab
import app.profile.rows
import app.store.util.dialog.EnterBatchCodeDialog
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** The batches tab's rules: a tutor's batch options and adding to batches, codes refused, each role's empty state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class BatchProgressRulesTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own backend and student.
     */
    private val backend = TestBackend.fresh()
    private val student = backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780", null)

    /**
     * Opens the batches tab for the seeded student, whoever is logged in.
     */
    private fun tab() = openTab<BatchProgressFragment>(student, "batches")

    private fun BatchProgressFragment.list() = requireView().findViewById<RecyclerView>(R.id.rv_batch_progress)

    private fun BatchProgressFragment.emptyText(id: Int) = requireView().findViewById<TextView>(id)

    /**
     * Picks an option in the latest dialog, then confirms in the dialog that opens next. Idling
     * the looper between clicks lets that second dialog appear.
     */
    private fun option(id: Int) {
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<TextView>(id).performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_confirm).performClick()
    }

    @Test
    fun aTutorMakesTheStudentInactiveThenRemovesThem() {
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        // The student is put straight into the batch, so the tab starts with one row.
        val batch = backend.addBatch("Physics XI", "phy11", 1).apply { students.add(student.studentId) }
        val tab = tab()
        waitUntil("the batches") { tab.list().adapter?.itemCount == 1 }

        tab.list().rows()[0].findViewById<View>(R.id.iv_batch_options).performClick()
        // Option 2 is expected to mark the student inactive in the batch.
        option(R.id.tv_option_2)
        waitUntil("the student made inactive") { batch.inactiveStudents.contains(student.studentId) }
        waitUntil("the inactive label") { tab.list().rows()[0].findViewById<View>(R.id.tv_batch_inactive).visibility == View.VISIBLE }

        tab.list().rows()[0].findViewById<View>(R.id.iv_batch_options).performClick()
        // Option 3 is expected to take the student out of the batch, leaving the tab empty.
        option(R.id.tv_option_3)
        waitUntil("the empty state") { tab.list().visibility == View.GONE }
        assertEquals(listOf<Int>(), batch.students)
        assertEquals("Sam Student is not added to any batch", tab.emptyText(R.id.empty_batches_title_text).text.toString())
    }

    @Test
    fun aTutorAddsTheStudentToPickedBatches() {
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val batch = backend.addBatch("Physics XI", "phy11", 0)
        // the tutor's phone is in Britain, so a bare number gets Britain's code
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setSimCountryIso("gb")
        val tab = tab()
        waitUntil("the empty state") { tab.list().visibility == View.GONE }
        tab.emptyText(R.id.empty_batches_button).performClick()
        val app = shadowOf(tab.requireActivity())
        // Tapping the empty state's button starts the picker; its intent lists the batches that
        // can be offered.
        val picker = tab.requireActivity().nextStarted(SelectMultiItemActivity::class.java)
        val offered = picker.intent.getParcelableArrayListExtra<BatchBaseModel>("param_selectable_list")!!
        assertEquals(listOf("phy11"), offered.map { it.batchCode })

        val screen = Robolectric.buildActivity(SelectMultiItemActivity::class.java, picker.intent).setup().get()
        val items = screen.findViewById<RecyclerView>(R.id.rv_items)
        // With no window, the list is measured and laid out by hand so its rows are bound.
        items.measure(0, 0); items.layout(0, 0, 1080, 1920)
        assertEquals("Physics XI", items.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_selectable_name).text.toString())
        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<View>(R.id.bt_done).performClick()
        // Hands the picker's result back to the tab's activity, as if the picker had returned.
        app.receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        waitUntil("the student added") { batch.students.contains(student.studentId) }
        // 44 followed by 9123456780, from the country code set above.
        assertEquals("449123456780", backend.lastBody("v2/batches/students").getAsJsonArray("students")[0].asJsonObject.get("mobile").asString)
        waitUntil("the batch listed") { tab.list().adapter?.itemCount == 1 }
    }

    @Test
    fun anEmptyOrUnknownCodeIsRefused() {
        // A different student logs in and opens their own tab, so the title is phrased for "you".
        val me = logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sid Student", "9000000001")
        val tab = openTab<BatchProgressFragment>(me, "batches")
        waitUntil("the empty state") { tab.list().visibility == View.GONE }
        assertEquals("You aren't added to any batch", tab.emptyText(R.id.empty_batches_title_text).text.toString())
        tab.emptyText(R.id.empty_batches_button).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = tab.childFragmentManager.findFragmentByTag(EnterBatchCodeDialog.TAG) as EnterBatchCodeDialog
        // Submitting an empty code is refused before any request is sent, hence no wait.
        dialog.requireView().findViewById<Button>(R.id.dialog_positive).performClick()
        assertEquals("Batch code can't be empty", ShadowToast.getTextOfLatestToast())
        dialog.requireView().findViewById<EditText>(R.id.dialog_input).setText("nope")
        dialog.requireView().findViewById<Button>(R.id.dialog_positive).performClick()
        // The unknown code is refused only after the backend replies, so this waits.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Invalid batch code" }
    }

    @Test
    fun aParentsEmptyStateOffersNoButton() {
        val parent = logIn(backend, AppConstants.ROLE_TYPE.PARENT.value, "Pat Parent", "9012345678")
        // The student is the parent's child, and the tab is opened for the student while the
        // parent is logged in.
        parent.children.add(student)
        val tab = tab()
        waitUntil("the empty state") { tab.list().visibility == View.GONE }
        assertEquals(View.GONE, tab.emptyText(R.id.empty_batches_button).visibility)
    }
}
