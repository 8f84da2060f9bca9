/*
 * Robolectric tests of the student home's card list against a stubbed backend. The backend holds
 * the list of cards under HomeBaseActivity.CARDS_QUERY and each card's content under that card's
 * own query. A test stores both before launching the home, because the activity starts loading
 * while it is set up. It then reads the texts drawn in the card RecyclerView, or counts the "POST
 * v2/cards" entries in the backend's request log.
 */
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

    /**
     * Replaced before every test by setUp, so stored cards and logged requests never carry over
     * from one test to the next.
     */
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        // The student the home logs in as; the phone number must match the one home() passes to
        // logIn.
        backend.addUser(BackendStub.STUDENT, "Sam Student", "9876500001", null)
    }

    /**
     * Stores the home's list of cards; each entry's "query" field names the key its content is
     * looked up under.
     */
    private fun cards(json: String) {
        backend.cards[HomeBaseActivity.CARDS_QUERY] = JsonParser.parseString(json)
    }

    /**
     * Stores one card's content under the query a card entry names; a query left without content
     * is how the failure test makes a card's load fail.
     */
    private fun content(query: String, json: String) {
        backend.cards[query] = JsonParser.parseString(json)
    }

    /**
     * setup() drives the activity through create, start and resume, so the cards and their content
     * must already be stored when this is called.
     */
    private fun home(): StudentHomeActivity =
        Robolectric.buildActivity(StudentHomeActivity::class.java, backend.logIn("9876500001")).setup().get()

    /**
     * The card list is the RecyclerView nested inside the home_cards view, not a direct child of
     * the activity's layout.
     */
    private fun StudentHomeActivity.cardList(): RecyclerView =
        findViewById<View>(R.id.home_cards).findViewById(R.id.recyclerView)

    /** The texts of the views under the view, depth first. */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Idling the main looper first runs any posted loads and binds, so the texts reflect the
     * latest content rather than a stale frame.
     */
    private fun StudentHomeActivity.shown(): List<String> {
        ShadowLooper.idleMainLooper()
        return cardList().texts()
    }

    @Test
    fun theHomeShowsItsCardsEachLoadedByItsOwnQueryAndRefreshesThem() {
        // Two cards, each pointing at its own content query.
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
        // 3 requests: one for the list plus one for each of the two cards.
        assertEquals(3, queries)

        (home.application as ClassplusApplication).bus().send(CardRefreshEvent())
        waitUntil("the cards again") { backend.requests().count { it == "POST v2/cards" } == queries + 3 }
        // The refreshed content must be drawn again, not just fetched.
        waitUntil("the refreshed cards") { home.shown().contains("Physics crash course") }
    }

    @Test
    fun aHomeDrawsEachTypeOfCardFromItsContentAndLoadsEachCardAsItScrollsIntoView() {
        // 86,400,000 ms is one day, so the live class is scheduled a day ahead.
        val soon = System.currentTimeMillis() + 86_400_000
        // type to its content, and the texts it shows from it
        val types = listOf(
            Triple("CAROUSEL_CARDS_WITH_TEXT_1", """{"title": "Carousel", "cards": [{"heading": "Card one", "subHeading": "First card"}]}""", listOf("Carousel", "Card one", "First card")),
            Triple("CAROUSEL_CARDS_WITH_TEXT_2", """{"title": "Text carousel", "cards": [{"heading": "Notes", "subHeading": "Chapter 2"}]}""", listOf("Text carousel", "Notes", "Chapter 2")),
            Triple("CAROUSEL_CARDS_WITH_TEXT_3", """{"title": "Join requests", "heading": "Requests", "description": "Accept or reject", "cards": [{"heading": "Asha", "subHeading": "wants to join"}]}""", listOf("Join requests", "Requests", "Accept or reject", "Asha", "wants to join")),
            Triple("CAROUSEL_EVENTS", """{"title": "Events", "cards": [{"heading": "Parent meeting", "subHeading": "Friday"}]}""", listOf("Events", "Parent meeting", "Friday")),
            Triple("CONTENT_CAROUSEL", """{"title": "Content", "images": [{"heading": "New notes", "cta": {"text": "Read"}}]}""", listOf("Content", "New notes", "Read")),
            Triple("BANNER_CAROUSEL", """{"title": "Banners", "images": [{"heading": "Summer offer", "cta": {"text": "Grab"}}]}""", listOf("Banners", "Summer offer", "Grab")),
            Triple("ACTION_CAROUSEL", """{"title": "Quick actions", "cards": [{"heading": "Settings"}]}""", listOf("Quick actions", "Settings")),
            Triple("PAYMENT_CAROUSEL_CARDS", """{"title": "Payments", "cta": {"text": "Pay now"}, "items": [{"heading": "Term fee", "subHeading": "Due soon", "footer": {"heading1": "Rs 500"}}]}""", listOf("Payments", "Pay now", "Term fee", "Due soon", "Rs 500")),
            Triple("PURCHASE_COURSE_DESIGN_CARD", """{"title": "Buy a course", "heading": "Physics crash course", "cards": [{"heading": "Physics"}]}""", listOf("Buy a course", "Physics crash course")),
            Triple("ONBOARDING_PROGESS", """{"title": "Get started", "heading": "Set up your class", "progess": 40, "contents": [{"heading": "Add a photo", "description": "So students know you"}]}""", listOf("Get started", "Set up your class", "Add a photo", "So students know you")),
            Triple("SHARE_APP_NEW", """{"title": "Share", "heading": "Invite friends", "subHeading": "Learn together", "emblem1": {"text": "Share now", "bgColor": "#00AA00"}}""", listOf("Share", "Invite friends", "Learn together", "Share now")),
            Triple("SIMPLE_CTA_HEADING", """{"title": "Your details", "heading": "Complete your KYC", "subHeading": "Two minutes", "emblem1": {"text": "Change"}}""", listOf("Your details", "Complete your KYC", "Two minutes", "Change")),
            Triple("LISTING_VIDEOS", """{"title": "KYC videos", "showHeader": 1, "heading": "Watch how", "type": 1, "contents": [{"title": "How to verify"}], "cta": {"text": "Start KYC"}}""", listOf("KYC videos", "Watch how", "How to verify", "Start KYC")),
            Triple("LISTING_WITHOUT_FILTER_SORT", """{"title": "Enquiries", "items": [{"heading": "Ravi", "subHeading": "Maths, class 9"}]}""", listOf("Enquiries", "Ravi", "Maths, class 9")),
            Triple("STAGGERED_TEXT", """{"title": "Topics", "items": [{"heading": "Algebra", "color": "#112233"}, {"heading": "Optics"}]}""", listOf("Topics", "Algebra", "Optics")),
            Triple("UPCOMING_LIVE_CLASSES", """{"title": "Live soon", "showFaculty": 1, "liveClasses": [{"title": "Optics live", "courseText": "Physics", "scheduleTime": $soon, "liveCard": {"text2": "Mr Rao"}}]}""", listOf("Live soon", "Optics live", "Physics", "Mr Rao")),
            Triple("LIVE", """{"title": "Live now", "cards": [{"heading": "Algebra live", "emblem1": {"text": "LIVE", "bgColor": "#FF0000"}}]}""", listOf("Live now", "Algebra live", "LIVE")),
            Triple("JW_INLINE_LIST", """{"title": "Videos", "contents": [{"name": "Intro", "url": "http://127.0.0.1:1/intro.m3u8"}]}""", listOf("Videos")))
        // Each type's name doubles as its query and cache key, so its content is stored under that
        // name. With 18 types the list holds 18 entries.
        cards("""{"cards": [${types.joinToString { """{"type": {"name": "${it.first}"}, "query": "${it.first}", "cacheKey": "${it.first}"}""" }}]}""")
        types.forEach { content(it.first, it.second) }
        val home = home()
        // Only the first card is awaited; the rest may still be off screen.
        waitUntil("the first card") { home.shown().containsAll(types[0].third) }
        // Only the cards on screen have asked for their content
        assertTrue(backend.requests().count { it == "POST v2/cards" } < types.size + 1)
        // Scrolling to each position in turn brings every card into view once, so each loads and
        // binds.
        types.forEachIndexed { i, (type, _, texts) ->
            home.cardList().scrollToPosition(i)
            ShadowLooper.idleMainLooper()
            // findViewHolderForAdapterPosition returns null until the row is laid out, hence the
            // null-safe chain.
            waitUntil(type) { home.cardList().findViewHolderForAdapterPosition(i)?.itemView?.texts()?.containsAll(texts) == true }
            val row = home.cardList().findViewHolderForAdapterPosition(i)!!.itemView
            // drawn: the shimmer it showed while loading is gone
            assertEquals(type, View.GONE, row.findViewById<View>(R.id.shimmer_view_container).visibility)
        }
        // Exactly 19 after every card was shown: each card asked once, plus the list, so scrolling
        // back and forth never refetched.
        assertEquals(types.size + 1, backend.requests().count { it == "POST v2/cards" })
    }

    @Test
    fun cardsWhoseEmblemsHaveNoColourAreDrawnWithTheirText() {
        // None of these emblems carries a bgColor; the test expects each to be drawn with its text
        // anyway.
        cards("""{"cards": [{"type": {"name": "SHARE_APP_NEW"}, "query": "share", "cacheKey": "s"},
            {"type": {"name": "LISTING_VIDEOS"}, "query": "videos", "cacheKey": "v"},
            {"type": {"name": "LIVE"}, "query": "live", "cacheKey": "l"}]}""")
        content("share", """{"title": "Share", "heading": "Invite friends", "emblem1": {"text": "Share now"}}""")
        content("videos", """{"title": "KYC videos", "type": 1, "contents": [{"title": "How to verify", "emblem1": {"text": "New"}}]}""")
        content("live", """{"title": "Live now", "cards": [{"heading": "Algebra live", "emblem1": {"text": "LIVE"}, "emblem2": {"text": "120 watching"}}]}""")
        val home = home()
        // Each row's first text labels its wait, so a timeout names the card that never drew.
        listOf(listOf("Invite friends", "Share now"), listOf("How to verify", "New"), listOf("Algebra live", "LIVE", "120 watching"))
            .forEachIndexed { i, texts ->
                home.cardList().scrollToPosition(i)
                waitUntil(texts[0]) { home.cardList().findViewHolderForAdapterPosition(i)?.itemView?.texts()?.containsAll(texts) == true }
            }
    }

    @Test
    fun aCardWhoseContentFailsShowsNothingAndACardsActionOpensItsLink() {
        // The payments card has no stored content, so its load fails.
        cards("""{"cards": [
            {"type": {"name": "ACTION_CAROUSEL"}, "query": "actions", "cacheKey": "a"},
            {"type": {"name": "PAYMENT_CAROUSEL_CARDS"}, "query": "payments", "cacheKey": "p"}]}""")
        content("actions", """{"title": "Quick actions", "cards": [{"heading": "Settings",
            "cta": {"text": "Open", "deeplink": {"screen": "SCREEN_SETTINGS"}}}]}""")
        val home = home()
        // 3 requests: the list, the actions card and the failing payments card.
        waitUntil("the cards") { home.shown().contains("Settings") && backend.requests().count { it == "POST v2/cards" } == 3 }
        // the failed card is drawn with neither its content nor its loading shimmer
        waitUntil("the failed card drawn empty") {
            // The second laid-out row is the payments card.
            val failed = home.cardList().getChildAt(1)
            failed?.findViewById<View>(R.id.content)?.visibility == View.GONE &&
                failed.findViewById<View>(R.id.shimmer_view_container).visibility == View.GONE
        }

        // The action carousel's own inner list; its first item is Settings, whose cta deeplink
        // names SCREEN_SETTINGS.
        val actions = home.cardList().getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView)
        actions.getChildAt(0).performClick()
        // Clicking the action should start SettingsActivity from the home.
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}
