/*
 * Keeps one shared socket.io client for a live class: it joins a session, tracks participants and
 * chat, and turns server events into app state. initSession stores who the user is and must run
 * before initSocket. initSocket builds the socket, picks the host or non-host listener set and
 * connects. When the connection opens, a main-thread ping loop and join_session are scheduled, and
 * the first connect of a session also asks for the student list or the session details. Incoming
 * payloads are parsed with Gson and JSONObject and kept only when their sessionId matches. They
 * then update messages, roomParticipants or studentIds, post LiveData values and go out on
 * eventBus, while outbound methods serialize a model and emit it.
 */
package app.livechat.socket

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.LiveData

import androidx.lifecycle.MutableLiveData

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.antmedia.ClassEnded
import co.classplus.app.data.model.antmedia.ClassStarted
import co.classplus.app.data.model.antmedia.EndClass
import co.classplus.app.data.model.antmedia.Events
import co.classplus.app.data.model.antmedia.GetSessionDetails
import co.classplus.app.data.model.antmedia.JoinRoom
import co.classplus.app.data.model.antmedia.JoinSession
import co.classplus.app.data.model.antmedia.Messages
import co.classplus.app.data.model.antmedia.RoomParticipants
import co.classplus.app.data.model.antmedia.SendNewMessage
import co.classplus.app.data.model.antmedia.SessionDetails
import co.classplus.app.data.model.antmedia.SessionID
import co.classplus.app.data.model.antmedia.StartClass
import co.classplus.app.data.model.antmedia.SubmitPollData
import co.classplus.app.data.model.antmedia.User
import co.classplus.app.ui.antmedia.utils.LiveEnumConstants

import co.iron.psvql.R

import app.live.viewmodel.LiveSessionViewModel

import app.live.events.AudioAllowed
import app.live.events.AudioDenied
import app.live.events.ClassEndedExpected
import app.live.events.ClassEndedUnexpectedly
import app.live.events.EventBus
import app.live.events.HandRaiseAccepted
import app.live.events.HandRaiseRejected
import app.live.events.ParticipantCountChanged
import app.live.events.ParticipantEventReceived
import app.live.events.ParticipantMuted
import app.live.events.PollCreatedEvent
import app.live.events.PollResultsEvent
import app.live.events.PublishStartedEvent
import app.live.events.PublishStoppedEvent
import app.live.events.SessionDetailsEvent
import app.live.events.SpeakerAccepted
import app.live.utils.ServerConfig
import app.live.utils.TimestampUtil

import com.google.gson.Gson

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.util.concurrent.ThreadLocalRandom

import org.json.JSONArray
import org.json.JSONObject

/**
 * Gets its shared instance from getInstance(). disconnectSocket clears that instance unless
 * retainInstance is set, so later getInstance() calls get a fresh object with empty lists.
 */
@SuppressLint("All")
class LiveChatSocket {
    /**
     * Assigned only in initSocket. Emitting or attaching listeners before that throws
     * UninitializedPropertyAccessException, because the property is lateinit.
     */
    private lateinit var socket: Socket
    /**
     * Set by initSession. Every incoming handler compares payload session ids against it, so it
     * must be set before the socket connects.
     */
    private lateinit var sessionId: String
    // Replaced with a random id in initSocket()
    lateinit var connectionId: String
        private set
    /**
     * Starts with the value from initSession and is overwritten by any class_started payload for
     * this session. startClass and endClass send whatever value it holds at that moment.
     */
    lateinit var streamKey: String
    private var userId = 0
    /**
     * Compared in attachListeners against one fixed value to decide whether participant join and
     * list events are subscribed.
     */
    private lateinit var orgId: String
    /**
     * Chooses the listener set in initSocket and the branch taken in onConnect, onSessionStudents,
     * onParticipantJoin and onStudentEvent. Hosts keep full RoomParticipants entries, while other
     * users keep only studentIds.
     */
    private var isHost = false
    private var speakerAllowed: Boolean = false
    /**
     * The twelve listeners are created once in init and kept as fields, so disconnectSocket can
     * pass the same instances to socket.off.
     */
    private lateinit var connectListener: Emitter.Listener
    private lateinit var sessionDetailsListener: Emitter.Listener
    private lateinit var sessionStudentsListener: Emitter.Listener
    private lateinit var chatMessagesListener: Emitter.Listener
    private lateinit var studentJoinedListener: Emitter.Listener
    private lateinit var classStartedListener: Emitter.Listener
    private lateinit var classEndedListener: Emitter.Listener
    private lateinit var studentEventsListener: Emitter.Listener
    private lateinit var connectErrorListener: Emitter.Listener
    private lateinit var updateChatListener: Emitter.Listener
    private lateinit var pollCreatedListener: Emitter.Listener
    private lateinit var pollResultsListener: Emitter.Listener
    /**
     * Reset by initSession and set by onConnect. The get_students or get_session_details request
     * therefore goes out once per session, even if connect fires again after a reconnect.
     */
    var isJoined = false
    val gson = Gson()
    /**
     * Holds chat lines and hand-raise entries, and the UI reads it directly. Additions post
     * chatUpdated true, and removals post false after storing the position in removedIndex.
     */
    var messages: ArrayList<Messages> = ArrayList()
    /**
     * Created on the main looper in onConnect. Both the ping loop and the delayed joinSession run
     * through it, and disconnectSocket clears its pending callbacks.
     */
    var handler: Handler? = null
    /**
     * Position of the most recent message removal. Observers read it through getRemoveIndex when
     * chatUpdated turns false.
     */
    private var removedIndex = 0
    /**
     * Carries true when messages gained or changed an entry and false when one was removed.
     * postValue coalesces posts made before the main thread dispatches them, so a rapid true then
     * false reaches observers only as false.
     */
    private val chatUpdated: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Starts at 0 and is changed only through postValue. A read of value right after a post still
     * returns the previous number until the main thread applies it.
     */
    private val handRaiseCount: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * Has no value until the first post, so the first chat toggle always differs from the stored
     * null and adds a notice message.
     */
    private val chatDisabled: MutableLiveData<Boolean> = MutableLiveData()
    private val classStarted: MutableLiveData<Boolean> = MutableLiveData()
    private var authToken: String? = null
    var cdnUrl = ""
    /**
     * When true, disconnectSocket keeps the shared instance, and onConnect delays joinSession by
     * 4000 ms instead of 0.
     */
    var retainInstance = false
    /**
     * Defaults to 1. Incoming student events are filtered on this value being 1 or 0, and so is
     * the userType carried in the event itself.
     */
    private var userType = 1
    private var userName = ""
    private var batchName = ""

