/*
 * Checks the live class from a student's side against a chat session that a separate participant
 * drives as the tutor. setUp logs the student in, joins the tutor participant to session 7 and has
 * it start the class. It waits until the session is live, so every test opens its screen on a
 * running class. Screens and participants are registered with the LiveScreens rule through keep.
 * Socket events arrive asynchronously, so each test waits for a participant count or a shown text
 * before acting.
 */
package app.live

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.livechat.LiveChatStub

/**
 * The live chat as a student sees it: who is in the class, the tutor's chat switch, polls, the
 * tutor's answer to a raised hand, and the student's leave.
 */
@RunWith(RobolectricTestRunner::class)
class LiveChatRulesTest {

    /**
     * The annotation targets the getter so JUnit sees a public rule.
     */
    @get:Rule
    val screens = LiveScreens()

    private lateinit var chat: LiveChatStub
    private lateinit var tutor: Participant

    @Before
    fun setUp() {
        val backend = TestBackend.fresh()
        chat = freshLiveChat()
        logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        // Joins session 7 as user 900, with the flag true marking the tutor side.
        tutor = screens.keep(Participant(chat, "7", 900, "Tina Tutor", true))
        // The class goes live only once a tutor emits start_class with a stream key.
        tutor.emit("start_class", JSONObject().put("streamKey", "key-7"))
        waitUntil("the class to start") { chat.session("7").live }
    }

    @Test
    fun theCountHasTheStudentAndTheOthersWhoCameAndNotThoseWhoLeft() {
        val screen = screens.keep(openLive(false))
        val count = screen.get().findViewById<TextView>(R.id.tvParticipants)
        // The count starts at 1 with the student alone, even though the tutor is connected.
        waitUntil("the student's own count") { count.text.toString() == "Participants: 1" }
        val other = screens.keep(Participant(chat, "7", 43, "Ria", false))
        waitUntil("the other to count") { count.text.toString() == "Participants: 2" }
        // A DISCONNECTED student event with eventType 155 and the leaver's connection id takes
        // that student off the count.
        other.emit("student_events", JSONObject().put("userId", "43").put("event", "DISCONNECTED").put("eventType", 155)
            .put("isAllowed", false).put("userType", 1).put("name", "Ria").put("connectionID", other.connectionId))
        waitUntil("the other to go") { count.text.toString() == "Participants: 1" }
        other.leave(); tutor.leave()
        screen.pause().stop().destroy()
    }

    @Test
    fun whenTheTutorTurnsTheChatOffTheStudentCanNoLongerWrite() {
        val screen = screens.keep(openLive(false))
        val live = screen.get()
        // Two participants means the student's screen has joined alongside the tutor.
        waitUntil("the student to join") { chat.session("7").participants.size == 2 }
        live.findViewById<View>(R.id.btnMenu).performClick()
        // The chat views exist only after the menu opens, so findViewById returns null until then.
        waitUntil("the chat") { live.findViewById<View>(R.id.etMessage) != null }
        // The tutor's event 98 with allowed false turns the chat off, and the session records it
        // as chatDisabled.
        tutor.event(98, false, 0)
        waitUntil("the chat to close") { !live.findViewById<EditText>(R.id.etMessage).isEnabled }
        assertEquals(true, chat.session("7").chatDisabled)
        waitUntil("the notice") { shownTexts(live.findViewById(R.id.rvChat)).contains("Chat disabled") }
        tutor.leave()
        screen.pause().stop().destroy()
    }

    @Test
    fun aStudentAnswersAPollAndSeesItsResults() {
        val screen = screens.keep(openLive(false))
        val live = screen.get()
        waitUntil("the student to join") { chat.session("7").participants.size == 2 }
        // The poll is created on the session directly, not sent by the tutor participant.
        chat.createPoll("7", "Is it clear?", "Yes", "No")
        waitUntil("the poll") { live.findViewById<TextView>(R.id.tvPollQuestion).text.toString() == "Is it clear?" }
        val options = live.findViewById<LinearLayout>(R.id.llPollOptions)
        assertEquals(listOf("Yes", "No"), shownTexts(options))
        options.getChildAt(0).performClick()
        // The student's vote for the first option counts as one Yes, and the options are hidden
        // once answered.
        waitUntil("the results") { live.findViewById<TextView>(R.id.tvPollResults).text.toString() == "Yes: 1\nNo: 0" }
        assertFalse(options.visibility == View.VISIBLE)
        // The tutor participant receives the results as a poll_results event.
        waitUntil("the tutor to get them") { tutor.got("poll_results").isNotEmpty() }
        tutor.leave()
        screen.pause().stop().destroy()
    }

    @Test
    fun theStudentIsToldTheTutorsAnswerToARaisedHand() {
        val live = screens.keep(openLive(false)).get()
        waitUntil("the student to join") { chat.session("7").participants.size == 2 }
        live.findViewById<View>(R.id.btnRaiseHand).performClick()
        waitUntil("the hand to be raised") { chat.session("7").raisedHands.size == 1 }
        // The tutor's answer to that hand, as the tutor's screen sends it (LiveChatSocket.sendRoomEvent)
        fun answer(allowed: Boolean) = tutor.emit("student_events", JSONObject().put("userId", "900").put("event", "100")
            .put("eventType", 102).put("isAllowed", allowed).put("userType", 0).put("name", "Tina Tutor")
            .put("connectionID", chat.session("7").raisedHands.first()))

        // Accepting the hand turns the student's audio on.
        answer(true)
        waitUntil("the student to be let speak") { ShadowToast.getTextOfLatestToast() == "The tutor accepted your raised hand: you can speak now" }
        assertTrue(live.viewModel.isAudioOn())
        // Lowering the hand turns the audio back off and resets the button text.
        answer(false)
        waitUntil("the turn to end") { ShadowToast.getTextOfLatestToast() == "The tutor lowered your hand" }
        assertFalse(live.viewModel.isAudioOn())
        assertEquals("Raise hand", live.findViewById<Button>(R.id.btnRaiseHand).text.toString())
    }

    @Test
    fun aStudentWhoLeavesIsTakenOffTheClass() {
        val screen = screens.keep(openLive(false))
        waitUntil("the student to join") { chat.session("7").participants.size == 2 }
        // Only the screen's destruction is done here, yet the tutor must still receive the leave
        // event.
        screen.pause().stop().destroy()
        waitUntil("the tutor to hear of it") {
            tutor.got("student_events").map { JSONObject(it) }.any { it.getInt("eventType") == 155 && it.getString("event") == "DISCONNECTED" }
        }
        // Only the tutor, user 900, is left in the session.
        assertEquals(setOf("900"), chat.session("7").participants.keys)
    }
}
