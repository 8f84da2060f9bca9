/*
 * Covers the live class card on the batch overview: showing it, deleting its session through the
 * options menu, and what going live does when credits are exhausted or the batch is ineligible.
 * batchWithCard logs a tutor in and stores a batch carrying the given liveCard JSON. open launches
 * the details screen and returns the overview's root view. deleteFromOptions makes the three taps
 * of a delete. Tests then watch the stub's request log, dialogs and the card's visibility.
 */
package app.batch.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.smsrecharge.SmsRechargeActivity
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
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

/**
 * The live class card of the batch overview and its options.
 */
@RunWith(RobolectricTestRunner::class)
class LiveCardTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
    }

    /**
     * card is raw JSON stored under liveCard. The tests vary isAgora, canDelete,
     * isLiveClassEligible and cta to choose which case the card shows.
     */
    private fun batchWithCard(card: String) {
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        backend.addBatchDetails("PHY101", "Physics 11", tutor.id).apply {
            addProperty("currentStudentsCount", 2)
            add("liveCard", JsonParser.parseString(card))
        }
    }

    private fun open(): Pair<BatchDetailsActivity, View> {
        val activity = Robolectric.buildActivity(BatchDetailsActivity::class.java, Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup().get()
        waitUntil("the overview") { activity.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag()) != null }
        return activity to activity.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag())!!.requireView()
    }

    /**
     * Each tap opens a new dialog, so getLatestDialog is read again after every click. tv_option_2
     * is the delete entry in these tests, and tv_dialog_confirm confirms it.
     */
    private fun deleteFromOptions(card: View) {
        card.findViewById<View>(R.id.iv_live_options).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_option_2).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
    }

    @Test
    fun liveClassShowsOnTheCardAndItsOptionsDeleteItAtTheBackend() {
        batchWithCard("""{"liveSessionId":7,"isAgora":1,"canDelete":1,"isLiveClassEligible":1,"text":"Physics live at 5 PM","cta":{"text":"GO LIVE"}}""")
        val (_, root) = open()
        val card = root.findViewById<View>(R.id.ll_live_stream)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("Physics live at 5 PM", card.findViewById<TextView>(R.id.tv_live_text).text.toString())
        assertEquals("GO LIVE", card.findViewById<TextView>(R.id.tv_go_live).text.toString())

        deleteFromOptions(card)
        // A card with isAgora 1 ends its session with a DELETE on v2/live/agora/sessions.
        waitUntil("the session to end") { backend.requests().contains("DELETE v2/live/agora/sessions") }
        // After the delete the card is hidden from the overview.
        waitUntil("the card to go") { card.visibility == View.GONE }
    }

    @Test
    fun aClassThatIsNotAgoraIsCancelledAtItsOwnEndpoint() {
        // isAgora 0 sends the cancel to v2/live/sessions instead.
        batchWithCard("""{"liveSessionId":8,"isAgora":0,"canDelete":1,"text":"Chemistry"}""")
        val (_, root) = open()
        deleteFromOptions(root.findViewById(R.id.ll_live_stream))
        waitUntil("the session to end") { backend.requests().contains("DELETE v2/live/sessions") }
        // After the cancel, the stored batch record no longer has a liveCard.
        assertTrue(!backend.batchDetails["PHY101"]!!.has("liveCard"))
    }

    @Test
    fun exhaustedCreditsShowTheirPromptBeforeGoingLive() {
        // creditsExhaustedPrompt sits under cta next to the deeplink. Tapping GO LIVE shows the
        // prompt's title in a dialog, as the assertion below checks.
        batchWithCard("""{"liveSessionId":9,"isAgora":1,"isLiveClassEligible":1,"text":"Live",
            "cta":{"text":"GO LIVE","deeplink":{"screen":"AGORA_NEW"},"creditsExhaustedPrompt":{"title":"No credits left","message":"Buy credits","buttonText":"Buy"}}}""")
        val (_, root) = open()
        root.findViewById<View>(R.id.tv_go_live).performClick()
        assertEquals("No credits left", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_title).text.toString())
    }

    @Test
    fun anIneligibleBatchIsOfferedARecharge() {
        // isLiveClassEligible 0 together with showRechargeButton 1: tapping GO LIVE opens a sheet
        // showing eligibilityText and a purchase button.
        batchWithCard("""{"liveSessionId":10,"isLiveClassEligible":0,"showRechargeButton":1,"eligibilityText":"Recharge to go live","cta":{"text":"GO LIVE"}}""")
        val (activity, root) = open()
        root.findViewById<View>(R.id.tv_go_live).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("Recharge to go live", sheet.findViewById<TextView>(R.id.description_tv).text.toString())
        sheet.findViewById<View>(R.id.btn_purchase).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SmsRechargeActivity::class.java.name, next.component!!.className)
        // The recharge screen is started with the boolean extra live set to true.
        assertTrue(next.getBooleanExtra("live", false))
    }
}