    /**
     * Host-side list of other users in this session. onSessionStudents and onParticipantJoin
     * replace any entry with the same uniqueID, so each user id appears at most once.
     */
    var roomParticipants : ArrayList<RoomParticipants> = ArrayList()
    /**
     * Posted with roomParticipants.size for hosts and studentIds.size for others, whenever someone
     * joins, leaves or is listed.
     */
    private val participantCount: MutableLiveData<Int> = MutableLiveData()
    private val participantSize: MutableLiveData<Int> = MutableLiveData()
    val eventBus = EventBus()
    private var studentCount = 2
    /**
     * Non-host view of who is present. Being a set, repeated join or list events for the same id
     * leave the count unchanged.
     */
    private val studentIds = HashSet<Int>()

    /**
     * postValue lets this run from socket callback threads. The observer update arrives later on
     * the main thread.
     */
    fun addMessage(message: Messages) {
        messages.add(message)
        chatUpdated.postValue(true)
    }

    /**
     * Returns the live list itself, so changes made through this reference are the same ones the
     * socket handlers make.
     */
    fun getChatMessages(): ArrayList<Messages> {
        return messages
    }

    fun notifyMessagesChanged() {
        chatUpdated.postValue(true)
    }

    /**
     * Looks for the first type-93 entry whose connectionID equals userID. It removes that entry
     * only if it is not yet allowed, and stops at the first match either way. An allowed entry for
     * the same id therefore stops the search without any removal. The loop reads indices and
     * removes through getInstance().messages, which is this list only while this object is the
     * current instance.
     */
    fun removeHandRaiseMessage(userID : String) {
        Log.i("Size of participants: ",""+roomParticipants.size)
        for (idx in LiveChatSocket.getInstance().messages.indices) {
            val message: Messages = messages[idx]
            if (message.connectionID == userID && message.messageType == 93) {
                if(!message.isAllowed()) {
                    LiveChatSocket.getInstance().messages.removeAt(idx)
                    removedIndex = idx
                    chatUpdated.postValue(false)
                }
                break
            }
        }
    }

    /**
     * Re-posts the size of roomParticipants without changing the list, for callers that edited
     * participants directly.
     */
    fun refreshParticipantCount() {
        participantCount.postValue(roomParticipants.size)
    }

    fun setParticipantSize(participantCount : Int) {
        participantSize.postValue(participantCount)
    }

    /**
     * For eventType 93, it flags the matching participant with isMuted and sets its request status
     * to REJECTED. If isMuted is false, it also removes that connection's unallowed type-93
     * messages and lowers the count by one. If isMuted is true, it posts the given count. For the
     * INCOMING_MESSAGE ordinal it only posts count, and other event types change nothing. For
     * example, with count 1, a type-93 call with isMuted true posts 1. The same call with isMuted
     * false posts the current value minus one.
     */
    fun updateRaisedHandCount(count: Int, eventType: Int, connectionID: String, isMuted: Boolean) {
        if (eventType == 93) {
            for (idx in roomParticipants.indices) {
                val participant = roomParticipants[idx]
                if (participant.connectionID == connectionID) {
                    participant.setHandRaiseRequested(isMuted)
                    participant.setRequestStatus(LiveEnumConstants.REJECTED.ordinal)
                    break
                }
            }
            participantCount.postValue(roomParticipants.size)
            if(!isMuted) {
                var idx = 0
                // The index advances after each removal as well, so every pass compares the
                // element now sitting at idx.
                while (idx < messages.size) {
                    val message = messages[idx]
                    if (message.connectionID == connectionID && message.messageType == 93 && !message.isAllowed()) {
                        messages.removeAt(idx)
                        removedIndex = idx
                        chatUpdated.postValue(false)
                    }
                    idx++
                }
                // Uses value, which is the last dispatched count, not the count argument.
                handRaiseCount.postValue(handRaiseCount.value?.minus(1)!!)
            }
            else
                handRaiseCount.postValue(count)
        } else if (eventType == LiveEnumConstants.INCOMING_MESSAGE.ordinal) {
            handRaiseCount.postValue(count)
        }
    }

