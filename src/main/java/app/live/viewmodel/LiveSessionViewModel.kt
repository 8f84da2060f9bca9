/*
 * Runs the screen state for a live class session: it creates or joins the session over the
 * network, tracks streaming flags, and drives the elapsed-time display and the network speed test.
 * Server calls go through dataManager on the io scheduler. Results come back on the ui scheduler
 * and are posted to LiveData fields, which the screen observes. Chat and participant events arrive
 * from the LiveChatSocket singleton's event bus and update local flags or add messages.
 * stopStreaming tears down the timer, the speed-test threads, the socket and the publisher
 * together. markStartTime must run before startTimer, or the clock shows an empty string.
 */
package app.live.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log

import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.antmedia.Messages
import co.classplus.app.data.model.antmedia.RoomParticipants
import co.classplus.app.data.model.antmedia.URLInfo
import co.classplus.app.data.model.antmedia.VideoQuality
import co.classplus.app.data.model.antmedia.createSessionRM.CreateOVLiveSessionResponseModel
import co.classplus.app.data.model.antmedia.models.getExistingSession.GetExistingSessionResponseModel
import co.classplus.app.data.model.liveClasses.EndLiveClassResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.antmedia.utils.LiveEnumConstants
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider
import com.google.android.exoplayer2.util.Assertions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject

import app.data.DataManager
import app.network.config.ServerUrls
import app.ui.base.ErrorHandler
import app.ui.base.SessionViewModel
import app.live.tracks.TrackUtils
import app.live.events.AudioAllowed
import app.live.events.AudioDenied
import app.livechat.events.ChatDisabledEvent
import app.livechat.events.ChatEnabledEvent
import app.live.events.ParticipantCountChanged
import app.live.events.PublishStartedEvent
import app.live.events.PublishStoppedEvent
import app.live.events.StreamStoppedEvent
import app.live.events.TimerTickEvent
import app.live.events.ViewEvent
import app.livechat.socket.LiveChatSocket
import app.live.speedtest.DownloadThread
import app.live.speedtest.SpeedTestTask
import app.live.speedtest.UploadThread
import app.live.utils.NetworkMonitor
import app.live.utils.SingleLiveEvent
import app.live.utils.StreamPublisher
import app.live.utils.TimestampUtil
import app.deeplink.rx.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import kotlin.math.roundToInt

/**
 * Registers itself with baseCallback in init, so error and event callbacks from the base layer
 * reach onError and onEvent. All Rx subscriptions go into the injected compositeDisposable. Only
 * the chat event subscription is disposed in onCleared.
 */
