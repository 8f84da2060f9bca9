/*
 * Follows a student from the home's store tab into the course listing, then through its tabs, its
 * search and its survey. The stub is seeded first with a store tab that shows search and has the
 * kids category, two listing tabs, two kids courses and a published survey for the store screen.
 * The test clicks through the home and builds the listing from the intent the home started. It
 * reads the course list from the pager's child fragment, then builds the survey activity from the
 * intent the listing started.
 */
package app.videostore

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.store.coursetab.StoreCoursesFragment
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.base.HomeBaseActivity
import co.classplus.app.ui.common.surveymonkey.SMSurveyActivity
import co.classplus.app.ui.common.videostore.courseListing.CourseListingActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import f.u.a.g.c_2
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/**
 * The video store, as a store tab's search opens it: its tabs of courses, the search of the
 * shown tab, and the store's survey.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class VideoStoreTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        c_2.reset()
        backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9876500001", null)
    }

    /**
     * Every course costs 100 and belongs to the named tab category; the function returns add's
     * result, which callers ignore.
     */
    private fun course(id: Int, name: String, tab: String) = backend.courses.add(BackendStub.Course().also {
        it.id = id; it.name = name; it.price = 100f; it.tabCategory = tab
    })

    @Test
    fun aStoreTabsSearchOpensTheVideoStoreOnItsTabWhoseSearchFiltersAndItsSurveyShows() {
        // The last argument, kids, is the category the listing later opens on, which is why the
        // pager's current item is 1, the Kids tab.
        backend.addStoreTab(HomeBaseActivity.STORE_QUERY, "Courses", "store_courses", "kids").showSearch = true
        // The store tab's own cards query answers with an empty list, so the tab has no card
        // content around its search.
        backend.cards["store_courses"] = JsonParser.parseString("""{"cards": []}""")
        backend.addVideoStoreTab("All", "all")
        backend.addVideoStoreTab("Kids", "kids")
        course(7, "Drawing", "kids")
        course(8, "Chess", "kids")
        backend.addSurvey(VideoStorePresenter.SURVEY_ENTITY, "SCREEN_STORE", "store-survey")
        c_2.publish("store-survey", "<p>How was the store?</p>", false)

        val home = Robolectric.buildActivity(StudentHomeActivity::class.java, backend.logIn("9876500001")).setup().get()
        home.findViewById<View>(R.id.store_tab_button).performClick()
        // The search overlay button shows only once the store tab has loaded, so the test polls
        // for it before clicking.
        waitUntil("the store tab's search") {
            home.findViewById<View>(R.id.home_store).findViewById<View>(R.id.searchOverlayButton)?.visibility == View.VISIBLE
        }
        home.findViewById<View>(R.id.home_store).findViewById<View>(R.id.searchOverlayButton).performClick()
        val opened: Intent = shadowOf(home).nextStartedActivity
        assertEquals(CourseListingActivity::class.java.name, opened.component!!.className)

        val listing = Robolectric.buildActivity(CourseListingActivity::class.java, opened).setup().get()
        val pager = listing.findViewById<ViewPager>(R.id.view_pager_video_store)
        waitUntil("the store's tabs") { pager.adapter?.count == 2 }
        val tabs = listing.findViewById<TabLayout>(R.id.tab_layout_video_store)
        assertEquals(listOf("All", "Kids"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, pager.currentItem)

        // TAG_STORE finds the store fragment, and the pager's pages live in that fragment's child
        // fragment manager.
        val store = listing.supportFragmentManager.findFragmentByTag(CourseListingActivity.TAG_STORE)!!
        // The lambda looks the page up afresh on each call, because the page fragment may not
        // exist yet while the test waits. The tag follows FragmentPagerAdapter's
        // "android:switcher:<pager id>:<position>" form, here for position 1.
        val courses = {
            (store.childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:1") as? StoreCoursesFragment)
                ?.view?.findViewById<RecyclerView>(R.id.rv_courses)
        }
        waitUntil("the tab's courses") { courses()?.adapter?.itemCount == 2 }
        // The search view is expanded and "che" is typed without submitting. Of the two kids
        // courses only Chess matches, which leaves one item.
        listing.findViewById<SearchView>(R.id.search_view).apply { isIconified = false; setQuery("che", false) }
        waitUntil("the search result") { courses()?.adapter?.itemCount == 1 }
        // The search term reaches the backend as the search parameter of the courses request.
        assertEquals("che", backend.lastQuery("v2/course/store/courses")["search"])

        // The listing starts the survey by itself, so the test polls for a started intent instead
        // of clicking anything.
        waitUntil("the survey") { shadowOf(listing).peekNextStartedActivity() != null }
        val survey = shadowOf(listing).nextStartedActivity
        assertEquals(SMSurveyActivity::class.java.name, survey.component!!.className)
        assertEquals("store-survey", survey.getStringExtra("PARAM_SURVEY_MONKEY_HASH"))
        val shown = Robolectric.buildActivity(SMSurveyActivity::class.java, survey).setup().get()
        // The published page's paragraph markup is gone from the shown text, leaving the plain
        // question.
        assertEquals("How was the store?", (ClassplusApplication.surveyFragment!!.view as TextView).text.toString())
        assertEquals(false, shown.isFinishing)
    }
}