    companion object {
        private var instance: LiveChatSocket? = null
        /**
         * Maps a hand-raise sender's connectionID to messages.size as it stood after that event
         * was handled. It is readable from outside only through indexMap.
         */
        private val handIndexMap: LinkedHashMap<String, Int> = LinkedHashMap<String, Int>()
        val indexMap: LinkedHashMap<String, Int>
            get() = handIndexMap

        /**
         * Creates the instance when none exists, which happens on the first call or after
         * disconnectSocket cleared it. The lock wraps only the assignment.
         */
        fun getInstance(): LiveChatSocket {
            if (instance == null) {
                synchronized(LiveChatSocket::class) {
                    instance = LiveChatSocket()
                }
            }
            return instance!!
        }
    }

    /**
     * Clears the handler first, so neither the ping loop nor a pending joinSession can emit after
     * the disconnect. Calling off for an event that has no matching listener has no effect in
     * socket.io, so session_details is detached for both roles.
     */
    fun disconnectSocket() {
        handler?.removeCallbacksAndMessages(null)
        if (this::socket.isInitialized) {
            socket.disconnect()
            socket.off("connect", connectListener)
            socket.off("connect_error", connectErrorListener)
            socket.off("update_chat", updateChatListener)
            // class_started, class_ended and the poll events are registered only by
            // attachListeners, which initSocket uses for non-hosts.
            if (!isHost) {
                socket.off("class_started", classStartedListener)
                socket.off("class_ended", classEndedListener)
                socket.off("poll_created", pollCreatedListener)
                socket.off("poll_results", pollResultsListener)
            }
            socket.off("student_joined", studentJoinedListener)
            socket.off("session_students", sessionStudentsListener)
            socket.off("chat_msgs", chatMessagesListener)
            socket.off("session_details", sessionDetailsListener)
            socket.off("student_events", studentEventsListener)
        }
        if (!retainInstance)
            instance = null
    }

    /**
     * Stores identity and the auth token but leaves messages, participants and counters untouched.
     * It resets isJoined, so the next connect re-requests the participant data.
     */
    fun initSession(
        sessionID: String,
        userId: Int,
        streamKey: String,
        orgId: String,
        isHost: Boolean,
        userType: Int,
        userName: String,
        batchName: String,
        token: String?
    ) {
        sessionId = sessionID
        this.userId = userId
        this.streamKey = streamKey
        this.orgId = orgId
        this.isHost = isHost
        this.userType = userType
        this.userName = userName
        this.batchName = batchName
        authToken = token
        isJoined = false
    }

    /**
     * connectionId holds a fixed placeholder until initSocket draws a random one. joinSession and
     * outgoing events therefore need initSocket to have run first.
     */
    init {
        roomParticipants = ArrayList()
        connectionId = "-412312412312"
        connectListener = Emitter.Listener { os: Array<Any> -> onConnect(os) }
        sessionDetailsListener = Emitter.Listener { os: Array<Any> -> onSessionDetails(os) }
        sessionStudentsListener = Emitter.Listener { os: Array<Any> -> onSessionStudents(os) }
        chatMessagesListener = Emitter.Listener { os: Array<Any> -> onChatMessages(os) }
        studentJoinedListener = Emitter.Listener { os: Array<Any> -> onParticipantJoin(os) }
        classStartedListener = Emitter.Listener { os: Array<Any> -> onClassStarted(os) }
        classEndedListener = Emitter.Listener { os: Array<Any> -> onClassEnded(os) }
        studentEventsListener = Emitter.Listener { os: Array<Any> -> onStudentEvent(os) }
        connectErrorListener = Emitter.Listener { os: Array<Any> -> onError2(os) }
        updateChatListener = Emitter.Listener { os: Array<Any> -> onNewMessage(os) }
        pollCreatedListener = Emitter.Listener { os: Array<Any> -> onPollCreated(os) }
        pollResultsListener = Emitter.Listener { os: Array<Any> -> onPollResults(os) }
    }

    /**
     * Sends the first connect_error argument to LiveSessionViewModel.eventLogger, when one is set,
     * under the name ChatManager_socket, and also logs it.
     */
    private fun onError2(os: Array<Any>) {
        val bundle = Bundle()
        bundle.putString("liveSessionID", sessionId)
        bundle.putString("methodName", "onError()")
        bundle.putString("userType", userType.toString())
        bundle.putString("error", os[0].toString())
        LiveSessionViewModel.eventLogger?.invoke("ChatManager_socket", bundle)
        Log.e("log", os[0].toString())
    }

    /**
     * Payloads for other sessions match neither branch and are dropped. The expected flag picks
     * which of the two end events is posted.
     */
    private fun onClassEnded(os: Array<Any>) {
        val classEnded = gson.fromJson(os[0].toString(), ClassEnded::class.java)
        if (classEnded.sessionId == sessionId && classEnded.expected) {
            eventBus.post(ClassEndedExpected())
        }
        else if (classEnded.sessionId == sessionId && !classEnded.expected) {
            eventBus.post(ClassEndedUnexpectedly())
        }
    }

