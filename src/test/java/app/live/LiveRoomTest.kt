/*
 * Exercises the tutor's room controls with two extra students, each on its own socket.
 * liveWithTwoStudents builds the base state, and withBothHandsRaised sends each student's event 93
 * and opens the chat. The tests then find a student's bubble in the chat list by name and act on
 * it with synthetic touches. touch, doubleTap and longPress feed raw MotionEvents through the
 * window's root view, so the app's own gesture handling decides what they mean, while answers and
 * got read back what each student's socket received.
 */
package app.live

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The tutor's live class with two students: the session menu's Room tab lists who is in the room,
 * a double tap on a raised hand in the chat lets that student speak (one at a time), and a long
 * press turns a hand down or ends a turn.
 */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {

    @get:Rule
    val screens = LiveScreens()

    /** The tutor's class gone live, with Sam and Ria joined on their sockets. */
    private fun liveWithTwoStudents(): Triple<LiveSessionActivity, Participant, Participant> {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        backend.addLiveSession(7, "Physics live", logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210"))
        val live = screens.keep(openLive(true)).get()
        // Waiting for the app's own connection before the students join fixes the order in which
        // the room lists them.
        waitUntil("the class to go live") { chat.session("7").live && chat.session("7").participants.size == 1 }
        // Each Participant constructor returns only after the stub has that student, and Kotlin
        // evaluates arguments left to right, so the first student always joins before the second.
        return Triple(live, screens.keep(Participant(chat, "7", 42, "Sam Student", false)),
            screens.keep(Participant(chat, "7", 43, "Ria Student", false)))
    }

    /** Both students raise a hand, and the tutor opens the chat where the two hands show. */
    private fun withBothHandsRaised(): Triple<LiveSessionActivity, Participant, Participant> {
        val (live, sam, ria) = liveWithTwoStudents()
        val menu = live.findViewById<TextView>(R.id.btnMenu)
        sam.event(93, true, 1)
        waitUntil("Sam's hand to count") { menu.text.toString() == "Chat (1)" }
        ria.event(93, true, 1)
        waitUntil("Ria's hand to count") { menu.text.toString() == "Chat (2)" }
        menu.performClick()
        waitUntil("both raised hands in the chat") { bubble(live, "Sam Student") != null && bubble(live, "Ria Student") != null }
        return Triple(live, sam, ria)
    }

    /** A user's touch on the middle of the view, through the screen's window. */
    private fun touch(view: View, downTime: Long, time: Long, action: Int) {
        // Window coordinates are needed because the event is dispatched at the root view, which
        // hit-tests its children from there, as a real tap would be routed.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val event = MotionEvent.obtain(downTime, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
        view.rootView.dispatchTouchEvent(event)
        // MotionEvent.obtain takes a pooled object; recycle returns it once dispatched.
        event.recycle()
    }

    /** A user's double tap on the view. */
    private fun doubleTap(view: View) {
        val start = SystemClock.uptimeMillis()
        for ((time, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP,
            150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)) {
            // Events fall at 0, 50, 150 and 200 ms after start. The first tap's down time is start
            // and the second's is start plus 150, so each up belongs to its own down, and the 100
            // ms gap between the taps falls inside the platform's double-tap timeout.
            touch(view, start + (if (time < 150) 0 else 150), start + time, action)
        }
    }

    /** A user's long press on the view: held a second. */
    private fun longPress(view: View) {
        val start = SystemClock.uptimeMillis()
        touch(view, start, start, MotionEvent.ACTION_DOWN)
        // Robolectric's main looper runs only when advanced, so idling it for one second moves the
        // clock past the long-press timeout and runs the callback posted on the down event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(view, start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP)
    }

    /** The answers to raised hands (102) the student got: what they answer (the event) and whether allowed. */
    private fun answers(student: Participant) = student.got("student_events").map { JSONObject(it) }
        .filter { it.getInt("eventType") == 102 && it.getString("connectionID") == student.connectionId }
        .map { it.getString("event") to it.getBoolean("isAllowed") }

    /** The hand-raise bubble of that student in the open chat. */
    private fun bubble(live: LiveSessionActivity, name: String) = live.findViewById<RecyclerView>(R.id.rvChat)?.let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.messageContainer) }
            .firstOrNull { it.visibility == View.VISIBLE && shownTexts(it).contains(name) }
    }

    @Test
    fun theRoomTabListsWhoIsInTheRoomAsTheyComeAndGo() {
        val (live, sam, _) = liveWithTwoStudents()

        live.findViewById<View>(R.id.btnMenu).performClick()
        waitUntil("the menu") { live.findViewById<TabLayout>(R.id.tabLayout) != null }
        val tabs = live.findViewById<TabLayout>(R.id.tabLayout)
        // Tab 1 is the Room tab, and its count covers the two students, not the tutor.
        waitUntil("the room's count") { (tabs.getTabAt(1)?.customView as TextView).text.toString() == "Room (2)" }
        tabs.getTabAt(1)!!.select()
        waitUntil("the room") {
            // The list must follow join order. A null list, while the tab is not yet shown, keeps
            // the wait going.
            live.findViewById<RecyclerView>(R.id.rvParticipants)?.let { shownTexts(it) } == listOf("Sam Student", "Ria Student")
        }
        assertEquals(null, live.findViewById<View>(R.id.rvChat))

        // The first student sends event 155 and disconnects; the list must then drop him and the
        // tab count fall to one.
        sam.event(155, false, 1)
        sam.leave()
        waitUntil("Sam to leave the room") { shownTexts(live.findViewById(R.id.rvParticipants)) == listOf("Ria Student") }
        assertEquals("Room (1)", (tabs.getTabAt(1)!!.customView as TextView).text.toString())
    }

    @Test
    fun aDoubleTapOnARaisedHandLetsThatStudentSpeakAndOnlyOne() {
        val (live, sam, ria) = withBothHandsRaised()
        fun bubble(name: String) = bubble(live, name)

        doubleTap(bubble("Sam Student")!!)
        waitUntil("Sam to be let speak") {
            // The grant reaches the student as eventType 102 with event "100", addressed to his
            // connection id.
            sam.got("student_events").map { JSONObject(it) }.any { it.getInt("eventType") == 102 && it.getString("event") == "100" && it.getString("connectionID") == sam.connectionId }
        }
        // The info icon of a handled request is hidden.
        waitUntil("Sam's hand to be shown answered") { bubble("Sam Student")!!.findViewById<View>(R.id.infoIcon).visibility == View.GONE }

        doubleTap(bubble("Ria Student")!!)
        // The toast shows within the tap itself, so no wait is needed. The second student's icon
        // stays visible, as her request is still open.
        assertEquals("Only one participant can speak at a time", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, bubble("Ria Student")!!.findViewById<View>(R.id.infoIcon).visibility)
    }

    @Test
    fun aLongPressTurnsAHandDownOrEndsATurnSoAnotherMaySpeak() {
        val (live, sam, ria) = withBothHandsRaised()

        longPress(bubble(live, "Ria Student")!!)
        // A long press on an open request answers it with "96" and not allowed, and then removes
        // the bubble.
        waitUntil("Ria's hand to be turned down") { answers(ria) == listOf("96" to false) }
        waitUntil("Ria's hand to leave the chat") { bubble(live, "Ria Student") == null }

        doubleTap(bubble(live, "Sam Student")!!)
        waitUntil("Sam to be let speak") { answers(sam) == listOf("100" to true) }
        longPress(bubble(live, "Sam Student")!!)
        // A long press on the speaking student's bubble sends "100" again with isAllowed false,
        // ending the turn. The earlier grant is still in answers, so the list grows to two.
        waitUntil("Sam's turn to end") { answers(sam) == listOf("100" to true, "100" to false) }

        ria.event(93, true, 1)
        waitUntil("Ria's new hand in the chat") { bubble(live, "Ria Student") != null }
        doubleTap(bubble(live, "Ria Student")!!)
        // Her earlier refusal stays in her answers, and the grant now goes through because no one
        // else holds the turn.
        waitUntil("Ria to be let speak") { answers(ria) == listOf("96" to false, "100" to true) }
    }
}
