/*
 * Checks that the tutor's controls reach both the view model and the chat server. The tutor goes
 * live on session 7 and one student joins over its own socket. The test then works through the
 * Settings tab's chat switch and the mute and video buttons, reading local state from the view
 * model and remote effects from the stub's session and the student's received student_events.
 */
package app.live

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The session menu's settings and the class's audio and video switches change what the tutor's
 * session holds, and reach the students.
 */
@RunWith(RobolectricTestRunner::class)
class SessionMenuTest {

    @get:Rule
    val screens = LiveScreens()

    @Test
    fun theTutorTurnsTheChatAudioAndVideoOffFromTheSessionScreen() {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        backend.addLiveSession(7, "Physics live", logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210"))
        val screen = screens.keep(openLive(true))
        val live = screen.get()
        waitUntil("the class to go live") { chat.session("7").live && chat.session("7").participants.size == 1 }
        val student = screens.keep(Participant(chat, "7", 42, "Sam Student", false))

        live.findViewById<View>(R.id.btnMenu).performClick()
        waitUntil("the menu") { live.findViewById<TabLayout>(R.id.tabLayout) != null }
        val tabs = live.findViewById<TabLayout>(R.id.tabLayout)
        // The room count covers the one student.
        waitUntil("the room's count") { (tabs.getTabAt(1)?.customView as TextView).text.toString() == "Room (1)" }
        assertEquals("Chat", (tabs.getTabAt(0)!!.customView as TextView).text.toString())
        assertEquals("Settings", (tabs.getTabAt(2)!!.customView as TextView).text.toString())

        tabs.getTabAt(2)!!.select()
        waitUntil("the settings") { live.findViewById<View>(R.id.switchRepliesChat) != null }
        val chatSwitch = live.findViewById<SwitchCompat>(R.id.switchRepliesChat)
        // The chat starts enabled, so one click turns it off.
        assertEquals(true, chatSwitch.isChecked)
        chatSwitch.performClick()
        waitUntil("the chat to go off") { !live.viewModel.getNetworkMonitor().isChatEnabled() }
        assertEquals("You disabled chat", live.viewModel.getPendingMessages().last().message)
        waitUntil("the server to have it") { chat.session("7").chatDisabled }
        // The student learns of the change as a student_events message with eventType 98.
        waitUntil("the student to hear") { student.got("student_events").any { JSONObject(it).getInt("eventType") == 98 } }

        live.findViewById<View>(R.id.btnMute).performClick()
        // Audio state changes within the click, so it is checked without waiting. Only the
        // student's notice, eventType 108 with isAllowed false, needs polling.
        assertFalse(live.viewModel.isAudioOn())
        waitUntil("the student to hear of the mute") {
            student.got("student_events").map { JSONObject(it) }.any { it.getInt("eventType") == 108 && !it.getBoolean("isAllowed") }
        }
        live.findViewById<View>(R.id.btnVideo).performClick()
        assertFalse(live.viewModel.isVideoOn())
        // Turning the video off also stops the stream publisher.
        assertFalse(live.viewModel.getStreamPublisher()!!.isPublishing)
        student.leave()
        screen.pause().stop().destroy()
    }
}