    /**
     * The payload is a JSON array of objects whose userId, name and sessionId are read with
     * getString, which throws JSONException when a key is missing. Hosts build participants with
     * an empty connectionID and replace any existing entry that has the same uniqueID. Non-hosts
     * only add ids to studentIds, and they post the count once per array element, including
     * elements skipped by the filter. For example, with own id 5 and studentIds {5}, the list [7,
     * 5] yields {5, 7}, and a count of 2 is posted twice.
     */
    private fun onSessionStudents(os: Array<Any>) {
        val response = JSONArray(os[0].toString())
        if(isHost) {
            for (i in 0 until response.length()) {
                val student = response.getJSONObject(i)
                val studentId = student.getString("userId")
                val name = student.getString("name")
                val sId = student.getString("sessionId")
                // The user's own id and entries from other sessions are kept out of studentIds and
                // roomParticipants.
                if (sessionId == sId && studentId != userId.toString()) {
                    studentIds.add(studentId.toInt())
                } else continue
                val participant = RoomParticipants(name,
                    "",
                    R.drawable.fake_user_icon,
                    isSpeaker = true,
                    isMuted = false,
                    isHandRaised = LiveEnumConstants.REJECTED.ordinal,
                    isStudent = 1,
                    uID = studentId.toInt(),
                    isScreenShared = false
                )
                // Finds any earlier entry for this student, so a repeated list or join replaces
                // the entry instead of duplicating it.
                var index = -1
                for ((idx, p) in roomParticipants.withIndex()) {
                    if (p.uniqueID.toString() == studentId) {
                        index = idx
                        break
                    }
                }
                if (index != -1)
                    roomParticipants.removeAt(index)
                roomParticipants.add(participant)
                eventBus.post(ParticipantCountChanged(0, roomParticipants.size))
                // Passing "0" only removes something if a hand-raise entry carries that
                // connectionID.
                removeHandRaiseMessage("0")
                participantCount.postValue(roomParticipants.size)
                setParticipantSize(roomParticipants.size)
            }
        }
        else {
            for (i in 0 until response.length()) {
                val student = response.getJSONObject(i)
                val studentId = student.getString("userId")
                val sId = student.getString("sessionId")
                if (sessionId == sId && studentId != userId.toString()) {
                    studentIds.add(studentId.toInt())
                }
                eventBus.post(ParticipantCountChanged(0, studentIds.size))
                removeHandRaiseMessage("0")
                participantCount.postValue(studentIds.size)
                setParticipantSize(studentIds.size)
            }
        }
    }

    /**
     * Details for other sessions are ignored. The whole parsed object goes out in
     * SessionDetailsEvent.
     */
    private fun onSessionDetails(os: Array<Any>) {
       val sessionDetails = gson.fromJson(os[0].toString(), SessionDetails::class.java)
        if (sessionDetails.sessionId== this.sessionId) {
            eventBus.post(SessionDetailsEvent(sessionDetails))
        }
    }

    /**
     * Sends the current connectionId, so it must run after initSocket has drawn one. The timestamp
     * is in epoch milliseconds, and the ack only logs its first argument.
     */
    fun joinSession() {
        val joinSession = JoinSession(
            sessionId,
            isHost,
            userId.toString(),
            userName,
            "",
            System.currentTimeMillis().toString(),
            "mobile",
            connectionId
        )
        val joinSessionJson = gson.toJson(joinSession)
        val jsonObj = JSONObject(joinSessionJson)
        socket.emit("join_session", jsonObj, Ack { os: Array<Any?> ->
            Log.e("log", os[0].toString())
        })
    }

    /**
     * Sends the sessionId together with the streamKey as it stands now, which class_started may
     * have changed since initSession.
     */
    fun startClass() {
        val startClass = StartClass(sessionId, streamKey)
        val startClassJson = gson.toJson(startClass)
        val jsonObj = JSONObject(startClassJson)
        socket.emit("start_class", jsonObj)
    }

    /**
     * Emits eventType 155, which onStudentEvent on other clients treats as this user leaving.
     */
    fun sendLeaveEvent() {
        val password = Events(userId.toString(), sessionId, "DISCONNECTED", 155, false,
            userType, userName, connectionId
        )
        val loginJson = gson.toJson(password)
        val jsonObj = JSONObject(loginJson)
        socket.emit("student_events", jsonObj)
    }

    fun endClass() {
        // Builds an EndClass from the same sessionId and streamKey pair that startClass sends.
        val startClass = EndClass(sessionId, streamKey)
        val endClassJson = gson.toJson(startClass)
        val jsonObj = JSONObject(endClassJson)
        socket.emit("end_class", jsonObj)
    }

