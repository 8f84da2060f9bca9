/*
 * Covers menu behaviour that depends on role and state. A student's session screen is opened
 * against the chat stub without a backend session, and its menu must hold only the chat tab. The
 * tutor's test first turns the chat off through the view model, then opens the Settings tab and
 * flips the chat switch back on. It then flips the raise-hand switch, catching that change through
 * GoLiveActivity's static onSettingChanged hook.
 */
package app.live

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.live.GoLiveActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules of the session menu: what a student sees, turning the chat back on, and the
 * raise-hand requests switch.
 */
@RunWith(RobolectricTestRunner::class)
class SessionMenuRulesTest {

    @get:Rule
    val screens = LiveScreens()

    @Test
    fun aStudentsMenuHasOnlyTheChat() {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        val screen = screens.keep(openLive(false))
        val live = screen.get()
        // The app's own student is the only one in the room, so the count is 1.
        waitUntil("the student to join") { chat.session("7").participants.size == 1 }
        live.findViewById<View>(R.id.btnMenu).performClick()
        waitUntil("the chat") { live.findViewById<View>(R.id.rvChat) != null }
        val tabs = live.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(1, tabs.tabCount)
        assertEquals("Chat", (tabs.getTabAt(0)!!.customView as TextView).text.toString())
        // The screen is destroyed here; the LiveScreens closer then sees isDestroyed and skips it.
        screen.pause().stop().destroy()
    }

    @Test
    fun theChatTurnedOffTurnsBackOnAndRaiseHandRequestsGoToTheClassScreen() {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        backend.addLiveSession(7, "Physics live", logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210"))
        val screen = screens.keep(openLive(true))
        val live = screen.get()
        waitUntil("the class to go live") { chat.session("7").live }
        // Turning the chat off before the menu opens makes the switch start unchecked.
        live.viewModel.getNetworkMonitor().setChatEnabled(false)
        live.findViewById<View>(R.id.btnMenu).performClick()
        waitUntil("the menu") { live.findViewById<TabLayout>(R.id.tabLayout) != null }
        // Tab 2 is the settings tab; its switches exist only after it is selected.
        live.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        waitUntil("the settings") { live.findViewById<View>(R.id.switchRepliesChat) != null }
        val chatSwitch = live.findViewById<SwitchCompat>(R.id.switchRepliesChat)
        assertEquals(false, chatSwitch.isChecked)
        assertEquals("Turn on to let students chat", live.findViewById<TextView>(R.id.chatDescription).text.toString())

        chatSwitch.performClick()
        waitUntil("the chat to come on") { live.viewModel.getNetworkMonitor().isChatEnabled() }
        assertEquals("Turn off to stop students from chatting", live.findViewById<TextView>(R.id.chatDescription).text.toString())
        assertEquals("You enabled chat", live.viewModel.getPendingMessages().last().message)

        val changes = ArrayList<Pair<Int, Boolean>>()
        // The hook is static, so it is cleared right after the click to keep it out of other
        // tests.
        GoLiveActivity.onSettingChanged = { code, _, on -> changes.add(code to on) }
        live.findViewById<View>(R.id.switchHandRaiseRequest).performClick()
        GoLiveActivity.onSettingChanged = null
        // Exactly one change, code 99, turned off, because the raise-hand switch started on.
        assertEquals(listOf(99 to false), changes)
        assertEquals("Turn on to allow raise hand requests", live.findViewById<TextView>(R.id.handRaiseDescription).text.toString())
        // The chat stub records each event name it got. Once it has the event, the session's
        // chatDisabled flag must read false, since the switch came back on.
        waitUntil("the server to hear of the chat") { chat.received().contains("student_events") }
        assertEquals(false, chat.session("7").chatDisabled)
        screen.pause().stop().destroy()
    }
}
