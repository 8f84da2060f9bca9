/*
 * Follows one student through their own batches tab. The list shows only the batch they belong to,
 * and the join-by-code dialog sends a request that the backend records against the chosen batch.
 * The test also checks the code as it is sent, the toast naming the batch, and that the batch list
 * is fetched again afterwards.
 */
package batchprogress

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.openTab
import app.profile.rows
import app.store.util.dialog.EnterBatchCodeDialog
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A student's own profile, batches tab: the batches they are in, and a request to join one by its code. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class BatchProgressTest {

    @Test
    fun aStudentSeesTheirBatchesAndAsksToJoinOneByCode() {
        val backend = TestBackend.fresh()
        val student = logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        backend.addBatch("Physics XI", "phy11", 1).students.add(student.studentId)
        val maths = backend.addBatch("Maths XII", "mat12", 0)

        val tab = openTab<BatchProgressFragment>(student, "batches")
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_batch_progress)
        waitUntil("the batches") { list.adapter?.itemCount == 1 }
        assertEquals("Physics XI", list.rows()[0].findViewById<TextView>(R.id.tv_batch_name).text.toString())

        // Called directly instead of through a view; idling the main looper then lets the dialog
        // fragment attach so it can be found by its tag.
        tab.onRequestJoinClicked()
        ShadowLooper.idleMainLooper()
        val dialog = tab.childFragmentManager.findFragmentByTag(EnterBatchCodeDialog.TAG) as EnterBatchCodeDialog
        dialog.requireView().findViewById<EditText>(R.id.dialog_input).setText("MAT12")
        dialog.requireView().findViewById<Button>(R.id.dialog_positive).performClick()
        waitUntil("the request") { maths.joinRequests.contains(student.studentId) }
        // The code typed as MAT12 reaches the backend as mat12, so it is lower-cased before
        // sending.
        assertEquals("mat12", backend.lastBody("v2/batches/join").get("batchCode").asString)
        waitUntil("the answer") { ShadowToast.getTextOfLatestToast() == "Request sent to join Maths XII" }
        // At least two fetches of the profile batches are expected: the first load and one after
        // the join request.
        assertTrue(backend.requests().count { it.startsWith("GET v2/users/${student.id}/profile/batches") } >= 2)
    }
}