    /**
     * Each flag posts its own event on its own. isVideoDisabled true posts PublishStartedEvent and
     * isAudioDisabled true posts AudioAllowed. The chat notice is added only when isChatDisabled
     * is true and differs from the stored value, and it is built with isAllowed false. time[1] is
     * the second space-separated token of the timestamp string.
     */
    private fun onClassStarted(os: Array<Any>) {
        val classStarted = gson.fromJson(os[0].toString(), ClassStarted::class.java)
        // streamKey is taken only from class_started payloads for this session.
        if (classStarted.sessionId == this.sessionId) {
            this.streamKey = classStarted.streamKey
            if (classStarted.isVideoDisabled) {
                eventBus.post(PublishStartedEvent())
            }
            if(classStarted.isAudioDisabled) {
                eventBus.post(AudioAllowed())
            }
            if (classStarted.isChatDisabled) {
                if (chatDisabled.value!=classStarted.isChatDisabled) {
                    chatDisabled.postValue(classStarted.isChatDisabled)
                    val timingStr = java.lang.String.valueOf(TimestampUtil.getCurrentTimestampStringFormat())
                    val time = timingStr.split(" ")
                    addMessage(
                        Messages(
                            "",
                            ClassplusApplication.context.getString(R.string.chat_disabled),
                            time[1],
                            98,
                            "",
                            !classStarted.isChatDisabled
                        )
                    )
                }
            }
            // cdnUrl and the classStarted signal are updated for every class_started payload of
            // this session, whatever its flags.
            cdnUrl = classStarted.cdnUrl
            this.classStarted.postValue(true)
        }
    }

    /**
     * Runs on a socket thread, and the Handler moves the ping and join work onto the main thread.
     * With retainInstance set, joinSession waits 4000 ms; otherwise it is posted with no delay.
     */
    private fun onConnect(os: Array<Any>) {
        Log.i("onConnect", "Socket")
        handler = Handler(Looper.getMainLooper())
        // Keeps the connection alive with a ping every 15 seconds
        handler?.postDelayed(object :Runnable {
            override fun run() {
                socket.emit("ping", "Pong")
                handler?.postDelayed(this, 15000)
            }
        }, 15000)
        handler?.postDelayed(Runnable { joinSession() },if (retainInstance) 4000 else 0)
        // Non-hosts request the student list and count themselves at once by adding their own
        // userId. Hosts ask for session details instead, and their own id is kept out of
        // roomParticipants.
        if (!isJoined) {
            if(!isHost) {
                val id = SessionID(sessionId)
                val studentsListJson = gson.toJson(id)
                val studentsJsonObj = JSONObject(studentsListJson)
                socket.emit("get_students", studentsJsonObj, Ack {
                        studentsListResponse: Array<Any?> ->
                    Log.e("log", studentsListResponse[0].toString())
                })
                studentIds.add(userId)
                eventBus.post(ParticipantCountChanged(0, studentIds.size))
                removeHandRaiseMessage("0")
                participantCount.postValue(studentIds.size)
            }
            else {
                val getSessionDetails = GetSessionDetails(userName, orgId, sessionId, batchName, "android")
                val sessionDetailsJson = gson.toJson(getSessionDetails)
                val sessionDetailsJsonObj = JSONObject(sessionDetailsJson)
                socket.emit("get_session_details", sessionDetailsJsonObj, Ack {
                        sessionDetailsResponse: Array<Any?> ->
                    Log.e("log", sessionDetailsResponse[0].toString())
                })
            }
            isJoined = true
        }
    }

    /**
     * Ignores joins for other sessions and the user's own join. The uid field must parse as an
     * Int, because toInt throws otherwise.
     */
    private fun onParticipantJoin(os: Array<Any>) {
        Log.e("onParticipantJoin", os.size.toString())
        val joinSession = gson.fromJson(os[0].toString(), JoinSession::class.java)
        if (joinSession.sessionId == sessionId && joinSession.uid != userId.toString()) {
            if(isHost) {
                val participant = RoomParticipants(joinSession.name,
                    joinSession.connectionID,
                    R.drawable.fake_user_icon,
                    isSpeaker = true,
                    isMuted = false,
                    isHandRaised = LiveEnumConstants.REJECTED.ordinal,
                    isStudent = if (!joinSession.isTutor) 1 else 0,
                    uID = joinSession.uid.toInt(),
                    isScreenShared = false
                )
                var index = -1
                for ((idx,participant) in roomParticipants.withIndex()) {
                    if(participant.uniqueID.toString() == joinSession.uid) {
                        index = idx
                        break
                    }
                }
                if(index!=-1)
                    roomParticipants.removeAt(index)
                roomParticipants.add(participant)
                eventBus.post(ParticipantCountChanged(0, roomParticipants.size))
                removeHandRaiseMessage("0")
                participantCount.postValue(roomParticipants.size)
                setParticipantSize(roomParticipants.size)
            }
            else {
                // The set ignores a repeated uid, so the posted count stays the same for a
                // duplicate join.
                studentIds.add(joinSession.uid.toInt())
                studentCount += 1
                eventBus.post(ParticipantCountChanged(0, studentIds.size))
                removeHandRaiseMessage("0")
                participantCount.postValue(studentIds.size)
                setParticipantSize(studentIds.size)
            }
        }
    }

    /**
     * Poll payloads are not parsed here; the raw string is passed on to the event's receiver.
     */
    private fun onPollCreated(os: Array<Any>) {
        val data = os[0].toString()
        eventBus.post(PollCreatedEvent(data))
    }

    private fun onPollResults(os: Array<Any>) {
        val data = os[0].toString()
        eventBus.post(PollResultsEvent(data))
    }

