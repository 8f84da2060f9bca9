/*
 * Holds two helpers shared by the live tests and one test of the chat between the tutor's screen
 * and a student. shownTexts walks a view tree and collects the texts a user could read. openLive
 * builds and sets up the live session screen for session 7 as either tutor or student. The test
 * has a student participant raise a hand and write a message, and checks that the tutor's menu
 * counts both. It then sends a reply from the screen and follows it back to the student.
 */
package app.live

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The texts a view shows, its children's included. */
fun shownTexts(view: View): List<String> = when {
    // A hidden view hides its whole subtree, so nothing under it is collected; GONE and INVISIBLE
    // both count as hidden.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    // Children are visited by index, so texts come out depth-first in child order.
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Always session 7 with the title Physics live; isTutor picks the side.
 */
fun openLive(isTutor: Boolean) = Robolectric.buildActivity(LiveSessionActivity::class.java,
    LiveSessionActivity.createIntent(RuntimeEnvironment.getApplication(), isTutor, "7", true, "Physics live", "test")).setup()

/**
 * The live chat between the tutor (the app) and a student, through the chat server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LiveChatTest {

    @get:Rule
    val screens = LiveScreens()

    @Test
    fun messagesAndARaisedHandReachTheTutorAndTheTutorsReplyReachesTheStudent() {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        backend.addLiveSession(7, "Physics live", logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210"))
        val screen = screens.keep(openLive(true))
        val live = screen.get()
        // The tutor's screen starts the class itself, and is then the session's only participant.
        waitUntil("the class to go live") { chat.session("7").live && chat.session("7").participants.size == 1 }
        val student = screens.keep(Participant(chat, "7", 42, "Sam Student", false))

        // The event the next wait counts as a raised hand, sent with allowed true as a student.
        student.event(93, true, 1)
        val menu = live.findViewById<Button>(R.id.btnMenu)
        // Unread chat items show in the menu button as a bracketed count, which is dropped once
        // the chat opens.
        waitUntil("the raised hand to count") { menu.text.toString() == "Chat (1)" }
        student.say("Good morning")
        waitUntil("the message to count") { menu.text.toString() == "Chat (2)" }
        // The raised hand is keyed by "9" followed by the student's id 42, which gives "942".
        assertEquals(setOf("9" + 42), chat.session("7").raisedHands)

        menu.performClick()
        waitUntil("the chat to show both") {
            live.findViewById<View>(R.id.rvChat)?.let { shownTexts(it).containsAll(listOf("Sam Student", "raised hand", "Good morning")) } == true
        }
        assertEquals("Chat", menu.text.toString())

        live.findViewById<EditText>(R.id.etMessage).setText("Welcome, Sam")
        live.findViewById<View>(R.id.btnSend).performClick()
        // The reply reaches the student as an update_chat event.
        waitUntil("the student to get the reply") { student.got("update_chat").any { it.contains("Welcome, Sam") } }
        assertTrue(shownTexts(live.findViewById(R.id.rvChat)).contains("Welcome, Sam"))
        // The session keeps both messages in the order they were sent.
        assertEquals(listOf("Good morning", "Welcome, Sam"), chat.session("7").messages.map { it["message"] })
        student.leave()
        screen.pause().stop().destroy()
    }
}
