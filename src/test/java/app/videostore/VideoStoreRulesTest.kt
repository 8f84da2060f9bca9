/*
 * Covers the course listing's edge cases for a logged-in student: a store with no tabs, a survey
 * that must not open, and a tab load the backend refuses. openListing sets up the student home
 * first and then launches the listing directly on the "all" category. Survey fixtures are
 * registered and published before the listing opens, because the listing checks for its survey
 * while it loads.
 */
package app.videostore

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.common.videostore.courseListing.CourseListingActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import f.u.a.g.c_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/** The video store's rules: no tabs, a failed load, a closed survey. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class VideoStoreRulesTest {

    /**
     * Fresh per test; setUp also resets c_2 before any test publishes through it.
     */
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        c_2.reset()
        backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9876500001", null)
    }

    /** The course list as a course list link (COURSE_LIST) opens it, once logged in. */
    private fun openListing(): CourseListingActivity {
        // The home activity is set up but not kept; the listing is a separate activity launched
        // with only the tab category extra.
        Robolectric.buildActivity(StudentHomeActivity::class.java, backend.logIn("9876500001")).setup()
        return Robolectric.buildActivity(CourseListingActivity::class.java,
            Intent().putExtra(CourseListingActivity.PARAM_TAB_CATEGORY_ID, "all")).setup().get()
    }

    @Test
    fun aStoreWithoutTabsShowsNoContentAndAClosedSurveyDoesNotOpen() {
        // The survey is registered under the presenter's survey entity and screen with the hash
        // "closed", which is then published with true. VideoStoreTest makes the same call with
        // false, and there the survey opens.
        backend.addSurvey(VideoStorePresenter.SURVEY_ENTITY, VideoStorePresenter.SURVEY_SCREEN, "closed")
        c_2.publish("closed", "<p>Closed</p>", true)
        val listing = openListing()
        waitUntil("the empty store") { listing.findViewById<View>(R.id.ll_no_content).visibility == View.VISIBLE }
        assertEquals(View.GONE, listing.findViewById<View>(R.id.tab_layout_video_store).visibility)
        // Two survey hash requests must happen before the test can decide that nothing opened. The
        // pause and the wait on surveyFragment give the second answer time to settle before the
        // test checks that no activity was started.
        waitUntil("both survey checks") { backend.requests().count { it == "GET v2/surveys/hash" } == 2 }
        Thread.sleep(300)
        waitUntil("the survey's answer") { ClassplusApplication.surveyFragment == null }
        assertNull(shadowOf(listing).peekNextStartedActivity())
    }

    @Test
    fun aFailedLoadShowsTheNoConnectionViewWithTheServersMessage() {
        // Listing this request in down makes the stub fail the tabs load. The listing then shows
        // the server's message in the no-connection view and hides the pager.
        backend.down.add("GET v2/course/store/tabs")
        val listing = openListing()
        waitUntil("the no-connection view") { listing.findViewById<View>(R.id.ll_no_connection).visibility == View.VISIBLE }
        assertEquals("Service unavailable, try again later",
            listing.findViewById<TextView>(R.id.tv_no_connection_msg).text.toString())
        assertEquals(View.GONE, listing.findViewById<View>(R.id.view_pager_video_store).visibility)
    }
}