    /**
     * Handles a history batch. Each item of this session is added as incoming or outgoing
     * depending on whether user.id equals userId, and items from other sessions are skipped.
     */
    private fun onChatMessages(os: Array<Any>) {
        val msgs = JSONArray(os[0].toString())
        var i = 0
        while (i < msgs.length()) {
            val msg = msgs.getJSONObject(i)
            var sendMsg = gson.fromJson(
                msg.toString(),
                SendNewMessage::class.java
            )
            if (sendMsg.sessionId == sessionId && sendMsg.user.id != userId) {
                addMessage(
                    Messages(
                        sendMsg.user.name, sendMsg.message, sendMsg.sent_at,
                        LiveEnumConstants.INCOMING_MESSAGE.ordinal, userId.toString(), false
                    )
                )
                // The count passed is the current value plus one. For the INCOMING_MESSAGE
                // ordinal, updateRaisedHandCount posts it as it stands.
                handRaiseCount.value?.plus(1)?.let { updateRaisedHandCount(it, LiveEnumConstants.INCOMING_MESSAGE.ordinal, sendMsg.user.id.toString(), false) }
            }
            if (sendMsg.sessionId == sessionId && sendMsg.user.id == userId) {
                addMessage(
                    Messages(
                        sendMsg.user.name, sendMsg.message, sendMsg.sent_at,
                        LiveEnumConstants.OUTGOING_MESSAGE.ordinal,
                        userId.toString(), false
                    )
                )
                handRaiseCount.value?.plus(1)?.let { updateRaisedHandCount(it, LiveEnumConstants.OUTGOING_MESSAGE.ordinal, sendMsg.user.id.toString(), false) }
            }
            i++
        }
    }
    
    /**
     * Only messages from other users are added. sendMessage already adds the user's own message
     * locally, so the echo is skipped and the message appears once.
     */
    private fun onNewMessage(os: Array<Any>) {
        val sendMsg = gson.fromJson(
            os[0].toString(),
            SendNewMessage::class.java
        )
        if (sendMsg.sessionId == sessionId && sendMsg.user.id != userId) {
            addMessage(
                Messages(
                    sendMsg.user.name, sendMsg.message, sendMsg.sent_at,
                    LiveEnumConstants.INCOMING_MESSAGE.ordinal, userId.toString(), false
                )
            )
            handRaiseCount.value?.plus(1)?.let { updateRaisedHandCount(it, LiveEnumConstants.INCOMING_MESSAGE.ordinal, sendMsg.user.id.toString(), false) }
        }
    }

    private fun onStudentEvent(os: Array<Any>) {
        // The time is computed up front but used only by the eventType 98 branch. It needs a space
        // in the timestamp string, otherwise time[1] throws.
        val timingStr = java.lang.String.valueOf(TimestampUtil.getCurrentTimestampStringFormat())
        val time = timingStr.split(" ")
        val events = gson.fromJson(os[0].toString(), Events::class.java)
        // The branches are checked in order. Type 154 reaches hosts only from other connections,
        // and type 155 from another userId means that user has left. Anything else from this
        // session falls to the per-type cases below, which have no 154 or 155 case, so those
        // events are dropped when filtered out here.
        if (events.sessionId == sessionId
            && events.connectionID != connectionId
            && events.eventType == 154
            && isHost
        ) {
            eventBus.post(ParticipantEventReceived(events.event))
        }
        else if(events.sessionId == sessionId
            && events.userId != userId.toString()
            && events.eventType == 155){
            // Hosts remove the leaving user by uniqueID. The posted ParticipantCountChanged
            // carries that user's id, where every other post passes 0.
            if(isHost) {
                var i = -1
                for ((idx,p) in roomParticipants.withIndex()) {
                    if(p.uniqueID==events.userId.toInt()) {
                        i = idx
                        break
                    }
                }
                if(i>=0)
                    roomParticipants.removeAt(i)
                eventBus.post(ParticipantCountChanged(events.userId.toInt(), roomParticipants.size))
                removeHandRaiseMessage(events.userId)
                participantCount.postValue(roomParticipants.size)
                setParticipantSize(roomParticipants.size)
            }
            else {
                studentCount -= 1
                studentIds.remove(events.userId.toInt())
                eventBus.post(ParticipantCountChanged(0, studentIds.size))
                removeHandRaiseMessage("0")
                participantCount.postValue(studentIds.size)
                setParticipantSize(studentIds.size)
            }
        }
        else if (events.sessionId == sessionId) {
            // Only userType 1 reacts to type 108. isAllowed selects AudioAllowed or AudioDenied.
            if (events.eventType == 108 && userType == 1) {
                if (!events.isAllowed) {
                    eventBus.post(AudioDenied())
                }
                else {
                    eventBus.post(AudioAllowed())
                }
            }
            else if (events.eventType == 106
                && events.userType == 0
                && userType == 1
            ) {
                if (!events.isAllowed) {
                    eventBus.post(PublishStoppedEvent())
                }
                else {
                    eventBus.post(PublishStartedEvent())
                }
            }
            else if (events.eventType == 93 && userType == 0) {
                val handRaiseMsg = Messages(events.name,
                    ClassplusApplication.context.getString(R.string.raised_hand), "", 93, events.connectionID, false)
                if(events.isAllowed) {
                    addMessage(handRaiseMsg)
                }
                val smth = messages.size
                handIndexMap[events.connectionID] = smth
                handRaiseCount.value?.plus(1)?.let { updateRaisedHandCount(it, 93, events.connectionID, events.isAllowed) }
            }
            else if (events.eventType == 102 && (events.connectionID == connectionId && events.userType == 0)) {
                if (events.isAllowed) {
                    // The event field must parse as an Int, otherwise toInt throws. The value 96
                    // marks a speaker acceptance.
                    if(events.event.toInt() == 96)
                        eventBus.post(SpeakerAccepted())
                    else
                        eventBus.post(HandRaiseAccepted())
                }
                else {
                    eventBus.post(HandRaiseRejected())
                }
            }
            else if (events.eventType == 98 && userType == 1) {
                if(chatDisabled.value!=!events.isAllowed) {
                    chatDisabled.postValue(!events.isAllowed)
                    addMessage(
                        Messages(
                            "",
                            if (!events.isAllowed) ClassplusApplication.context.getString(R.string.chat_disabled) else ClassplusApplication.context.getString(R.string.chat_enabled),
                            time[1],
                            98,
                            "",
                            events.isAllowed
                        )
                    )
                }
            }
        }
    }