class LiveSessionViewModel @Inject constructor(
    application: Application,
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val baseCallback: SessionViewModel
) : AndroidViewModel(application), ErrorHandler {
    /************************************state variables *****************************************/

    private var isRecording: Boolean = false
    /**
     * Changed only through setPublishing, which the PublishStarted and PublishStopped socket
     * events also call.
     */
    private var isPublishing: Boolean = false
    /**
     * Built once from the application context. startStreamPublisher registers it, and it holds the
     * chat-enabled flag that sendNetworkMessage reports.
     */
    private var networkMonitor = NetworkMonitor(getApplication<Application>().applicationContext)
    private var sessionId = ""
    private var batchName = ""
    /**
     * Stays 0 until markStartTime runs. With 0, formatElapsedTime measures from the epoch, gets an
     * hour count longer than two digits, and returns an empty string.
     */
    private var startTime: Long = 0
    /**
     * Replaced by startTimer on every start, because a cancelled Timer cannot take new tasks.
     */
    private var timer = Timer()
    private var isStopped: Boolean = false
    private var isTimerRunning: Boolean = false
    /**
     * Written from the timer thread once per second with the formatted elapsed time.
     */
    private var statsLog = ObservableField<String>()
    private var retryCount = 0
    private var title: String = ""
    private var sessionStatus = MutableLiveData<Int>()
    private var streamKey: String = ""
    private var isConnected: Boolean = false
    private var createSessionResult = MutableLiveData<CreateOVLiveSessionResponseModel>()
    private var existingSessionResult = MutableLiveData<GetExistingSessionResponseModel>()
    private var newSessionResult = MutableLiveData<CreateOVLiveSessionResponseModel>()
    private var errorMessage = MutableLiveData<String>()
    private var endClassResult = MutableLiveData<EndLiveClassResponseModel>()
    private var toastMessage: SingleLiveEvent<String> = SingleLiveEvent()
    private var videoQualities = ArrayList<VideoQuality>()
    /**
     * Holds the socket's messages saved by resetChatState. pushSessionState hands them back to the
     * socket, but only when chat is enabled.
     */
    private var pendingMessages = ArrayList<Messages>()
    private var isChatEnabled = false
    private var isVideoEnabled = false
    private var isAudioEnabled = false
    private var isListenerAttached: Boolean = false
    private var sessionEventsDisposable: Disposable? = null
    private var textAnimation: Int = 0
    private var logoAnimation: Int = 0
    private var speedTestTask: SpeedTestTask? = null
    private var downloadThread: DownloadThread? = null
    private var uploadThread: UploadThread? = null
    private var streamPublisher: StreamPublisher? = null
    private var isTutor: Boolean = false
    /**
     * The value 1 makes selectServerUrl run the download test. Any other value runs the upload
     * test.
     */
    private var connectionMode: Int = 1

    /************************************ui signals*************************************************/
    private var enabledState = MutableLiveData<Boolean>()
    private var progressVisible = MutableLiveData<Boolean>()
    private var downloadSpeedData = MutableLiveData<Int>()
    private var uploadSpeedData = MutableLiveData<Int>()


    private var serverUrl: String? = null
    private var cityName: String? = null
    private var downloadSpeed = 0
    /**
     * Adds up across every onDownloadSpeed call and is never reset here.
     */
    private var totalBytes = 0
    private var downloadQuality: String = ""
    private var uploadQuality: String = ""
    private var userName: String = ""

    fun getStreamKey2() : String {
        return streamKey
    }

    fun setTextAnimation(textAnimation: Int) {
        this.textAnimation = textAnimation
    }

    /**
     * Walks every supported renderer, group and track, and adds one VideoQuality per track whose
     * support level equals 4. The list is appended to, not cleared, so repeated calls add to
     * earlier entries. The mapped track info must already exist, or checkNotNull throws.
     */
    fun loadVideoQualities(trackSelector: DefaultTrackSelector) {
        val trackInfo: MappingTrackSelector.MappedTrackInfo =
            Assertions.checkNotNull(trackSelector.currentMappedTrackInfo)
        val rendererCount = trackInfo.rendererCount
        for (rendererIndex in 0 until rendererCount) {
            if (TrackUtils.isRendererSupported(trackInfo, rendererIndex)) {
                val trackType = trackInfo.getRendererType(rendererIndex)
                val trackGroups: TrackGroupArray = trackInfo.getTrackGroups(rendererIndex)
                for (groupIndex in 0 until trackGroups.length) {
                    val trackCount = trackGroups.get(groupIndex).length
                    for (trackIndex in 0 until trackCount) {
                        val isSupported =
                            trackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex) == 4
                        if (isSupported) {
                            val selectionOverride =
                                DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                            val trackLabel: String = DefaultTrackNameProvider(
                                getApplication<Application>().applicationContext.resources
                            ).getTrackName(trackGroups.get(groupIndex).getFormat(trackIndex))
                            // an unnamed track ends the scan of this group
                            if (trackLabel == "Unknown" && !trackLabel.all { Character.isDigit(it) }) {
                                break
                            }
                            // Takes the height out of the track label. For example, "1280 × 720,
                            // 2.5 Mbps" splits on the comma into two parts, the first part splits
                            // on × to give " 720", and removing spaces gives "720". A label with ×
                            // but no comma uses the same split on the whole label. Otherwise the
                            // label itself is used, with spaces removed.
                            val splitLabel = trackLabel.split(",")
                            val resolution: String = if (splitLabel.size == 2) {
                                splitLabel[0].split("\u00d7")[1].replace(" ", "")
                            } else if (trackLabel.contains("\u00d7")) {
                                trackLabel.split("\u00d7")[1].replace(" ", "")
                            } else {
                                trackLabel.replace(" ", "")
                            }
                            val spannableStringBuilder: SpannableStringBuilder
                            // The resolution must parse as an integer. A height of 700 to 800 gets
                            // "p HD", 1000 to 1100 gets "p FHD", and any other value stays as
                            // plain text. For example, "720" becomes "720p HD", and the styled
                            // part begins after "720p ".
                            if (Integer.parseInt(resolution) in 700..800) {
                                val sb5 = resolution + "p "
                                spannableStringBuilder =
                                    SpannableStringBuilder(
                                        buildColoredSpan(
                                            sb5 + "HD",
                                            sb5.length
                                        )
                                    )
                            } else if (Integer.parseInt(resolution) in 1000..1100) {
                                val sb3 = resolution + "p "
                                spannableStringBuilder =
                                    SpannableStringBuilder(
                                        buildColoredSpan(
                                            sb3 + "FHD",
                                            sb3.length
                                        )
                                    )
                            } else {
                                spannableStringBuilder = SpannableStringBuilder(resolution)
                            }
                            videoQualities.add(
                                VideoQuality(
                                    trackLabel,
                                    rendererIndex,
                                    selectionOverride,
                                    trackType,
                                    spannableStringBuilder,
                                    resolution
                                )
                            )
                        }
                        Log.i(
                            "TrackSelection",
                            "track item " + groupIndex + ": isTrackSupported: " + isSupported
                        )
                    }
                }
            }
        }
        // Tracks are appended in renderer, group and track order. Reversing puts the last one
        // found at index 0.
        videoQualities.reverse()
    }

    fun setStopped(stopped: Boolean) {
        isStopped = stopped
    }

    /**
     * The subscription is kept so that it is disposed in onCleared.
     */
    fun observeSessionEvents() {
        // Disposing any earlier subscription first keeps at most one event listener attached,
        // however often this runs.
        sessionEventsDisposable?.dispose()
        sessionEventsDisposable = LiveChatSocket.getInstance().eventBus.toObservable().subscribe { event: ViewEvent ->
            handleChatEvent(
                event
            )
        }
        isListenerAttached = true
    }
    /**
     * Maps each socket event to a local change. Participant counts go to sessionStatus through
     * postValue, because the bus may deliver off the main thread. Event types not listed here are
     * ignored.
     */
    private fun handleChatEvent(event: ViewEvent) {
        when (event) {
            is StreamStoppedEvent -> {
                // A stop event only acts while the session is marked connected through
                // setConnected.
                if (isConnected) {
                    stopStreaming()
                    streamPublisher?.stop()
                }
            }
            is ParticipantCountChanged -> {
                sessionStatus.postValue(event.getCount())
            }
            is PublishStoppedEvent -> {
                setPublishing(false)
            }
            is PublishStartedEvent -> {
                setPublishing(true)
            }
            is AudioDenied -> {
                setAudioEnabled(false)
            }
            is AudioAllowed -> {
                setAudioEnabled(true)
            }
            is ChatEnabledEvent -> {
                getNetworkMonitor().setChatEnabled(true)
                val timestamp = TimestampUtil.getCurrentTimestampStringFormat().toString()
                // The timestamp string must contain a space. The part after the first space is
                // used as the message time, and a string without one would make split[1] fail.
                val split = timestamp.split(" ")
                val time =
                    split[1]
                val message =
                    getApplication<Application>().applicationContext.resources.getString(R.string.you_enabled_chat)
                val connectionId = LiveChatSocket.getInstance().connectionId
                // Builds a local chat notice with type 98 and the enabled flag set to true. It is
                // added to the socket's message list, not sent over the network.
                val messages = Messages(userName, message, time, 98, connectionId, true)
                LiveChatSocket.getInstance().addMessage(messages)
            }
            is ChatDisabledEvent -> {
                getNetworkMonitor().setChatEnabled(false)
                val timestamp = TimestampUtil.getCurrentTimestampStringFormat().toString()
                val split = timestamp.split(" ")
                val time =
                    split[1]
                val message =
                    getApplication<Application>().applicationContext.resources.getString(R.string.you_disabled_chat)
                val connectionId = LiveChatSocket.getInstance().connectionId
                val messages = Messages(userName, message, time, 98, connectionId, false)
                LiveChatSocket.getInstance().addMessage(messages)
            }
        }
    }

    fun getUploadQuality(): String {
        return uploadQuality
    }

    fun setUserName(sUserName: String) {
        this.userName = sUserName
    }

    fun setAudioEnabled(audioEnabled: Boolean) {
        isAudioEnabled = audioEnabled
    }

    fun setRemoteChatState(newState: Boolean) {
        // Sends this connection's own id with the new state as a raise-hand event.
        LiveChatSocket.getInstance().sendRaiseHandEvent(LiveChatSocket.getInstance().connectionId, newState)
    }

    fun setChatEnabled(chatEnabled: Boolean) {
        isChatEnabled = chatEnabled
        // Also sets the socket's retainInstance flag to the same value.
        LiveChatSocket.getInstance().retainInstance = chatEnabled
    }

    /**
     * Order matters here. initSession receives the ids, key, role and mode first. The saved
     * messages are restored next, then the event listener is attached if none is. initSocket
     * connects last, so early events find a listener. sessionId, streamKey, userName, batchName,
     * isTutor and connectionMode should be set before this runs.
     */
    fun pushSessionState() {
        LiveChatSocket.getInstance().initSession(
            sessionId,
            dataManager.getUserId(),
            streamKey,
            ServerUrls.orgId,
            isTutor,
            connectionMode,
            userName,
            batchName, dataManager.getAccessToken()
        )
        if (isChatEnabled) {
            LiveChatSocket.getInstance().messages = pendingMessages
            LiveChatSocket.getInstance().notifyMessagesChanged()
        }
        if (!isListenerAttached) {
            observeSessionEvents()
        }

        LiveChatSocket.getInstance().initSocket()
    }

    fun setConnectionMode(connectionMode: Int) {
        this.connectionMode = connectionMode
    }

    fun initEventLogger() {
        // Fills the shared companion logger. Later calls through eventLogger use the application
        // context and log through this instance's logEvent.
        eventLogger = { eventType: String, bundle: Bundle ->
            val instance: Context = ClassplusApplication.context
            logEvent(instance, eventType, bundle)
        }
    }

    fun startDownloadThread(downloadUrlNew: String?) {
        downloadThread =
            DownloadThread(downloadUrlNew, this, 1)
        downloadThread!!.start()
    }

    /**
     * Sends the stream key, plus the existing-session flag when it is "1". On success only the
     * response's status text reaches the toast channel, and errors go to errorMessage.
     */
    fun requestSessionCreation(liveSessionId: Int, isExistingSession: String?) {
        compositeDisposable.add(
            dataManager.startLiveSession(
                dataManager.getAccessToken(),
                liveSessionId,
                buildSpeedParams(isExistingSession)
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui()).subscribe(
                    { response -> postStatus(response) },
                    { throwable -> postStatusError(throwable) })
        )
    }

    /**
     * Order matters: the publisher is initialized, then the network monitor is registered, then
     * publishing starts.
     */
    fun startStreamPublisher() {
        streamPublisher = StreamPublisher()
        streamPublisher!!.initialize(getApplication<Application>().applicationContext)
        networkMonitor.register()
        streamPublisher!!.start()
    }

    fun isConnected(): Boolean {
        return isConnected
    }

    /**
     * Only the chat subscription is released here. Clearing isListenerAttached lets a later
     * pushSessionState subscribe again.
     */
    override fun onCleared() {
        Log.e("MainViewModel", "OnCleared mainViewModel")
        sessionEventsDisposable?.dispose()
        sessionEventsDisposable = null
        isListenerAttached = false
        super.onCleared()
    }

    fun isPublishingState(): Boolean {
        return isPublishing
    }


    fun startTimer() {
        isTimerRunning = true
        // A Timer cannot be scheduled again after cancel, so each call starts on a fresh one.
        timer.cancel()
        timer = Timer()
        // Runs at once and then every 1000 ms on the Timer's own thread. When the stopped flag is
        // seen, the task cancels its timer but still sends this last tick on the socket bus.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val formatElapsedTime = formatElapsedTime()
                getStatsLog().set(formatElapsedTime)
                if (isStoppedState()) {
                    timer.cancel()
                    timer.purge()
                }
                LiveChatSocket.getInstance()
                    .eventBus.send(TimerTickEvent(formatElapsedTime))
            }
        }, 0, 1000)
    }

    fun isVideoOn(): Boolean {
        return isVideoEnabled
    }

    /**
     * Calls the same start endpoint as requestSessionCreation but with an empty JSON body. The
     * whole response goes to newSessionResult.
     */
    fun requestExistingSession(liveSessionId: Int) {
        compositeDisposable.add(
            dataManager.startLiveSession(
                dataManager.getAccessToken(),
                liveSessionId,
                JsonObject()
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe(
                { response -> postNewSession(response) },
                { throwable -> postUpdateError(throwable) })
        )
    }

    fun getLogoAnimation(): Int {
        return logoAnimation
    }

    fun isRecordingState(): Boolean {
        return isRecording
    }

    fun getTextAnimation(): Int {
        return textAnimation
    }

    fun startUploadThread() {
        // The upload test uses the first server URL picked in selectServerUrl, and the thread is
        // set as its own listener before it starts.
        val url = serverUrl?.replace("http://", "http://")
        uploadThread = UploadThread(url, this)
        uploadThread!!.listener = uploadThread
        uploadThread!!.start()
    }

    /**
     * Finds the first entry whose bitrate equals the given string, then appends a copy of it at
     * the end of the list. The copy keeps the renderer, override and type but carries the "auto"
     * label. Nothing is added when there is no match.
     */
    fun addAutoQuality(quality_rm: String) {
        var bitrateIndex = -1
        for (i in videoQualities.indices) {
            if (videoQualities[i].getBitrate() == quality_rm) {
                bitrateIndex = i
                break
            }
        }
        if (bitrateIndex >= 0) {
            val videoQuality = VideoQuality(
                videoQualities[bitrateIndex].getTrackLabel(),
                videoQualities[bitrateIndex].getRendererIndex(),
                videoQualities[bitrateIndex].getSelectionOverride(),
                videoQualities[bitrateIndex].getType(),
                SpannableStringBuilder(
                    ClassplusApplication.context.getString(
                        R.string.auto
                    )
                ),
                videoQualities[bitrateIndex].getBitrate()
            )
            videoQualities.add(videoQualities.size, videoQuality)
            Log.e("Added Auto", "addAutoQuality")
        }
    }

    fun isStoppedState(): Boolean {
        return isStopped
    }

    /**
     * Splits the elapsed milliseconds into hours, minutes and seconds, and pads each single-digit
     * value to two digits with the "00" format. For example, 3,725,000 ms gives 1 hour, then
     * 125,000 ms left gives 2 minutes and 5 seconds, so the result is "01 : 02: 05".
     */
    fun formatElapsedTime(): String {
        val currentTimeMillis = System.currentTimeMillis() - startTime
        val hours = (currentTimeMillis / 3600000).toInt()
        // Returns an empty string once the hours need three or more digits, that is, at 100 hours
        // or more.
        if (hours.toString().length > 2) {
            return ""
        }
        val remainder = currentTimeMillis - (hours.toLong() * 3600000)
        val minutes = (remainder / 60000).toInt()
        val seconds =
            ((remainder - (minutes.toLong() * 60000)) / 1000).toInt()
        val decimalFormat = DecimalFormat(ZERO_PAD_DECIMAL_FORMAT)
        val seconds_str = StringBuilder(seconds.toString())
        val minutes_str = StringBuilder(minutes.toString())
        val hours_str = StringBuilder(hours.toString())
        if (seconds_str.length ==
            1
        ) {
            seconds_str.replace(
                0,
                seconds_str.length,
                decimalFormat.format(seconds.toLong())
            )
        }
        if (minutes_str.length ==
            1
        ) {
            minutes_str.replace(
                0,
                minutes_str.length,
                decimalFormat.format(minutes.toLong())
            )
        }
        if (hours_str.length ==
            1
        ) {
            hours_str.replace(
                0,
                hours_str.length,
                decimalFormat.format(hours.toLong())
            )
        }
        return hours_str.toString() + " : " + minutes_str + ": " + seconds_str.toString()
    }

    fun markStartTime() {
        startTime = System.currentTimeMillis()
    }

    fun isTimerRunningState(): Boolean {
        return isTimerRunning
    }

    fun startSpeedTest() {
        speedTestTask = SpeedTestTask()
        speedTestTask!!.execute(LiveEnumConstants.SPEED_TEST_CONFIG.ordinal, this, "")
    }

    fun isAudioOn(): Boolean {
        return isAudioEnabled
    }

    /**
     * On failure, null is posted to endClassResult, so observers must read null as a failed end.
     */
    @SuppressLint("NullSafeMutableLiveData")
    fun endLiveClass(liveSessionId: Int, showFeedback: Int?) {
        compositeDisposable.add(
            dataManager.endLiveSession(
                dataManager.getAccessToken(),
                liveSessionId,
                showFeedback
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ postEndClassResult(it)
                }, { postEndClassError(it) })
        )
    }

    fun getVideoQualities(): ArrayList<VideoQuality> {
        return videoQualities
    }


    /**
     * Reads the socket's current chat messages, not the pendingMessages field.
     */
    fun getPendingMessages(): ArrayList<Messages> {
        return LiveChatSocket.getInstance().getChatMessages()
    }

    fun getDownloadQuality(): String {
        return downloadQuality
    }

    fun getEndClassResult(): LiveData<EndLiveClassResponseModel> {
        return endClassResult
    }

    fun fetchExistingSession(liveSessionId: Int) {
        compositeDisposable.add(
            dataManager.getExistingSession(
                dataManager.getAccessToken(),
                liveSessionId
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe({  postExistingSession(it) },
                    { postExistingError(it) })
        )
    }


    /**
     * A scheduled session of type -1 or 0 only fetches the existing session. Another scheduled
     * type creates a new session. A session that is not scheduled looks up the session details
     * first, then calls the start endpoint through applyExistingSession.
     */
    fun createOrJoinSession(liveSessionId: Int, isSchedule: Boolean, isExistingSession: String?,
                            type: Int, isWeb: Int, title: String) {
        if (isSchedule) {
            if(type==-1 || type==0) fetchExistingSession(liveSessionId)
            else compositeDisposable.add(
                dataManager.createLiveSession(
                    dataManager.getAccessToken(),
                    buildCreateSessionParams(type, isWeb, title, isExistingSession)
                ).subscribeOn(schedulerProvider.io())
                    .observeOn(
                        schedulerProvider.ui()
                    ).subscribe({ postCreatedSession(it) },
                        { postCreateError(it) })
            )
        } else {
            compositeDisposable.add(
                dataManager.getLiveSessionDetails(
                    dataManager.getAccessToken(),
                    buildExistingSessionParams(liveSessionId, isExistingSession)
                ).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ applyExistingSession(liveSessionId, it) },
                        { postExistingSessionError(it) })
            )
        }
    }

    fun getDownloadSpeedData(): LiveData<Int> {
        return downloadSpeedData
    }

    fun getUploadSpeedData(): LiveData<Int> {
        return uploadSpeedData
    }

    fun getExistingSessionResult(): LiveData<GetExistingSessionResponseModel> {
        return existingSessionResult
    }

    fun resolveCity(hmData: HashMap<String, String>) {
        val geocoder = Geocoder(getApplication<Application>().applicationContext, Locale.getDefault())
        var addresses: List<Address>? = null
        try {
            addresses = geocoder.getFromLocation(
                hmData["lat"]!!.toDouble(),
                hmData["lon"]!!.toDouble(),
                1
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // An IOException or an empty result leaves cityName null. The server request in
        // notifySpeedServers still runs in either case.
        cityName = if (addresses != null) {
            addresses.firstOrNull()?.locality
        } else {
            null
        }
        notifySpeedServers()
    }

    /**
     * Synchronized so that the socket stop event and direct calls cannot interleave their
     * teardown. Setting isStopped also makes a running timer task cancel itself on its next tick.
     */
    @Synchronized
    fun stopStreaming() {
        isStopped = true
        isTimerRunning = false
        timer.cancel()
        timer.purge()
        if (downloadThread != null) {
            downloadThread!!.interrupt()
            downloadThread = null
        }
        if (uploadThread != null) {
            uploadThread!!.interrupt()
            uploadThread = null
        }
        LiveChatSocket.getInstance().disconnectSocket()
        streamPublisher?.stop()
    }

    fun getNewSessionResult(): LiveData<CreateOVLiveSessionResponseModel> {
        return newSessionResult
    }

    /**
     * Adds the user id and phone to the bundle, then copies every bundle entry into Crashlytics
     * custom keys. The same prefixed event name is written to the Crashlytics log and to
     * Analytics.
     */
    fun logEvent(instance: Context, eventType: String, bundle: Bundle) {
        bundle.putString("user_id", dataManager.getUserId().toString())
        bundle.putString("phone", "${dataManager.getUserPhone()}")
        FirebaseCrashlytics.getInstance().sendUnsentReports()
        for (key in bundle.keySet()) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey(key, "${bundle[key]}")
        }
        FirebaseCrashlytics.getInstance().log("liveSessionActivity_$eventType")
        FirebaseAnalytics.getInstance(instance).logEvent(
            "liveSessionActivity_$eventType",
            bundle
        )
    }

    /**
     * The speed string must parse as a number. It is rounded, for example "4.6" becomes 5. The
     * download thread is interrupted after the first reading, and the rounded value is rated and
     * then posted.
     */
    fun onDownloadSpeed(downloadSpeed: String, bytes: Int) {
        this.downloadSpeed = downloadSpeed.toDouble().roundToInt()
        totalBytes += bytes
        Log.e("downloadtest :", downloadSpeed + "," + totalBytes)
        downloadThread?.interrupt()
        rateSpeed(LiveEnumConstants.DOWNLOAD.ordinal, this.downloadSpeed)
        downloadSpeedData.postValue(this.downloadSpeed)
    }

    /**
     * Takes the first key the map's iterator returns and needs at least one entry, or next()
     * throws.
     */
    fun selectServerUrl(mHMURLInfo: HashMap<String, URLInfo>) {
        var serverPath: String? =null
        serverUrl = mHMURLInfo.entries.iterator().next().key
        val url = serverUrl?.replace("http://", "http://")
        if (url != null) {
            serverPath = url.replace(serverUrl!!.split("/".toRegex())
                .toTypedArray()[serverUrl!!.split("/".toRegex())
                .toTypedArray().size - 1], "")
        }
        // Mode 1 runs the download test on the server directory. Any other mode runs the upload
        // test on the full URL.
        if (connectionMode == 1) {
            if (serverPath != null) {
                startDownloadThread(serverPath)
            }
        } else {
            startUploadThread()
        }
    }

    fun onUploadSpeed(speed: Double) {
        rateSpeed(LiveEnumConstants.UPLOAD.ordinal, speed.roundToInt())
        uploadSpeedData.postValue(speed.roundToInt())
        uploadThread?.interrupt()
    }

    /**
     * Maps a speed to a label: 2 or less is "Poor", 3 is "Average", 4 to 8 is "Good", and above 8
     * is "Excellent". For example, 5 gives margin 8, which gives "Good". Every integer reaches a
     * margin, so a label is always set. The download ordinal picks downloadQuality, and any other
     * type writes uploadQuality.
     */
    fun rateSpeed(rate_type: Int, realTimeSpeed: Int) {
        var margin = 0
        var qualityLabel: String? = null
        if (realTimeSpeed <= 2) {
            margin = 2
        } else if (realTimeSpeed <= 3) {
            margin = 3
        } else if (realTimeSpeed <= 8) {
            margin = 8
        } else if (realTimeSpeed <= 15) {
            margin = 15
        } else if (realTimeSpeed > 15) {
            margin = 15
        }
        when (margin) {
            2 -> qualityLabel = "Poor"
            3 -> qualityLabel = "Average"
            8 -> qualityLabel = "Good"
            15 -> qualityLabel = "Excellent"
        }
        if (qualityLabel != null) {
            if (rate_type == LiveEnumConstants.DOWNLOAD.ordinal) {
                downloadQuality = qualityLabel
            } else {
                uploadQuality = qualityLabel
            }
        }
    }

    fun getStreamPublisher(): StreamPublisher? {
        return streamPublisher
    }

    private fun postNewSession(response: CreateOVLiveSessionResponseModel) {
        newSessionResult.postValue(response)
    }

    /**
     * Only a RetrofitException supplies a message. Any other throwable posts null to errorMessage.
     */
    private fun postUpdateError(throwable: Throwable) {
        errorMessage.postValue((throwable as? RetrofitException)?.getErrorMessage())
    }

    private fun postEndClassResult(it: EndLiveClassResponseModel) {
        endClassResult.postValue(it)
    }

    private fun postEndClassError(it: Throwable) {
        endClassResult.postValue(null)
    }

    private fun postExistingSession(it: GetExistingSessionResponseModel) {
        existingSessionResult.postValue(it)
    }

    private fun postExistingError(it: Throwable) {
        errorMessage.postValue((it as? RetrofitException)?.getErrorMessage())
    }

    private fun postCreatedSession(it: CreateOVLiveSessionResponseModel) {
        createSessionResult.postValue(it)
    }

    private fun postCreateError(it: Throwable) {
        errorMessage.postValue((it as? RetrofitException)?.getErrorMessage())
    }

    /**
     * Copies the title, stream key and animation flags from the details response, then calls the
     * start endpoint. The stream key must not be null, or !! throws.
     */
    private fun applyExistingSession(liveSessionId: Int, it: GetExistingSessionResponseModel) {
        setTitle(it.getExistingData().getTitle())
        setStreamKey(it.getExistingData().getStreamKey()!!)
        setTextAnimation(it.getExistingData().isTextAnimationEnabled())
        setLogoAnimation(it.getExistingData().isLogoAnimationEnabled())
        requestExistingSession(liveSessionId)
    }

    private fun postExistingSessionError(it: Throwable) {
        errorMessage.postValue((it as? RetrofitException)?.getErrorMessage())
    }
    
    /************************************state variables *****************************************/
    
    fun getStatsLog(): ObservableField<String> {
        return statsLog
    }

    fun setLogoAnimation(logoAnimation: Int) {
        this.logoAnimation = logoAnimation
    }
    
    fun getRetryCount(): Int {
        return retryCount
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun getTitle2(): String {
        return title
    }

    fun setStreamKey(streamKey: String) {
        this.streamKey = streamKey
    }

    fun setSessionId(sessionID: String) {
        this.sessionId = sessionID
    }

    fun setBatchName(batchName: String) {
        this.batchName = batchName
    }

    fun setVideoEnabled(videoMode: Boolean) {
        isVideoEnabled = videoMode
    }

    fun setConnected(connected: Boolean) {
        isConnected = connected
    }

    fun setVideoQualities(videoQualities: ArrayList<VideoQuality>) {
        this.videoQualities = videoQualities
    }

    fun setPublishing(isPublishing: Boolean) {
        this.isPublishing = isPublishing
    }

    fun setRecording(isRecording: Boolean) {
        this.isRecording = isRecording
    }

    /**
     * Does nothing if startSpeedTest has not created the task. Otherwise it runs the same task
     * again with the city name, which may be null.
     */
    fun notifySpeedServers() {
        speedTestTask?.execute(LiveEnumConstants.SPEED_TEST_SERVERS.ordinal, this, cityName)
    }
    
    /*************************************ui signals**********************************************************/
        
    fun getSessionStatus(): LiveData<Int> {
        return sessionStatus
    }

    fun getParticipants(): ArrayList<RoomParticipants> {
        return LiveChatSocket.getInstance().roomParticipants
    }

    fun getProgressVisible(): LiveData<Boolean> {
        return progressVisible
    }
    
    fun getEnabledState(): LiveData<Boolean> {
        return enabledState
    }

    fun getNetworkMonitor(): NetworkMonitor {
        return networkMonitor
    }

    fun getErrorMessage(): LiveData<String> {
        return errorMessage
    }

    /**
     * Saves the socket's message list into pendingMessages, then gives the socket fresh empty
     * lists and resets its counters and joined flag. Because the socket gets a new list, the saved
     * one stays whole for pushSessionState.
     */
    fun resetChatState() {
        pendingMessages = LiveChatSocket.getInstance().messages
        LiveChatSocket.getInstance().roomParticipants = ArrayList<RoomParticipants>()
        LiveChatSocket.getInstance().resetParticipantSize()
        LiveChatSocket.getInstance().isJoined = false
        LiveChatSocket.getInstance().messages = ArrayList<Messages>()
        LiveChatSocket.getInstance().resetHandRaiseCount()
    }
    
    fun getToastChannel(): SingleLiveEvent<String> {
        return toastMessage
    }

    init {
        baseCallback.setListener(this)
    }

    /**
     * "isExisting" is added only for the exact string "1". streamKey is always sent, so it should
     * be set before this is called.
     */
    private fun buildSpeedParams(isExistingSession: String?): JsonObject {
        val rm = JsonObject()
        if (!TextUtils.isEmpty(isExistingSession) && isExistingSession == "1") {
            rm.addProperty("isExisting", isExistingSession)
        }
        rm.addProperty("streamKey", streamKey)
        Log.i("Stream Key : ", streamKey)
        return rm
    }

    /**
     * Styles the text from index sb2 to the end, shrinking it to 0.8 size and coloring it red. For
     * "720p HD" with sb2 = 5, only "HD" is styled. Below API 23, the color is read with the
     * overload that takes no theme.
     */
    fun buildColoredSpan(str: String?, sb2: Int): Spannable {
        val spannable: Spannable = SpannableString(str)
        spannable.setSpan(RelativeSizeSpan(0.8f), sb2, spannable.length, 0)
        if (Build.VERSION.SDK_INT < 23) {
            spannable.setSpan(
                ForegroundColorSpan(
                    getApplication<Application>().applicationContext.resources.getColor(
                        R.color.colorRed
                    )
                ),
                sb2,
                spannable.length,
                33
            )
        } else {
            spannable.setSpan(
                ForegroundColorSpan(
                    getApplication<Application>().applicationContext.resources.getColor(
                        R.color.colorRed, null
                    )
                ),
                sb2,
                spannable.length,
                33
            )
        }
        return spannable
    }

    private fun postStatus(response: CreateOVLiveSessionResponseModel) {
        getToastChannel().postValue(response.getStatus())
    }

    private fun postStatusError(throwable: Throwable) {
        errorMessage.postValue((throwable as? RetrofitException)?.getErrorMessage())
    }

    override fun onError(exception: RetrofitException?, bundle: Bundle?, methodName: String?) {
        baseCallback.handleError(exception, bundle, methodName)
    }

    override fun onEvent(bundle: Bundle?, methodName: String?) {
        baseCallback.onActionResult(bundle, methodName)
    }

    fun sendNetworkMessage() {
        // Reports the monitor's chat flag as a participant event with code 98.
        LiveChatSocket.getInstance().sendParticipantEvent(networkMonitor.isChatEnabled(), 98, "")
    }

    fun sendMuteSignal(isAudioEnabled: Boolean) {
        LiveChatSocket.getInstance().sendParticipantEvent(isAudioEnabled, 108, "")
    }

    companion object {
        private const val ZERO_PAD_DECIMAL_FORMAT = "00"
        /**
         * Shared across instances, and set only through initEventLogger.
         */
        var eventLogger: ((String, Bundle) -> Unit)? = null
            private set
    }

    /**
     * Sets the tutor flag from the stored user type before pushSessionState sends it to the
     * socket.
     */
    fun updateTutorRole() {
        isTutor = dataManager.getUserType() == AppConstants.ROLE_TYPE.TUTOR.getValue()
        pushSessionState()
    }

    /**
     * Always sends liveSessionId. isExistingSession is set to 1 only when the argument is exactly
     * "1".
     */
    fun buildExistingSessionParams(liveSessionId: Int, isExistingSession: String?): JsonObject {
        val rm = JsonObject()
        rm.addProperty("liveSessionId", liveSessionId)
        if (!TextUtils.isEmpty(isExistingSession) && isExistingSession.equals("1")) {
            rm.addProperty("isExistingSession", 1)
        }
        return rm
    }

    fun buildCreateSessionParams(
        liveSessionId: Int,
        isWeb: Int,
        title: String?,
        isExistingSession: String?
    ): JsonObject {
        // Fixed values are sent for duration, student count, schedule, SMS and the web flags. Only
        // type, entityId, title and the optional existing flag come from the arguments.
        val rm = JsonObject()
        rm.addProperty("type", isWeb)
        rm.addProperty("entityId", liveSessionId)
        rm.addProperty("title", title)
        rm.addProperty("expectedDuration", 7200)
        rm.addProperty("expectedStudents", 1)
        rm.addProperty("isSchedule", 0)
        rm.addProperty("sendSms", 1)
        rm.addProperty("isWeb", 1)
        rm.addProperty("showVideoOnWeb", 1)
        if (!TextUtils.isEmpty(isExistingSession) && isExistingSession.equals("1")) {
            rm.addProperty("isExistingSession", 1)
        }
        return rm
    }
}
