/*
 * Runs Robolectric tests of NoticeHistoryActivity against a fresh BackendStub. A tutor pages
 * through the notices, a student is served the cached endpoint, and with no session the error text
 * shows. Each test counts the rows of rv_notices' adapter and checks which requests reached the
 * backend.
 */
package app.announcement.history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub

/**
 * A batch's announcement history, opened from the overview with the batch's code.
 */
@RunWith(RobolectricTestRunner::class)
class NoticeHistoryTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
    }

    private fun addNotices(count: Int) {
        // 28 - i gives each notice its own day of the month, 27 for the first down to 5 for the
        // twenty-third, so no two notices share a date row.
        for (i in 1..count) backend.addNotice("PHY101", "Notice $i", "Tina Tutor", "2026-02-%02dT10:00:00.000Z".format(28 - i))
    }

    private fun open() = Robolectric.buildActivity(NoticeHistoryActivity::class.java,
        NoticeHistoryActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "PHY101")).setup().get()

    private fun rows(activity: NoticeHistoryActivity) = activity.findViewById<RecyclerView>(R.id.rv_notices).adapter!!.itemCount

    @Test
    fun tutorPagesThroughTheBatchsNoticesTenAtATime() {
        logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        addNotices(23)
        val activity = open()
        // each notice is on its own day, so each has a date row above it
        waitUntil("the first page") { rows(activity) == 20 }
        activity.loadMore()
        waitUntil("the second page") { rows(activity) == 40 }
        activity.loadMore()
        // The third page holds only the last 3 notices, so the count is 40 + 3 × 2 = 46.
        waitUntil("the last page") { rows(activity) == 46 }
        assertFalse(activity.viewModel.hasMore)
        // A loadMore after the last page must not reach the backend, so the request count stays at
        // 3.
        activity.loadMore()
        assertEquals(3, backend.requests().count { it == "GET v2/notices/history" })
    }

    @Test
    fun aStudentReadsTheCachedCopy() {
        logIn(backend, BackendStub.STUDENT, "Sam Student", "9123456780")
        addNotices(2)
        val activity = open()
        // Two notices on different days give 2 + 2 = 4 rows.
        waitUntil("the notices") { rows(activity) == 4 }
        // Only the cached path is requested; the paged history path is never called for a student.
        assertEquals(listOf("GET v2/notices/history/cached"), backend.requests().filter { it.startsWith("GET v2/notices") })
    }

    @Test
    fun withoutASessionTheErrorShows() {
        // No logIn here, so the backend answers without a session.
        addNotices(2)
        val activity = open()
        val error = activity.findViewById<TextView>(R.id.tv_notice_error)
        waitUntil("the error") { error.visibility == View.VISIBLE }
        assertEquals("Unauthorised", error.text.toString())
    }
}