    /**
     * Emits the message and appends it locally at once, without waiting for the ack. onNewMessage
     * skips the server echo of the user's own messages.
     */
    fun sendMessage(message: String) {
        val timingStr = java.lang.String.valueOf(TimestampUtil.getCurrentTimestampStringFormat())
        val currTime = timingStr.split(" ").toTypedArray()[1]
        val user = User(userId, userName, "")
        val msg = SendNewMessage(userId.toString(), sessionId, message, user, currTime, connectionId)
        val msgJson = gson.toJson(msg)
        val jsonObj = JSONObject(msgJson)
        socket.emit("send_msg", jsonObj, Ack { sendMsgResponse: Array<Any?> -> Log.e("log", sendMsgResponse[0].toString()) })
        addMessage(
            Messages(
                userName, message, currTime,
                LiveEnumConstants.OUTGOING_MESSAGE.ordinal, connectionId, false
            )
        )
    }

    /**
     * Sends a student_events payload from this user's own connectionId, with the caller's
     * eventType and text.
     */
    fun sendParticipantEvent(isAllowed: Boolean, eventType: Int, participantMessage: String) {
        val events = Events(userId.toString(), sessionId, participantMessage, eventType, isAllowed, userType,
            userName, connectionId)
        val jsonString = gson.toJson(events)
        val obj = JSONObject(jsonString)
        socket.emit("student_events", obj)
    }

    /**
     * The userId parameter shadows the field. this.userId identifies the sender, and the parameter
     * goes last, where other senders put connectionId, so onStudentEvent can match it against the
     * target's connection. The type sent is always 102, and the requested eventType travels as the
     * event string.
     */
    fun sendRoomEvent(userId: String, isAllowed: Boolean, eventType: Int) {
        val timingStr = java.lang.String.valueOf(TimestampUtil.getCurrentTimestampStringFormat())
        val currTime = timingStr.split(" ")[1]
        val events = Events(
            this.userId.toString(), sessionId, eventType.toString(), 102,
            isAllowed, userType, userName, userId)
        val jsonString = gson.toJson(events)
        val obj = JSONObject(jsonString)
        socket.emit("student_events", obj)
    }

    fun resetParticipantSize() {
        participantSize.postValue(0)
    }

    /**
     * isMuted is sent in the isAllowed position. Receiving hosts add a hand-raise line only when
     * that value is true.
     */
    fun sendRaiseHandEvent(connectionID: String, isMuted: Boolean) {
        val events = Events(this.userId.toString(), sessionId, "", 93,
            isMuted, userType, userName, connectionID)
        val jsonString = gson.toJson(events)
        val obj = JSONObject(jsonString)
        socket.emit("student_events", obj)
    }

    fun joinRoom() {
        val joinRoom = JoinRoom(sessionId)
        val joinRoomJson = gson.toJson(joinRoom)
        val jsonObj = JSONObject(joinRoomJson)
        socket.emit("join_room", jsonObj, Ack { os: Array<Any?> -> Log.e("log", os[0].toString()) })
    }

    /**
     * Sends eventType 100, which the target's type-102 handler maps to HandRaiseAccepted. Every
     * type-93 line from that connection is marked allowed and put back at the same index, so later
     * removals, which skip allowed lines, leave them alone.
     */
    fun allowSpeaker(userID: String) {
        speakerAllowed = true
        // Sends eventType 100 with isAllowed true for the target connection. The local
        // participant entry and hand-raise messages are updated after that.
        sendRoomEvent(userID, true, 100)
        for ((idx,p) in roomParticipants.withIndex()) {
            if(p.connectionID==userID) {
                p.setMuted(false)
                p.setRequestStatus(LiveEnumConstants.ACCEPTED.ordinal)
                break
            }
        }
        for (idx in messages.indices) {
            val m = messages[idx]
            if(m.connectionID==userID && m.messageType==93) {
                m.setAllowed(true)
                messages.removeAt(idx)
                messages.add(idx,m)
                chatUpdated.postValue(true)
            }
        }
    }

