/*
 * Checks what a student's home cards do when used, against a stub that serves the card list and
 * each card's content by query. home turns type and content pairs into the list query's answer,
 * stores the non-empty contents and launches the home. card scrolls to a row and waits until it
 * shows a given text, so every action is taken on a bound row. Outcomes are read from started
 * intents, from view state, and from the request bodies and request log the stub recorded.
 */
package app.wellenia

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import app.ui.callhelp.CallHelpDialog
import co.classplus.app.ui.base.HomeBaseActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.classplus.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.iron.psvql.R
import com.google.android.exoplayer2.ui.PlayerView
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
 * A home card's actions, each as its card does it: accept a request (its backend call), share,
 * play a video, call help.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class HomeCardActionsTest {

    /**
     * Fresh per test, but the third test builds two homes on this one stub, so its request counts
     * add up across both.
     */
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.addUser(BackendStub.STUDENT, "Sam Student", "9876500001", null)
    }

    private fun home(vararg cards: Pair<String, String>): StudentHomeActivity {
        backend.cards[HomeBaseActivity.CARDS_QUERY] = JsonParser.parseString(
            """{"cards": [${cards.joinToString { """{"type": {"name": "${it.first}"}, "query": "${it.first}", "cacheKey": "${it.first}"}""" }}]}""")
        // a card without content answers as failed
        cards.filter { it.second.isNotEmpty() }.forEach { backend.cards[it.first] = JsonParser.parseString(it.second) }
        return Robolectric.buildActivity(StudentHomeActivity::class.java, backend.logIn("9876500001")).setup().get()
    }

    /**
     * Collects the texts under the view depth first, so a row can be matched on any label it
     * shows.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The card at the position once it shows the text. */
    private fun StudentHomeActivity.card(position: Int, text: String): View {
        val list = findViewById<View>(R.id.home_cards).findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolling first makes the list create and lay out a holder for the position;
        // findViewHolderForAdapterPosition returns null until that has happened.
        list.scrollToPosition(position)
        waitUntil(text) { list.findViewHolderForAdapterPosition(position)?.itemView?.texts()?.contains(text) == true }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aCardAcceptsARequestSharesPlaysAVideoAndCallsHelp() {
        // Five cards are listed, but the safety-net card never becomes a row. The other four
        // therefore sit at positions 0 to 3 in listing order: join requests, share, KYC videos,
        // inline video.
        val home = home(
            "SAFETY_NET_CARD" to """{"heading": "Need help?", "subHeading": "We are here", "mobile": "9000000001"}""",
            "CAROUSEL_CARDS_WITH_TEXT_3" to """{"title": "Join requests", "cards": [{"heading": "Asha",
                "cta": {"deeplink": {"screen": "EXECUTE_QUERY", "paramOne": "batchJoinRequest", "paramTwo": "B1"}}}]}""",
            "SHARE_APP_NEW" to """{"title": "Share", "emblem1": {"text": "Share now", "bgColor": "#00AA00",
                "deeplink": {"screen": "UTIL_SHARE", "paramOne": "Join my class"}}}""",
            "LISTING_VIDEOS" to """{"title": "KYC videos", "type": 1, "contents": [{"title": "How to verify",
                "deeplinkModel": {"screen": "UTIL_VIDEO", "paramOne": "video42"}}]}""",
            "JW_INLINE_LIST" to """{"title": "Videos", "contents": [{"name": "Intro", "url": "http://127.0.0.1:1/intro.m3u8"}]}""")

        // The safety-net card is no row: its help opens as the call-help sheet
        waitUntil("the help sheet") { (home.supportFragmentManager.findFragmentByTag("WelleNiaFragment") as? CallHelpDialog)?.view != null }
        val help = home.supportFragmentManager.findFragmentByTag("WelleNiaFragment") as CallHelpDialog
        // The help sheet shows the safety-net card's heading and subheading, and its call control
        // dials the card's mobile number.
        assertTrue(help.requireView().texts().containsAll(listOf("Need help?", "We are here")))
        help.requireView().findViewById<View>(R.id.ll_call_help).performClick()
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9000000001", dial.dataString)
        ShadowLooper.idleMainLooper()

        // Accept: the card shows the answer and its link's query goes to the backend with it
        val request = home.card(0, "Asha").findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        request.findViewById<View>(R.id.iv_accept).performClick()
        assertTrue(request.texts().contains("Accepted"))
        assertEquals(View.GONE, request.findViewById<View>(R.id.ll_accept_reject).visibility)
        waitUntil("the answer") { backend.lastBody("v2/payments/instalments/lead") != null }
        val sent = backend.lastBody("v2/payments/instalments/lead")
        // The body carries the link's paramOne as name and input true inside variables.
        assertEquals("batchJoinRequest", sent.get("name").asString)
        assertEquals(true, sent.getAsJsonObject("variables").get("input").asBoolean)

        // Share: the share sheet with the link's text
        home.card(1, "Share now").findViewById<View>(R.id.ll_Share).performClick()
        val share = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the real share intent, whose text is the link's paramOne.
        assertEquals("Join my class", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // A KYC video opens the player on its video; an inline video plays in its card
        home.card(2, "How to verify").findViewById<RecyclerView>(R.id.rv_videos).getChildAt(0).performClick()
        val video = shadowOf(home).nextStartedActivity
        assertEquals(PlayVideoActivity::class.java.name, video.component?.className)
        // The player is opened on the video id taken from the link's paramOne.
        assertEquals("video42", video.getStringExtra(PlayVideoActivity.PARAM_VIDEO_ID))

        val player = home.card(3, "Videos").findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
            .findViewById<PlayerView>(R.id.player_exo)
        // The inline card's PlayerView is started through its own play control, and its player
        // must then report playWhenReady.
        player.findViewById<View>(R.id.exo_play).performClick()
        assertTrue(player.player!!.playWhenReady)
    }

    // The rules the actions rest on

    @Test
    fun rejectSendsNoAndARequestLinkWithoutItsParametersCallsNothing() {
        // The first request's link has both parameters; the second request's link lacks paramTwo.
        val home = home("CAROUSEL_CARDS_WITH_TEXT_3" to """{"title": "Join requests", "cards": [
            {"heading": "Asha", "cta": {"deeplink": {"screen": "EXECUTE_QUERY", "paramOne": "batchJoinRequest", "paramTwo": "B1"}}},
            {"heading": "Ben", "cta": {"deeplink": {"screen": "EXECUTE_QUERY", "paramOne": "batchJoinRequest"}}}]}""")
        val requests = home.card(0, "Asha").findViewById<RecyclerView>(R.id.recyclerView)
        requests.getChildAt(0).findViewById<View>(R.id.iv_reject).performClick()
        assertTrue(requests.getChildAt(0).texts().contains("Rejected"))
        waitUntil("the answer") { backend.lastBody("v2/payments/instalments/lead") != null }
        // Rejecting sends the same query with input false.
        assertEquals(false, backend.lastBody("v2/payments/instalments/lead").getAsJsonObject("variables").get("input").asBoolean)

        // The request count before the second accept, used to show that this accept adds no
        // request.
        val calls = backend.requests().size
        requests.scrollToPosition(1)
        waitUntil("Ben") { requests.findViewHolderForAdapterPosition(1) != null }
        val ben = requests.findViewHolderForAdapterPosition(1)!!.itemView
        ben.findViewById<View>(R.id.iv_accept).performClick()
        // The row still turns to Accepted, yet after idling the count is unchanged; the only
        // difference from the first link is the missing paramTwo.
        assertTrue(ben.texts().contains("Accepted"))
        ShadowLooper.idleMainLooper()
        assertEquals(calls, backend.requests().size)
    }

    @Test
    fun helpWithoutANumberOffersOnlyWhatsAppAndHelpThatFailsOpensNoSheet() {
        // The content has whatsappNumber but no mobile, so the call control is hidden and only the
        // share control is offered.
        val home = home("SAFETY_NET_CARD" to """{"heading": "Need help?", "whatsappNumber": "919000000001"}""")
        waitUntil("the help sheet") { (home.supportFragmentManager.findFragmentByTag("WelleNiaFragment") as? CallHelpDialog)?.view != null }
        val help = (home.supportFragmentManager.findFragmentByTag("WelleNiaFragment") as CallHelpDialog).requireView()
        assertEquals(View.GONE, help.findViewById<View>(R.id.ll_call_help).visibility)
        help.findViewById<View>(R.id.ll_share_whatsapp).performClick()
        assertEquals("https://wa.me/919000000001", shadowOf(home).nextStartedActivity.dataString)

        // home() does not overwrite stored content for an empty pair, so the earlier safety-net
        // content is removed to make that query fail.
        backend.cards.remove("SAFETY_NET_CARD")
        val again = home("SAFETY_NET_CARD" to "", "ACTION_CAROUSEL" to """{"title": "Quick actions", "cards": [{"heading": "Settings"}]}""")
        again.card(0, "Settings")
        // Five card queries in total: two from the first home (list and help) and three from the
        // second (list, help and quick actions).
        waitUntil("the help's answer") { backend.requests().count { it == "POST v2/cards" } == 5 }
        ShadowLooper.idleMainLooper()
        // With the help query failed, no help sheet is attached to the second home.
        assertTrue(again.supportFragmentManager.fragments.none { it is CallHelpDialog })
    }
}
