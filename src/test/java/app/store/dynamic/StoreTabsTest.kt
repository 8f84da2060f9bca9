/*
 * Checks that a store deep link reaches the home's store tab with the linked tab selected. The
 * stub gets two store tabs. The first has search shown and one course design card, and that card's
 * own query resolves to a heading; the second tab is empty. The router builds the link, the
 * landing screen is run with it, and the intent the landing screen starts is used to build a
 * second home activity. That order matters: fill the stub, log in, build the link, run the landing
 * screen, then build the home from its intent. The texts helper flattens a view tree into every
 * TextView's text for the final check.
 */
package app.store.dynamic

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.deeplink.DeeplinkRouter
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.base.HomeBaseActivity
import co.classplus.app.ui.common.loginV2.LoginLandingActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

/** The store tab of the home: the store's tabs from the backend, each a tab of cards. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StoreTabsTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9876500001", null)
    }

    @Test
    fun theStoreLinkOpensTheHomesStoreTabWithTheLinkedTabSelected() {
        backend.addStoreTab(HomeBaseActivity.STORE_QUERY, "Courses", "store_courses", "c1").showSearch = true
        backend.addStoreTab(HomeBaseActivity.STORE_QUERY, "Free", "store_free", "c2")
        // The card refers to its content by the query "crash", so a second cards entry under that
        // key is needed. Its heading is what the last wait looks for.
        backend.cards["store_courses"] = JsonParser.parseString(
            """{"cards": [{"type": {"name": "PURCHASE_COURSE_DESIGN_CARD"}, "query": "crash", "cacheKey": "c"}]}""")
        backend.cards["crash"] = JsonParser.parseString(
            """{"title": "Buy a course", "heading": "Physics crash course", "cards": [{"heading": "Physics"}]}""")
        backend.cards["store_free"] = JsonParser.parseString("""{"cards": []}""")
        val home = Robolectric.buildActivity(StudentHomeActivity::class.java, backend.logIn("9876500001")).setup().get()

        // The store's link (SCREEN_STORE, with the tab's id) opens the landing screen, which
        // opens the logged-in user's home with the link's extras.
        val link = DeeplinkRouter.buildIntent(home, DeeplinkModel().apply { screen = "SCREEN_STORE"; paramOne = "c2" })!!
        assertEquals(LoginLandingActivity::class.java.name, link.component!!.className)
        val landing = Robolectric.buildActivity(LoginLandingActivity::class.java, link).setup().get()
        val homeIntent: Intent = shadowOf(landing).nextStartedActivity
        val store = Robolectric.buildActivity(StudentHomeActivity::class.java, homeIntent).setup().get()

        // The pager is looked up inside the home_store container, so the count of 2 is the store's
        // pages, one per stub tab.
        val pager = store.findViewById<View>(R.id.home_store).findViewById<ViewPager>(R.id.viewPager)
        waitUntil("the store's tabs") { pager.adapter?.count == 2 }
        val tabs = store.findViewById<TabLayout>(R.id.tabs)
        // With two tabs the strip is visible, unlike the single-tab case, and home_cards stays
        // hidden while the store shows.
        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(listOf("Courses", "Free"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, pager.currentItem)
        assertEquals(View.GONE, store.findViewById<View>(R.id.home_cards).visibility)

        // Moving to page 0 makes the first tab's cards load, and the heading text comes from the
        // "crash" entry.
        pager.currentItem = 0
        waitUntil("the first tab's cards") { pager.texts().contains("Physics crash course") }
    }

    private fun View.texts(): List<String> {
        // The main looper is idled on every call, so posted work such as adapter binding runs
        // before the tree is read. Repeated calls inside waitUntil therefore see fresh text.
        ShadowLooper.idleMainLooper()
        return when (this) {
            is TextView -> listOf(text.toString())
            is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
            else -> emptyList()
        }
    }
}
