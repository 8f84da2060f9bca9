/*
 * Checks three rules of a student's info tab as seen by a logged-in tutor. The stub backend and
 * the student are fields, so each test's fresh instance gets its own pair, and each test logs the
 * tutor in before opening the tab. tab opens the info tab and sections finds its section list.
 * fields expands one section by tapping its header, then returns that section's nested rows. The
 * tests cover removing a parent through an options dialog and a confirm dialog, downloading a stub
 * file and opening it, and closing the tutor's hint so it stays closed on a new tab.
 */
package app.studentinfo

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.nextStartedWhere
import app.profile.openTab
import app.profile.rows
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The info tab's rules: a parent removed after confirming, an attached file downloaded and opened, the tutor's hint closed for good. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudentInfoRulesTest {

    private val backend = TestBackend.fresh()
    private val student = backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780", null)

    private fun tab() = openTab<StudentInfoFragment>(student, "info")

    private fun StudentInfoFragment.sections() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    private fun StudentInfoFragment.fields(section: Int): List<View> {
        sections().rows()[section].findViewById<View>(R.id.layout_header).performClick()
        return sections().rows()[section].findViewById<RecyclerView>(R.id.recyclerView).rows()
    }

    @Test
    fun aTutorRemovesAParentAfterConfirming() {
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val parent = backend.addUser(AppConstants.ROLE_TYPE.PARENT.value, "Pat Parent", "9012345678", null)
        parent.children.add(student)
        val tab = tab()
        // With a parent linked there are two sections, and the parent is the first row of section
        // 1.
        waitUntil("the sections") { tab.sections().adapter?.itemCount == 2 }
        tab.fields(1)[0].findViewById<View>(R.id.iv_more).performClick()
        // The looper is idled after each tap so that each dialog is showing before getLatestDialog
        // reads it. The option dialog leads to the confirm dialog.
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_option_2).performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_confirm).performClick()
        // The wait is on the stub's own link list, which empties once the delete request has been
        // handled.
        waitUntil("the parent removed") { parent.children.isEmpty() }
        assertTrue(backend.requests().contains("DELETE v2/students/${student.studentId}/parents/${parent.parentId}"))
        // A second info request shows that the tab reloads its sections after the removal.
        waitUntil("the sections again") { backend.requests().count { it.startsWith("GET v2/users/${student.id}/profile/info") } == 2 }
    }

    @Test
    fun anAttachedFileIsDownloadedThenOpened() {
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        // The stub serves these bytes under files/marks.pdf, and the student's Marksheet document
        // points there, which adds the third section that the wait expects.
        backend.files["marks.pdf"] = "%PDF".toByteArray()
        student.documents["Marksheet"] = backend.url() + "files/marks.pdf"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tab = tab()
        waitUntil("the sections") { tab.sections().adapter?.itemCount == 3 }
        val file = tab.fields(2)[0].findViewById<TextView>(R.id.documentUploadButton)
        assertEquals("View file", file.text.toString())
        file.performClick()
        // The view intent is picked out of the started activities by its action. Its pdf type and
        // path ending show that the downloaded file is what opens.
        val open = tab.requireActivity().nextStartedWhere("the file") { it.action == Intent.ACTION_VIEW }.intent
        assertEquals("application/pdf", open.type)
        assertTrue(open.data.toString().endsWith("/marks.pdf"))
    }

    @Test
    fun theTutorsHintStaysClosedOnceClosed() {
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val first = tab()
        waitUntil("the sections") { first.sections().adapter?.itemCount == 2 }
        assertEquals(View.VISIBLE, first.hintLayout?.visibility)
        first.requireView().findViewById<View>(R.id.iv_close_hint).performClick()
        // A second tab, opened after the close tap, has the hint gone, so the closed state
        // outlives the first tab.
        val again = tab()
        waitUntil("the sections again") { again.sections().adapter?.itemCount == 2 }
        assertEquals(View.GONE, again.hintLayout?.visibility)
    }
}
