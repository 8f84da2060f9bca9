/*
 * Robolectric tests of a store tab's course list. setUp logs a fresh student in. Each test seeds
 * courses, and open declares one "all" tab with optional filters, starts the home screen and then
 * CourseListingActivity, and polls until the pager's first fragment has a view. The tests check
 * that the list excludes other tabs' courses, filtering, search combined with a filter, paging on
 * scroll to the end, and that a reload with no network shows the no-connection view without
 * calling the backend.
 */
package app.store.coursetab

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.classplus.app.ui.common.videostore.courseListing.CourseListingActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

/**
 * A store tab's courses, in the video store the app opens as a course list link does
 * (CourseListingActivity with the tab's category), once logged in.
 */
@RunWith(RobolectricTestRunner::class)
class StoreCoursesFragmentTest {

    private lateinit var backend: BackendStub
    private lateinit var home: Intent

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        home = backend.logIn(BackendStub.STUDENT, "9123456780")
    }

    /**
     * This adds the course to the backend and returns it. tab defaults to "all", and a null filter
     * leaves filterIds empty.
     */
    private fun course(id: Int, name: String, price: Float, tab: String = "all", filter: Int? = null) =
        BackendStub.Course().also {
            it.id = id; it.name = name; it.price = price; it.tabCategory = tab
            filter?.let { f -> it.filterIds.add(f) }
            backend.courses.add(it)
        }

    /** The store with one tab, "All", offering those filters (id to name); gives the tab once it shows. */
    private fun open(vararg filters: Pair<Int, String>): StoreCoursesFragment {
        // The tab's JSON gets a "filters" array of id and name objects, in the order given;
        // applyFirstFilter ticks the first.
        backend.addVideoStoreTab("All", "all").add("filters", JsonArray().apply {
            filters.forEach { (id, name) -> add(JsonObject().apply { addProperty("id", id); addProperty("name", name) }) }
        })
        // The home screen is set up with the login's intent before the listing opens on category
        // "all".
        Robolectric.buildActivity(StudentHomeActivity::class.java, home).setup()
        val listing = Robolectric.buildActivity(CourseListingActivity::class.java,
            Intent().putExtra(CourseListingActivity.PARAM_TAB_CATEGORY_ID, "all")).setup().get()
        val pager = listing.findViewById<ViewPager>(R.id.view_pager_video_store)
        val store = listing.supportFragmentManager.findFragmentByTag(CourseListingActivity.TAG_STORE)!!
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 0 is the one tab. The lambda is re-read on each poll.
        val tab = { store.childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:0") as? StoreCoursesFragment }
        waitUntil("the store's tab") { tab()?.view != null }
        return tab()!!
    }

    private fun StoreCoursesFragment.find(id: Int) = requireView().findViewById<View>(id)

    /** Ticks the sheet's first filter and applies it. */
    private fun StoreCoursesFragment.applyFirstFilter() {
        find(R.id.iv_filter).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // The checkbox sits inside the first row of ll_filters; the !! fails if the sheet lacks
        // the view.
        sheet.findViewById<LinearLayout>(R.id.ll_filters)!!.getChildAt(0).findViewById<CheckBox>(R.id.cb_filter).isChecked = true
        sheet.findViewById<Button>(R.id.btn_apply_filter)!!.performClick()
    }

    private fun StoreCoursesFragment.list() = requireView().findViewById<RecyclerView>(R.id.rv_courses)

    private fun StoreCoursesFragment.titles(): List<String> {
        val list = list()
        // measure(0, 0) measures both ways as UNSPECIFIED. The layout then gives the list 20000
        // pixels, so every loaded row becomes a child.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    @Test
    fun tabListsItsCoursesAndACourseOpensItsDetails() {
        course(7, "Physics", 500f)
        course(8, "Chemistry", 400f)
        course(9, "Drawing", 100f, tab = "kids")
        val tab = open()
        // Course 9 belongs to the "kids" tab, so the "all" tab holds 2.
        waitUntil("the courses") { tab.list().adapter?.itemCount == 2 }

        assertEquals("2 COURSES", (tab.find(R.id.tv_course_count) as TextView).text.toString())
        assertEquals(listOf("Physics", "Chemistry"), tab.titles())
        // The click goes to the row's rv_main, and the details screen gets course 7's id and name.
        tab.list().getChildAt(0).findViewById<View>(R.id.rv_main).performClick()
        val opened = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(7, opened.getIntExtra("PARAM_COURSE_ID", -1))
        assertEquals("Physics", opened.getStringExtra("PARAM_COURSE_NAME"))
    }

    @Test
    fun appliedFilterReloadsOnlyMatchingCoursesAndShowsTheDot() {
        course(7, "Physics", 500f, filter = 3)
        course(8, "Chemistry", 400f)
        val tab = open(3 to "Science")
        waitUntil("the courses") { tab.list().adapter?.itemCount == 2 }

        // Only Physics carries filter 3, so the reload narrows the list from 2 to 1.
        tab.applyFirstFilter()
        waitUntil("the filtered list") { tab.list().adapter?.itemCount == 1 }
        assertEquals(listOf("Physics"), tab.titles())
        // dot_view shows that a filter is applied.
        assertEquals(View.VISIBLE, tab.find(R.id.dot_view).visibility)
    }

    @Test
    fun aSearchKeepsTheAppliedFilter() {
        course(7, "Physics", 500f, filter = 3)
        course(8, "Biology", 300f, filter = 3)
        course(9, "Chemistry", 400f)
        val tab = open(3 to "Science")
        waitUntil("the courses") { tab.list().adapter?.itemCount == 3 }
        tab.applyFirstFilter()
        waitUntil("the filtered list") { tab.list().adapter?.itemCount == 2 }

        // Physics and Chemistry hold an "s", and only Physics is in Science
        tab.requireActivity().findViewById<SearchView>(R.id.search_view).apply { isIconified = false; setQuery("s", false) }
        // Biology matches the filter but not the query, and Chemistry matches the query but not
        // the filter.
        waitUntil("the searched list") { tab.list().adapter?.itemCount == 1 }
        assertEquals(listOf("Physics"), tab.titles())
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        (1..25).forEach { course(it, "Course $it", it.toFloat()) }
        val tab = open()
        waitUntil("the first page") { tab.list().adapter?.itemCount == 20 }

        // It scrolls to the last loaded row, and titles() then forces the layout the scroll needs
        // before the next page is fetched. The header shows the total of 25 after that.
        tab.list().scrollToPosition(19)
        tab.titles()
        waitUntil("the next page") { tab.list().adapter?.itemCount == 25 }
        assertEquals("25 COURSES", (tab.find(R.id.tv_course_count) as TextView).text.toString())
    }

    @Test
    fun withoutAConnectionAReloadShowsTheNoConnectionView() {
        course(7, "Physics", 500f)
        val tab = open()
        waitUntil("the courses") { tab.list().adapter?.itemCount == 1 }
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the app sees itself as offline when the query triggers a reload.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tab.requireActivity().findViewById<SearchView>(R.id.search_view).apply { isIconified = false; setQuery("phy", false) }

        waitUntil("the no-connection view") { tab.find(R.id.ll_no_connection).visibility == View.VISIBLE }
        assertEquals("No internet connection. Connect and try again.",
            (tab.find(R.id.tv_no_connection_msg) as TextView).text.toString())
        // Only the first load reached the backend; the search reload stopped before sending.
        assertEquals(1, backend.requests().count { it == "GET v2/course/store/courses" })
    }
}