    /**
     * For eventType 96, it removes only the first unallowed hand-raise line from that connection
     * and leaves speakerAllowed as it is. Any other type clears speakerAllowed and leaves messages
     * untouched. In both cases the participant is muted and marked REJECTED.
     */
    fun rejectSpeaker(userID: String, eventType: Int) {
        if(eventType==96) {
            for (idx in messages.indices) {
                val message = messages[idx]
                if (message.connectionID == userID && message.messageType == 93 && !message.isAllowed()) {
                    messages.removeAt(idx)
                    removedIndex = idx
                    chatUpdated.postValue(false)
                    break
                }
            }
        }
        else
            speakerAllowed = false
        for ((idx,p) in roomParticipants.withIndex()) {
            if(p.connectionID==userID) {
                p.setMuted(true)
                p.setHandRaiseRequested(false)
                p.setRequestStatus(LiveEnumConstants.REJECTED.ordinal)
                break
            }
        }
        eventBus.post(ParticipantMuted())
        // The room event goes out with isAllowed false and the given eventType, after the local
        // participant has already been marked muted and rejected.
        sendRoomEvent(userID, false, eventType)
    }

    fun submitPoll(pollSubmissionData: SubmitPollData) {
        val msgJson = gson.toJson(pollSubmissionData)
        val jsonObj = JSONObject(msgJson)
        socket.emit("poll_submitted", jsonObj)
    }

    /**
     * nextLong has an inclusive origin and an exclusive bound, so connectionId is always a
     * 13-digit number. forceNew builds a separate manager on each call, and transports limits the
     * connection to websocket only. The auth token travels as the authToken query parameter.
     * Listeners are attached before connect(), so the first connect event is handled.
     */
    fun initSocket() {
        connectionId = ThreadLocalRandom.current().nextLong(1000000000000L, 10000000000000L).toString()
        try {
            val options: IO.Options = IO.Options()
            options.forceNew = true
            options.transports = arrayOf("websocket")
            val uri = Uri.parse(ServerConfig.socketUrl).buildUpon().appendQueryParameter("authToken",authToken)
                .build()
            val url = uri.toString()
            val socketHttps = IO.socket(url, options)
            socket = socketHttps
        } catch (e: Exception) {
            e.printStackTrace()
            val bundle = Bundle()
            bundle.putString("liveSessionID", sessionId)
            bundle.putString("methodName", "initSocketConnection()")
            bundle.putString("userType", userType.toString())
            e.printStackTrace()
            bundle.putString("error", e.toString())
            LiveSessionViewModel.eventLogger?.invoke("try_catch", bundle)
            Log.d("fail", "Failed to connect")
        }
        if(isHost)
            attachStudentListeners()
        else
            attachListeners()
        socket.connect()
    }

    fun isSpeakerAllowed() : Boolean {
        return speakerAllowed
    }

    /**
     * The getters expose the private MutableLiveData as read-only LiveData. Only this class posts
     * values.
     */
    fun getRaiseHandCount(): LiveData<Int> {
        return handRaiseCount
    }

    fun getClassStarted(): LiveData<Boolean> {
        return classStarted
    }

    fun getChatUpdated(): LiveData<Boolean> {
        return chatUpdated
    }

    fun getChatDisabled(): LiveData<Boolean> {
        return chatDisabled
    }

    fun getParticipantCount(): LiveData<Int> {
        return participantCount
    }

    fun getParticipantSize(): LiveData<Int> {
        return participantSize
    }

    /**
     * Non-host listener set. For one fixed orgId value, student_joined and session_students are
     * not subscribed, so non-host counts then come only from onConnect and student_events.
     */
    fun attachListeners() {
        socket.on("connect", connectListener)
        socket.on("connect_error", connectErrorListener)
        socket.on("update_chat", updateChatListener)
        socket.on("class_started", classStartedListener)
        socket.on("class_ended", classEndedListener)
        socket.on("student_events", studentEventsListener)
        if (!isHost) {
            socket.on("poll_created", pollCreatedListener)
            socket.on("poll_results", pollResultsListener)
        }
        if(orgId != "318954") {
            socket.on("student_joined", studentJoinedListener)
            socket.on("session_students",sessionStudentsListener)
        }
        socket.on("chat_msgs", chatMessagesListener)
    }

    /**
     * Host listener set, chosen in initSocket when isHost is true. Unlike the non-host set, it
     * subscribes to session_details and to join and list events, with no class or poll events.
     */
    fun attachStudentListeners() {
        socket.on("connect", connectListener)
        socket.on("connect_error", connectErrorListener)
        socket.on("update_chat", updateChatListener)
        socket.on("student_events", studentEventsListener)
        socket.on("student_joined", studentJoinedListener)
        socket.on("session_students",sessionStudentsListener)
        socket.on("session_details",sessionDetailsListener)
        socket.on("chat_msgs", chatMessagesListener)
    }

    fun resetHandRaiseCount() {
        handRaiseCount.postValue(0)
    }

    /**
     * Valid only after a removal has posted chatUpdated false. Later removals overwrite it.
     */
    fun getRemoveIndex(): Int {
        return removedIndex
    }

}
