/*
 * Checks that the batch overview's actions depend on who is logged in. Each test gets a fresh
 * backend stub in setUp. openAsFaculty then creates a batch owned by another tutor, logs in a
 * second tutor and opens the details screen by batch code. It returns the overview's root view.
 * Tests click action buttons and then check that no screen was started or that the backend saw no
 * archive request. A co-owner's rights come from the coownerSettings JSON stored on the batch.
 */
package app.batch.view

import android.content.Intent
import android.view.View
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.tutor.attendance.AttendanceActivity
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.iron.psvql.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/**
 * Who may do what on the overview: the owner, a co-owner by its rights, and nobody else.
 */
@RunWith(RobolectricTestRunner::class)
class BatchOverviewRulesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        // A new stub per test, so users and recorded requests from one test never reach the next.
        backend = TestBackend.fresh()
    }

    /** A batch of another tutor, with students, seen by a logged-in faculty with those rights. */
    private fun openAsFaculty(coownerSettings: String?, archived: Boolean = false): Pair<BatchDetailsActivity, View> {
        val owner = backend.addUser(BackendStub.TUTOR, "Olga Owner", "9000000001", null)
        // The owner is added before logIn, so the session belongs to the second tutor and not to
        // the batch's owner.
        logIn(backend, BackendStub.TUTOR, "Fred Faculty", "9876543210")
        backend.addBatchDetails("PHY101", "Physics 11", owner.id).apply {
            addProperty("currentStudentsCount", 2)
            addProperty("isArchive", if (archived) 1 else 0)
            coownerSettings?.let { add("coownerSettings", JsonParser.parseString(it)) }
        }
        val activity = Robolectric.buildActivity(BatchDetailsActivity::class.java, Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup().get()
        // The overview fragment is attached only after the batch loads, so the lookup by log tag
        // is polled until it succeeds.
        waitUntil("the overview") { activity.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag()) != null }
        // Every queued start is drained here, so the later checks of nextStartedActivity see only
        // starts caused by the test's own clicks.
        while (shadowOf(activity).nextStartedActivity != null) Unit // the login's own start of the home
        return activity to activity.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag())!!.requireView()
    }

    @Test
    fun aFacultyWithoutRightsOpensNothing() {
        val (activity, root) = openAsFaculty(null)
        root.findViewById<View>(R.id.b_done).performClick()
        root.findViewById<View>(R.id.tv_add_student).performClick()
        root.findViewById<View>(R.id.ctwib_edit_batch_details).performClick()
        // nextStartedActivity removes what it returns, so null here means none of the three clicks
        // started any screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aCoOwnerActsOnlyWithinItsRights() {
        // Only attendancePermission is 1, so adding students must stay closed while marking
        // attendance opens its screen.
        val (activity, root) = openAsFaculty("""{"attendancePermission":1,"studentManagementPermission":0,"batchEditPermission":0}""")
        root.findViewById<View>(R.id.tv_add_student).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        root.findViewById<View>(R.id.b_done).performClick()
        assertEquals(AttendanceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun onlyTheOwnerMayUnarchive() {
        val (_, root) = openAsFaculty(null, archived = true)
        root.findViewById<View>(R.id.b_done).performClick()
        // With archived true the done button is the unarchive action. The absence of the archive
        // POST in the request log shows that a faculty's click sent nothing.
        assertFalse(backend.requests().contains("POST v2/batches/archive"))
    }
}
