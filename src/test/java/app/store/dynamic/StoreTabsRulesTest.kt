/*
 * Drives the home screen's store tab against a stubbed backend that has one store tab, and that
 * tab's card list is empty. Before each test, setUp builds a fresh stub, adds a student and adds
 * the single "Courses" tab with its empty cards. openStore then builds the logged-in home and taps
 * the store button, so all stub data must be in place before it is called. One test makes the tabs
 * request fail to reach the retry view, then retries; the other checks the single-tab layout and
 * the way back home.
 */
package app.store.dynamic

import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.base.HomeBaseActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/** The store tab's rules: a failed load shows the retry view, one tab hides the strip. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StoreTabsRulesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9876500001", null)
        backend.addStoreTab(HomeBaseActivity.STORE_QUERY, "Courses", "store_courses", "c1")
        // The tab's cache key maps to an empty card list, so the tab's content loads with no cards
        // to show.
        backend.cards["store_courses"] = JsonParser.parseString("""{"cards": []}""")
    }

    private fun openStore(): StudentHomeActivity {
        val home = Robolectric.buildActivity(StudentHomeActivity::class.java, backend.logIn("9876500001")).setup().get()
        home.findViewById<Button>(R.id.store_tab_button).performClick()
        return home
    }

    @Test
    fun aFailedLoadShowsTheRetryViewAndRetryLoadsTheTabs() {
        // The tabs request is marked as down before the store opens, so the first load fails, and
        // that failure is what brings up the retry view and the offline button.
        backend.down.add("GET v2/store/tabs")
        val home = openStore()
        val retry = home.findViewById<View>(R.id.ll_retry_layout)
        waitUntil("the retry view") { retry.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.b_offline).visibility)

        // The down list is cleared before the retry tap, so the retry's request gets a normal
        // answer. The pager reaching one page and the retry view going gone show that the reload
        // replaced the error state.
        backend.down.clear()
        home.findViewById<View>(R.id.b_retry).performClick()
        val pager = home.findViewById<ViewPager>(R.id.viewPager)
        waitUntil("the tabs") { pager.adapter?.count == 1 }
        assertEquals(View.GONE, retry.visibility)
    }

    @Test
    fun oneTabHidesTheStripAndTheButtonGoesBackHome() {
        val home = openStore()
        waitUntil("the tab") { home.findViewById<ViewPager>(R.id.viewPager).adapter?.count == 1 }
        assertEquals(View.GONE, home.findViewById<View>(R.id.tabs).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.home_store).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_batches).visibility)

        // A second tap on the store button while the store shows goes back to batches. The count
        // of exactly one tabs request shows that neither this tap nor the earlier load fetched the
        // tabs twice.
        home.findViewById<Button>(R.id.store_tab_button).performClick()
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_store).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.home_batches).visibility)
        assertEquals(1, backend.requests().count { it == "GET v2/store/tabs" })
    }
}
