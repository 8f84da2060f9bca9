package app.wellenia

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.events.CardRefreshEvent
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.base.HomeBaseActivity
import co.classplus.app.ui.common.settings.SettingsActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.iron.psvql.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

/**
 * The home cards, on the student's home as the app opens it after login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class HomeCardsTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.addUser(2, "Sam Student", "9876500001", null)
    }

    private fun cards(json: String) {
        backend.cards[HomeBaseActivity.CARDS_QUERY] = JsonParser.parseString(json)
    }

    private fun content(query: String, json: String) {
        backend.cards[query] = JsonParser.parseString(json)
    }

    private fun home(): StudentHomeActivity =
        Robolectric.buildActivity(StudentHomeActivity::class.java, backend.logIn("9876500001")).setup().get()

    private fun StudentHomeActivity.cardList(): RecyclerView =
        findViewById<View>(R.id.home_cards).findViewById(R.id.recyclerView)

    /** The texts of the views under the view, depth first. */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun StudentHomeActivity.shown(): List<String> {
        ShadowLooper.idleMainLooper()
        return cardList().texts()
    }

    @Test
    fun theHomeShowsItsCardsEachLoadedByItsOwnQueryAndRefreshesThem() {
        cards("""{"cards": [
            {"type": {"name": "ACTION_CAROUSEL"}, "query": "actions", "cacheKey": "a"},
            {"type": {"name": "PURCHASE_COURSE_DESIGN_CARD"}, "query": "courses", "cacheKey": "c"}]}""")
        content("actions", """{"title": "Quick actions", "cards": [{"heading": "Settings",
            "cta": {"text": "Open", "deeplink": {"screen": "SCREEN_SETTINGS"}}}]}""")
        content("courses", """{"title": "Buy a course", "heading": "Physics crash course",
            "cards": [{"heading": "Physics", "subHeading": "12 weeks"}]}""")
        val home = home()
        waitUntil("the cards") { home.shown().containsAll(listOf("Quick actions", "Settings", "Buy a course", "Physics crash course")) }
        val queries = backend.requests().count { it == "POST v2/cards" }
        assertEquals(3, queries)

        (home.application as ClassplusApplication).bus().send(CardRefreshEvent())
        waitUntil("the cards again") { backend.requests().count { it == "POST v2/cards" } == queries + 3 }
        assertTrue(home.shown().contains("Physics crash course"))
    }

    @Test
    fun aCardWhoseContentFailsShowsNothingAndACardsActionOpensItsLink() {
        cards("""{"cards": [
            {"type": {"name": "ACTION_CAROUSEL"}, "query": "actions", "cacheKey": "a"},
            {"type": {"name": "PAYMENT_CAROUSEL_CARDS"}, "query": "payments", "cacheKey": "p"}]}""")
        content("actions", """{"title": "Quick actions", "cards": [{"heading": "Settings",
            "cta": {"text": "Open", "deeplink": {"screen": "SCREEN_SETTINGS"}}}]}""")
        val home = home()
        waitUntil("the cards") { home.shown().contains("Settings") && backend.requests().count { it == "POST v2/cards" } == 3 }
        ShadowLooper.idleMainLooper()
        val failed = home.cardList().getChildAt(1)
        assertEquals(View.GONE, failed.findViewById<View>(R.id.content).visibility)
        assertEquals(View.GONE, failed.findViewById<View>(R.id.shimmer_view_container).visibility)

        val actions = home.cardList().getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView)
        actions.getChildAt(0).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}
