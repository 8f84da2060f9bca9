/*
 * Shared fixtures for the live tests. freshLiveChat resets both stubs and publishes their URLs as
 * system properties before any screen opens. Participant is a second socket.io client that joins a
 * session and records every event it listens for. LiveScreens collects closers for activities and
 * participants and runs them after each test.
 */
package app.live

import android.app.Activity
import app.testing.waitUntil
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.android.controller.ActivityController
import stubs.livechat.LiveChatStub
import stubs.livechat.SpeedTestStub
import java.util.Collections

/**
 * The live chat's stand-in, emptied, and named to the app through the "livechat.url" setting; the
 * speed-test server's too ("speedtest.url"), left empty for the test to fill.
 */
fun freshLiveChat(): LiveChatStub {
    val chat = LiveChatStub.start()
    chat.reset()
    // The property must be set before the screen under test is built, since the app reaches the
    // stub through it.
    System.setProperty("livechat.url", chat.url())
    System.setProperty("speedtest.url", SpeedTestStub.start().apply { reset() }.url())
    return chat
}

/**
 * Another participant of the session, on its own connection (the app under test is one user):
 * joins as the app does and keeps what the server sends it.
 */
class Participant(chat: LiveChatStub, private val sessionId: String, val uid: Int, val name: String, tutor: Boolean) {
    /**
     * Built by putting 9 before the uid, so uid 42 gives "942".
     */
    val connectionId = "9$uid"
    /**
     * Socket callbacks run off the test thread, so the list is synchronized.
     */
    val received: MutableList<Pair<String, String>> = Collections.synchronizedList(ArrayList())
    /**
     * forceNew gives each participant its own connection instead of sharing a manager for the same
     * URL; the auth token carries the uid.
     */
    private val socket: Socket = IO.socket(chat.url() + "?authToken=test-$uid",
        IO.Options().apply { forceNew = true; transports = arrayOf("websocket") })

    init {
        // Listeners are registered before connect, so no event sent right after joining is lost.
        for (event in listOf("student_joined", "class_started", "class_ended", "update_chat", "student_events", "poll_results", "session_students", "chat_msgs")) {
            socket.on(event) { args -> received.add(event to args[0].toString()) }
        }
        socket.connect()
        emit("join_session", JSONObject().put("sessionId", sessionId).put("isTutor", tutor).put("uid", uid.toString())
            .put("name", name).put("connectionID", connectionId))
        // The constructor blocks until the stub lists the uid, so callers can rely on join order.
        waitUntil("$name to join") { chat.session(sessionId).participants.containsKey(uid.toString()) }
    }

    fun emit(event: String, payload: JSONObject) {
        // put adds sessionId to the caller's own payload object before sending it.
        socket.emit(event, payload.put("sessionId", sessionId))
    }

    fun say(message: String) = emit("send_msg", JSONObject().put("userId", uid.toString()).put("message", message)
        .put("user", JSONObject().put("id", uid).put("name", name)).put("sent_at", "10:00").put("connectionId", connectionId))

    fun event(eventType: Int, allowed: Boolean, userType: Int) = emit("student_events", JSONObject()
        .put("userId", uid.toString()).put("event", "").put("eventType", eventType).put("isAllowed", allowed)
        .put("userType", userType).put("name", name).put("connectionID", connectionId))

    /**
     * Iterating a synchronized list needs its lock held by hand.
     */
    fun got(event: String): List<String> = synchronized(received) { received.filter { it.first == event }.map { it.second } }

    fun leave() {
        socket.disconnect()
    }
}

/**
 * The screens and participants a live test opened, closed when the test ends, passed or failed,
 * so that one left open (its socket joined) doesn't reach the next test.
 */
class LiveScreens : ExternalResource() {
    private val closers = ArrayList<() -> Unit>()

    fun <T : Activity> keep(screen: ActivityController<T>) = screen.also {
        // A screen the test already destroyed itself is skipped here.
        closers.add { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    fun keep(participant: Participant) = participant.also { closers.add(it::leave) }

    /**
     * Closers run in reverse, so what was kept last closes first; a student who joined after the
     * screen opened leaves before the screen is destroyed.
     */
    override fun after() = closers.asReversed().forEach { it() }
}
