/*
 * Checks the rules for starting, resuming, ending and joining a live class, and the connection
 * check a student's screen runs on opening. Every test starts from a fresh backend and a fresh
 * live chat. The live session screen is opened directly, through the open helper, or from a deep
 * link. The tutor tests seed live session 7 through tutorWithClass. They then read its status,
 * start count and stream key from the backend's record to see what the screen asked for.
 */
package app.live

import android.widget.TextView
import app.deeplink.DeeplinkRouter
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import stubs.livechat.SpeedTestStub

/**
 * The rules of starting, resuming and joining a live class, and of the connection check on opening.
 */
@RunWith(RobolectricTestRunner::class)
class LiveClassRulesTest {

    @get:Rule
    val screens = LiveScreens()

    /**
     * Registers the built screen with the rule and returns the controller, so tests can drive its
     * lifecycle.
     */
    private fun open(isTutor: Boolean, sessionId: String) = screens.keep(Robolectric.buildActivity(LiveSessionActivity::class.java,
        LiveSessionActivity.createIntent(RuntimeEnvironment.getApplication(), isTutor, sessionId, true, "Physics live", "test")).setup())

    /**
     * The tutor logs in before the session is added, so session 7 is tied to the logged-in tutor.
     */
    private fun tutorWithClass(backend: BackendStub): BackendStub.User {
        val tutor = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        backend.addLiveSession(7, "Physics live", tutor)
        return tutor
    }

    @Test
    fun aStudentJoinsFromTheLinkSeesTheClassGoLiveAndLeavesWhenItEnds() {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        val app = RuntimeEnvironment.getApplication()
        // paramOne carries the session id and paramFour the title, and DeeplinkRouter turns them
        // into the live screen's intent.
        val intent = DeeplinkRouter.buildIntent(app, DeeplinkModel().apply { screen = "OPEN_VIDU_LIVE"; paramOne = "7"; paramFour = "Physics live" })
        val live = screens.keep(Robolectric.buildActivity(LiveSessionActivity::class.java, intent).setup()).get()
        waitUntil("the student to join") { chat.session("7").participants.size == 1 }
        // A student who joins before the tutor starts sees the waiting status.
        assertEquals("Waiting for the class to start", live.findViewById<TextView>(R.id.tvLiveStatus).text.toString())
        // A student's join makes no live-session request to the backend.
        assertFalse(backend.requests().any { it.contains("v2/live/sessions") })

        val tutor = screens.keep(Participant(chat, "7", 900, "Tina Tutor", true))
        tutor.emit("start_class", org.json.JSONObject().put("streamKey", "key-7"))
        waitUntil("the class to show live") { live.findViewById<TextView>(R.id.tvLiveStatus).text.toString() == "LIVE" }
        tutor.emit("end_class", org.json.JSONObject().put("streamKey", "key-7"))
        // end_class closes the student's screen and shows the ended message.
        waitUntil("the screen to close") { live.isFinishing }
        assertEquals("The class has ended", ShadowToast.getTextOfLatestToast())
        tutor.leave()
    }

    @Test
    fun reopeningALiveClassResumesItWithTheSameStreamKey() {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        tutorWithClass(backend)
        val first = open(true, "7")
        waitUntil("the class to go live") { chat.session("7").live }
        // The key from the first start, kept to compare after reopening.
        val key = chat.session("7").streamKey
        first.pause().stop().destroy()
        val againScreen = open(true, "7")
        val again = againScreen.get()
        // A starts count of 2 shows the reopened screen asked the backend to start the same
        // session again.
        waitUntil("the class to be started again") { backend.liveSessions[7]!!.get("starts").asInt == 2 }
        waitUntil("the screen to show live") { again.findViewById<TextView>(R.id.tvLiveStatus).text.toString() == "LIVE" }
        // Resuming reuses the first key: both the backend record and the chat session still hold
        // it.
        assertEquals(key, backend.liveSessions[7]!!.get("streamKey").asString)
        assertEquals(key, chat.session("7").streamKey)
        againScreen.pause().stop().destroy()
    }

    @Test
    fun aClassThatHasEndedDoesNotGoLiveAgain() {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        tutorWithClass(backend)
        // A session marked ended must not be started: no start request is made and the chat
        // session never goes live.
        backend.liveSessions[7]!!.addProperty("status", "ended")
        val screen = open(true, "7")
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() == "This live class has ended" }
        assertFalse(backend.requests().contains("POST v2/live/sessions/7/start"))
        assertFalse(chat.session("7").live)
        screen.pause().stop().destroy()
    }

    @Test
    fun aFailedEndLeavesTheClassLive() {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        tutorWithClass(backend)
        val screen = open(true, "7")
        val live = screen.get()
        waitUntil("the class to go live") { chat.session("7").live }
        // The end request is made to fail only after the class is live, so the start succeeded.
        backend.down.add("PUT v2/live/sessions/{id}/end")
        live.findViewById<android.view.View>(R.id.btnEndClass).performClick()
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() == "Something went wrong. Please try again." }
        // The screen stays open and the backend still reports the session as live.
        assertFalse(live.isFinishing)
        assertEquals("live", backend.liveSessions[7]!!.get("status").asString)
        screen.pause().stop().destroy()
    }

    @Test
    fun aStudentsScreenChecksTheDownloadFromTheServerItsPlaceFinds() {
        val backend = TestBackend.fresh()
        freshLiveChat()
        // setPlace sets the location the screen looks up, and addServer lists one server there for
        // it to check against.
        val speedTest = SpeedTestStub.start().apply { setPlace(19.07, 72.88); addServer("Mumbai test server", "Mumbai") }
        logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        val speed = open(false, "7").get().findViewById<TextView>(R.id.tvSpeed)
        waitUntil("the download speed") { speed.text.isNotEmpty() }
        // The speed is shown in whole Mbps with one of four ratings.
        assertTrue(speed.text.matches(Regex("Download: \\d+ Mbps \\((Poor|Average|Good|Excellent)\\)")))
        // The full download size is fetched and nothing is uploaded, so the student's check
        // measures download only.
        assertEquals(SpeedTestStub.DOWNLOAD_BYTES.toLong(), speedTest.downloaded())
        assertEquals(0L, speedTest.uploaded())
    }
}
