/*
 * Covers the tests tab's rules for students and tutors against the test backend. asStudent creates
 * an owner tutor, logs in a student and builds the batch. It then lets the caller add tests, opens
 * the student batch screen and drains earlier activity starts. Tutor tests log in first, build the
 * batch and call openTests themselves. Row 0 of the list is a header, so the first test sits at
 * position 1, and attemptFirstTest clicks that row's attempt button. Starts and toasts are read
 * through Robolectric shadows after each tap.
 */
package app.batch.test.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.classplus.app.ui.student.cms.instructions.InstructionsActivity
import co.classplus.app.ui.student.peerchallenge.PeerChallengeWebViewActivity
import co.classplus.app.ui.student.testdetails.StudentTestPerformanceActivity
import co.classplus.app.ui.student.testdetails.givetest.WebTestActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/**
 * The tests tab's rules: a student attempts a test through its link (instructions or the web test),
 * opens a past test's performance, or a peer challenge with the session's hash; a co-owner without
 * the test right is refused; a batch without students asks for them; search; a failed load.
 */
@RunWith(RobolectricTestRunner::class)
class BatchTestsRulesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
    }

    /**
     * The same batch the attendance rules use, but listing only the TESTS tab; students defaults
     * to 3, and coownerSettings is parsed into the batch when given.
     */
    private fun batch(ownerId: Int, students: Int = 3, coownerSettings: String? = null) {
        val b = backend.addBatchDetails("PHY101", "Physics 11", ownerId)
        b.addProperty("currentStudentsCount", students)
        coownerSettings?.let { b.add("coownerSettings", JsonParser.parseString(it)) }
        backend.batchTabs["PHY101"] = listOf("TESTS")
    }

    /**
     * tests runs after batch so the tests go into an existing PHY101, and before openTests so the
     * first load sees them.
     */
    private fun asStudent(tests: () -> Unit): BatchDetailsTestsFragment {
        val owner = backend.addUser(AppConstants.ROLE_TYPE.TUTOR.value, "Olga Owner", "9000000001", null)
        logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        batch(owner.id)
        tests()
        return openTests(backend, StudentBatchDetailsActivity::class.java).also { drainStarted(it) }
    }

    private fun drainStarted(fragment: BatchDetailsTestsFragment) {
        // nextStartedActivity pops one start per call, so the loop ends with the queue empty and
        // later checks see only starts caused by taps.
        while (shadowOf(fragment.requireActivity()).nextStartedActivity != null) { /* earlier screens */ }
    }

    private fun attemptFirstTest(fragment: BatchDetailsTestsFragment) {
        val row = fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_tests)
            .findViewHolderForAdapterPosition(1)!!.itemView
        row.findViewById<Button>(R.id.btnAttemptTest).performClick()
    }

    @Test
    fun aStudentAttemptsANativeTestThroughItsInstructions() {
        val fragment = asStudent {
            backend.addTest("PHY101", "Optics quiz", 1, 1, "Olga Owner", "2026-03-02T10:00:00.000Z", "").apply {
                // numberOfAttempts 2 shows as 2 attempts left, and a native testLink with testId
                // t-9 leads to InstructionsActivity carrying that id.
                addProperty("numberOfAttempts", 2)
                add("testLink", JsonParser.parseString("""{"isNative":1,"testId":"t-9","cmsAccessToken":"abc"}"""))
            }
        }
        val row = rows(fragment, 2).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("* 2 attempts left", row.findViewById<TextView>(R.id.tvAttemptsLeft).text.toString())
        assertEquals("Attempt test", row.findViewById<Button>(R.id.btnAttemptTest).text.toString())
        attemptFirstTest(fragment)
        // The start is awaited rather than read at once, as it may come after the tap returns.
        waitUntil("the instructions") { shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null }
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(InstructionsActivity::class.java.name, started.component!!.className)
        assertEquals("t-9", started.getStringExtra("PARAM_TEST_ID"))
    }

    @Test
    fun aWebLinkOpensTheWebTestAndAPastTestItsPerformance() {
        val fragment = asStudent {
            backend.addTest("PHY101", "Optics quiz", 1, 1, "Olga Owner", "2026-03-02T10:00:00.000Z", "").apply {
                // numberOfAttempts -1 with a web testLink: the attempt opens WebTestActivity with
                // the link's url.
                addProperty("numberOfAttempts", -1)
                add("testLink", JsonParser.parseString("""{"onlineTestType":2,"url":"http://127.0.0.1/t"}"""))
            }
            backend.addTest("PHY101", "Waves", 2, 2, "Olga Owner", "2026-02-20T09:30:00.000Z", "")
        }
        // Four rows: two headers and the two tests; position 3 is Waves, whose tap opens its
        // performance.
        rows(fragment, 4)
        attemptFirstTest(fragment)
        waitUntil("the web test") { shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null }
        val web = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(WebTestActivity::class.java.name, web.component!!.className)
        assertEquals("http://127.0.0.1/t", web.getStringExtra(WebTestActivity.PARAM_URL))

        rows(fragment, 4).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val performance = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(StudentTestPerformanceActivity::class.java.name, performance.component!!.className)
    }

    @Test
    fun aStudentsPeerChallengeOpensWithTheSessionsHashInItsLink() {
        val fragment = asStudent {
            backend.addTest("PHY101", "Optics quiz", 1, 1, "Olga Owner", "2026-03-02T10:00:00.000Z", "").apply {
                addProperty("peerEnabledForOrg", true)
                // With peerEnabledForOrg true, the attempt follows attemptDeeplink, and the {hash}
                // in its url is replaced by the session's access token.
                add("attemptDeeplink", JsonParser.parseString("""{"screen":"UTIL_WEBVIEW","paramOne":"http://127.0.0.1/peer?h={hash}"}"""))
            }
        }
        rows(fragment, 2)
        attemptFirstTest(fragment)
        val peer = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(PeerChallengeWebViewActivity::class.java.name, peer.component!!.className)
        val token = ClassplusApplication.instance.appComponent.dataManager().accessToken
        assertEquals("http://127.0.0.1/peer?h=$token", peer.getStringExtra("PARAM_URL"))
    }

    @Test
    fun aCoOwnerWithoutTheTestRightIsRefused() {
        val me = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Fred Faculty", "9876543210")
        val owner = backend.addUser(AppConstants.ROLE_TYPE.TUTOR.value, "Olga Owner", "9000000001", null)
        // me is logged in but the batch belongs to another tutor with testPermission 0, so tapping
        // the test row shows a toast and the assign button starts nothing.
        batch(owner.id, coownerSettings = """{"testPermission":0}""")
        backend.addTest("PHY101", "Optics quiz", 1, 1, me.name, "2026-03-02T10:00:00.000Z", "")
        val fragment = openTests(backend)
        drainStarted(fragment)
        rows(fragment, 2).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Faculty can't do this, ask the institute's owner", ShadowToast.getTextOfLatestToast())
        fragment.requireView().findViewById<Button>(R.id.btn_assign_test).performClick()
        assertNull(shadowOf(fragment.requireActivity()).nextStartedActivity)
    }

    @Test
    fun withNoStudentsTheOwnerIsAskedToAddThem() {
        val me = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        batch(me.id, students = 0)
        val fragment = openTests(backend)
        // With no tests the empty state shows, and its add button checks the student count: 0
        // brings up the No students added dialog instead of starting a screen.
        waitUntil("the empty state") { fragment.requireView().findViewById<View>(R.id.ll_no_tests).visibility == View.VISIBLE }
        drainStarted(fragment)
        fragment.requireView().findViewById<Button>(R.id.btn_add_test).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("No students added", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        assertNull(shadowOf(fragment.requireActivity()).nextStartedActivity)
    }

    @Test
    fun aSearchListsTheMatchingTests() {
        val me = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        batch(me.id)
        backend.addTest("PHY101", "Optics quiz", 1, 1, me.name, "2026-03-02T10:00:00.000Z", "")
        backend.addTest("PHY101", "Waves", 2, 2, me.name, "2026-02-20T09:30:00.000Z", "")
        val fragment = openTests(backend)
        rows(fragment, 4)
        // Typing wav reloads the list with a search query; two rows remain, a header and Waves.
        fragment.requireView().findViewById<SearchView>(R.id.search_view).setQuery("wav", false)
        val list = rows(fragment, 2)
        assertEquals("Waves", text(list, 1, R.id.tv_test_name))
        assertEquals("wav", backend.lastQuery("v2/batches/tests")["search"])
    }

    @Test
    fun aFailedLoadStopsTheSpinnerAndListsNothing() {
        val me = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        batch(me.id)
        backend.addTest("PHY101", "Optics quiz", 1, 1, me.name, "2026-03-02T10:00:00.000Z", "")
        // Listing this request in down makes the backend fail it.
        backend.down.add("GET v2/batches/tests")
        val fragment = openTests(backend)
        // The fragment's root is a SwipeRefreshLayout; its refreshing flag shows when the failed
        // load has finished.
        val root = fragment.requireView() as androidx.swiperefreshlayout.widget.SwipeRefreshLayout
        // Both conditions are needed: the request must have been made and the spinner stopped
        // after it, before the empty list is checked.
        waitUntil("the failed load") { backend.requests().contains("GET v2/batches/tests") && !root.isRefreshing }
        assertEquals(0, rows(fragment, 0).adapter!!.itemCount)
    }
}
