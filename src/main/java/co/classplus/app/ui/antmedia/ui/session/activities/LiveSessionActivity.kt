/*
 * Runs one live class screen in one of two roles, chosen by the PARAM_IS_TUTOR extra. onCreate
 * wires the view model, the LiveData and the event bus of the LiveChatSocket singleton, and only
 * then branches to startAsTutor or joinAsStudent. For the tutor, createOrJoinSession leads to
 * goLive, and ending goes through endLiveClass and then the socket. For a student, playback of the
 * socket's cdnUrl starts once the socket reports that the class has started. Session events from
 * the bus drive the timer, polls, hand-raise replies, menu tabs and leaving, and both leave and
 * onDestroy go through stopSession.
 */
package co.classplus.app.ui.antmedia.ui.session.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.live.events.ClassEndedExpected
import app.live.events.ClassEndedUnexpectedly
import app.live.events.HandRaiseAccepted
import app.live.events.HandRaiseRejected
import app.live.events.PollCreatedEvent
import app.live.events.PollResultsEvent
import app.live.events.SpeakerAccepted
import app.live.events.TimerTickEvent
import app.live.events.ViewEvent
import app.live.fragments.ChatFragment
import app.live.fragments.RoomFragment
import app.live.fragments.SessionMenuFragment
import app.live.fragments.SettingsFragment
import app.live.viewmodel.LiveSessionViewModel
import app.livechat.events.FragmentChangeEvent
import app.livechat.socket.LiveChatSocket
import app.ui.base.CallbackViewModelFactory
import co.classplus.app.data.model.antmedia.SubmitPollData
import co.classplus.app.data.model.antmedia.VideoQuality
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import javax.inject.Inject

/**
 * A live class, opened from the batch's live card (or a link) with the session's id: the tutor
 * opens or resumes it at the backend and goes live, with the timer running, until ending it; a
 * student joins it, watches its stream and raises a hand. The chat, the session menu and its
 * settings come in over the session. The connection's speed is checked on opening.
 */
class LiveSessionActivity : BaseActivity() {

    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    lateinit var viewModel: LiveSessionViewModel
    /**
     * Holds the subscription to the socket's event bus; onDestroy clears it so events stop
     * reaching a destroyed activity.
     */
    private val events = CompositeDisposable()
    private var isTutor = false
    /**
     * Empty when the extra is missing; the tutor path converts it with toInt, which throws
     * NumberFormatException on an empty or non-numeric id.
     */
    private var sessionId = ""
    /**
     * Local state of the raise-hand toggle, kept in step with the button text and reset to false
     * on HandRaiseRejected.
     */
    private var handRaised = false
    /**
     * Id of the last poll shown; showPollResults ignores results carrying any other id.
     */
    private var pollId: String? = null
    /**
     * Set only by play; the null check in the classStarted observer keeps a repeated true from
     * building a second player, and the tutor never creates one.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * One selector shared by the player and selectQuality, so overrides set there apply to the
     * player that is running.
     */
    private val trackSelector by lazy { DefaultTrackSelector(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills this activity's own injected fields, such as vmFactory, from the graph built in
        // super.onCreate, so it must come after that call.
        activityComponent.inject(this)
        setContentView(R.layout.activity_live_session)
        isTutor = intent.getBooleanExtra(PARAM_IS_TUTOR, false)
        sessionId = intent.getStringExtra(PARAM_SESSION_ID) ?: ""
        val title = intent.getStringExtra(PARAM_TITLE) ?: ""
        findViewById<TextView>(R.id.tvLiveTitle).text = title

        // ViewModelProvider returns the same view model after a configuration change; the setters
        // below push the intent values again on each creation.
        viewModel = ViewModelProvider(this, vmFactory)[LiveSessionViewModel::class.java]
        viewModel.setSessionId(sessionId)
        viewModel.setTitle(title)
        viewModel.setUserName(dataManager.userName ?: "")
        // 0 for a tutor and 1 for a student, the same split openMenu passes to
        // SessionMenuFragment.
        viewModel.setConnectionMode(if (isTutor) 0 else 1)
        // The upload and download observers both write tvSpeed, so it shows whichever direction
        // reported last.
        viewModel.getUploadSpeedData().observe(this) {
            findViewById<TextView>(R.id.tvSpeed).text = getString(R.string.live_upload_speed, it, viewModel.getUploadQuality())
        }
        viewModel.getDownloadSpeedData().observe(this) {
            findViewById<TextView>(R.id.tvSpeed).text = getString(R.string.live_download_speed, it, viewModel.getDownloadQuality())
        }
        viewModel.startSpeedTest()
        // observeOn moves each event to the main thread, since onSessionEvent updates views.
        events.add(LiveChatSocket.getInstance().eventBus.toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onSessionEvent(it) })

        // A null count is shown as 0.
        LiveChatSocket.getInstance().getParticipantCount().observe(this) {
            findViewById<TextView>(R.id.tvParticipants).text = getString(R.string.live_participants, it ?: 0)
        }
        LiveChatSocket.getInstance().getClassStarted().observe(this) {
            if (it == true) findViewById<TextView>(R.id.tvLiveStatus).text = getString(R.string.live_now)
            // For a student without a player yet, the first true value starts playback of the
            // socket's cdnUrl.
            if (it == true && !isTutor && player == null) play(LiveChatSocket.getInstance().cdnUrl)
        }
        viewModel.getErrorMessage().observe(this) { showToast(it) }
        findViewById<View>(R.id.btnMenu).setOnClickListener { openMenu() }

        // Runs after every observer is registered, so results of the calls made in either branch
        // are not missed.
        if (isTutor) startAsTutor() else joinAsStudent()
    }

    private fun startAsTutor() {
        findViewById<View>(R.id.btnEndClass).visibility = View.VISIBLE
        findViewById<View>(R.id.btnMute).visibility = View.VISIBLE
        findViewById<View>(R.id.btnVideo).visibility = View.VISIBLE
        // Any emitted value triggers goLive; the value itself is not read.
        viewModel.getNewSessionResult().observe(this) { goLive() }
        viewModel.getEndClassResult().observe(this) { result ->
            if (result == null) return@observe showToast(R.string.error_occured)
            LiveChatSocket.getInstance().endClass()
            leave()
        }
        // Raised hands and messages not yet seen, until the chat is opened
        LiveChatSocket.getInstance().getRaiseHandCount().observe(this) {
            // Shows the count only when it is above 0; a null count counts as 0 and gives the
            // plain label.
            findViewById<Button>(R.id.btnMenu).text =
                if ((it ?: 0) > 0) getString(R.string.live_menu_count, it) else getString(R.string.live_menu)
        }
        findViewById<View>(R.id.btnEndClass).setOnClickListener {
            viewModel.endLiveClass(sessionId.toInt(), 0)
        }
        findViewById<Button>(R.id.btnMute).setOnClickListener { button ->
            val audioOn = !viewModel.isAudioOn()
            viewModel.setAudioEnabled(audioOn)
            viewModel.sendMuteSignal(audioOn)
            (button as Button).setText(if (audioOn) R.string.live_mute else R.string.live_unmute)
        }
        findViewById<Button>(R.id.btnVideo).setOnClickListener { button ->
            val videoOn = !viewModel.isVideoOn()
            viewModel.setVideoEnabled(videoOn)
            // The safe call skips the start or stop when the view model has no publisher.
            if (videoOn) viewModel.getStreamPublisher()?.start() else viewModel.getStreamPublisher()?.stop()
            // The room hears the new camera state through a participant event.
            LiveChatSocket.getInstance().sendParticipantEvent(videoOn, 106, "")
            (button as Button).setText(if (videoOn) R.string.live_camera_off else R.string.live_camera_on)
        }
        // Starts the request whose result reaches getNewSessionResult, which is why that observer
        // is registered above first.
        viewModel.createOrJoinSession(sessionId.toInt(), false, intent.getStringExtra(PARAM_EXISTING), -1, 1,
            viewModel.getTitle2())
    }

    /** The backend has the session started (or resumed): publish, open the socket, run the timer. */
    private fun goLive() {
        viewModel.updateTutorRole()
        viewModel.startStreamPublisher()
        viewModel.setConnected(true)
        viewModel.setPublishing(true)
        viewModel.setAudioEnabled(true)
        viewModel.setVideoEnabled(true)
        LiveChatSocket.getInstance().startClass()
        findViewById<TextView>(R.id.tvLiveStatus).text = getString(R.string.live_now)
        // If the view model's timer is already running, its start time is kept rather than reset.
        if (!viewModel.isTimerRunningState()) {
            viewModel.markStartTime()
            viewModel.startTimer()
        }
    }

    private fun joinAsStudent() {
        findViewById<View>(R.id.btnRaiseHand).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnRaiseHand).setOnClickListener { button ->
            handRaised = !handRaised
            // The view model is told the toggled state; the button label then follows handRaised.
            viewModel.setRemoteChatState(handRaised)
            (button as Button).setText(if (handRaised) R.string.live_lower_hand else R.string.live_raise_hand)
        }
        findViewById<Button>(R.id.btnQuality).setOnClickListener { button ->
            val menu = PopupMenu(this, button)
            // Item ids are list indices, which the click listener uses to index the same list
            // back.
            viewModel.getVideoQualities().forEachIndexed { i, quality -> menu.menu.add(0, i, i, quality.getLabel()) }
            menu.setOnMenuItemClickListener { item -> selectQuality(viewModel.getVideoQualities()[item.itemId]); true }
            menu.show()
        }
        // Also called for students; this path never calls goLive.
        viewModel.updateTutorRole()
    }

    /**
     * Plays the class's stream (HLS). Its qualities are read from the master playlist, before any
     * segment, and offered once the player has its tracks.
     */
    private fun play(url: String) {
        // Builds the player on the shared trackSelector and stores it in the field that onDestroy
        // releases.
        val player = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build().also { player = it }
        findViewById<PlayerView>(R.id.playerView).apply { visibility = View.VISIBLE }.player = player
        player.addListener(object : Player.Listener {
            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                // Clears the qualities on every track change, so with no mapped track info yet the
                // list stays empty and the quality button is hidden.
                viewModel.setVideoQualities(ArrayList())
                if (trackSelector.currentMappedTrackInfo == null) return
                viewModel.loadVideoQualities(trackSelector)
                // Uses the first quality's renderer index to take the height of the format now
                // selected, which becomes the input for the automatic entry.
                viewModel.getVideoQualities().firstOrNull()?.let {
                    viewModel.addAutoQuality(trackSelections[it.getRendererIndex()]?.getFormat(0)?.height.toString())
                }
                // Hidden when no quality was found, so a stream with no choices offers none.
                findViewById<View>(R.id.btnQuality).visibility =
                    if (viewModel.getVideoQualities().isEmpty()) View.GONE else View.VISIBLE
            }
        })
        player.setMediaSource(HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).setAllowChunklessPreparation(true)
            .createMediaSource(MediaItem.fromUri(url)))
        // Setting playWhenReady before prepare makes playback start as soon as the player is
        // ready.
        player.playWhenReady = true
        player.prepare()
    }

    /** "Auto" lets the player choose; any other quality holds the player to that track. */
    private fun selectQuality(quality: VideoQuality) {
        // Returns without any change when the player has no mapped track info yet.
        val trackGroups = trackSelector.currentMappedTrackInfo?.getTrackGroups(quality.getRendererIndex()) ?: return
        // Clears earlier overrides first, so choosing Auto after, say, a fixed 480 track removes
        // that lock and adaptive choice returns.
        val parameters = trackSelector.buildUponParameters().clearSelectionOverrides(quality.getRendererIndex())
        // Compares against the localised auto string, so the Auto entry's label must match that
        // resource exactly.
        if (quality.getLabel().toString() != getString(R.string.auto))
            parameters.setSelectionOverride(quality.getRendererIndex(), trackGroups, quality.getSelectionOverride())
        trackSelector.setParameters(parameters)
        findViewById<Button>(R.id.btnQuality).text = quality.getLabel()
    }

    private fun onSessionEvent(event: ViewEvent) {
        when (event) {
            is TimerTickEvent -> findViewById<TextView>(R.id.tvTimer).text = event.time
            is ClassEndedExpected, is ClassEndedUnexpectedly -> {
                showToast(R.string.live_class_ended)
                leave()
            }
            is FragmentChangeEvent -> showMenuTab(event.containerId, event.fragmentId)
            is PollCreatedEvent -> showPoll(JSONObject(event.data))
            is PollResultsEvent -> showPollResults(JSONObject(event.data))
            is SpeakerAccepted, is HandRaiseAccepted -> {
                viewModel.setAudioEnabled(true)
                showToast(if (event is SpeakerAccepted) R.string.live_you_may_speak else R.string.live_hand_accepted)
            }
            is HandRaiseRejected -> {
                viewModel.setAudioEnabled(false)
                // Resets the local toggle and the button as well, so the next tap raises the hand
                // again.
                handRaised = false
                findViewById<Button>(R.id.btnRaiseHand).setText(R.string.live_raise_hand)
                showToast(R.string.live_hand_lowered)
            }
        }
    }

    private fun openMenu() {
        // Added to the back stack, so Back removes the menu.
        supportFragmentManager.beginTransaction()
            .replace(R.id.sessionMenuContainer, SessionMenuFragment.newInstance(0, if (isTutor) 0 else 1))
            .addToBackStack(null)
            .commit()
    }

    private fun showMenuTab(containerId: Int, tab: Int) {
        // 0 opens chat, 1 the room and 2 settings; any other tab value is ignored.
        val fragment = when (tab) {
            0 -> ChatFragment.create()
            1 -> RoomFragment.create()
            2 -> SettingsFragment.newInstance(viewModel.getNetworkMonitor().isChatEnabled(), true)
            else -> return
        }
        // Not added to the back stack, unlike openMenu, so Back pops the whole menu, not the tab.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }

    private fun showPoll(poll: JSONObject) {
        // JSONObject.getString throws JSONException when pollId, question or options is missing,
        // and that exception escapes into the event subscriber.
        pollId = poll.getString("pollId")
        findViewById<View>(R.id.llPoll).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPollQuestion).text = poll.getString("question")
        findViewById<TextView>(R.id.tvPollResults).text = ""
        val optionsView = findViewById<LinearLayout>(R.id.llPollOptions)
        // Removes the previous poll's options before the new buttons are added.
        optionsView.removeAllViews()
        val options = poll.getJSONArray("options")
        for (i in 0 until options.length()) {
            optionsView.addView(Button(this).apply {
                text = options.getString(i)
                // Each button captures its own index i as the answer; hiding the options after a
                // tap allows one vote per poll shown.
                setOnClickListener {
                    LiveChatSocket.getInstance().submitPoll(
                        SubmitPollData(sessionId, pollId, dataManager.userId.toString(), i))
                    optionsView.visibility = View.GONE
                }
            })
        }
        optionsView.visibility = View.VISIBLE
    }

    private fun showPollResults(results: JSONObject) {
        // Results for any poll other than the last one shown are dropped.
        if (results.getString("pollId") != pollId) return
        val options = results.getJSONArray("options")
        val counts = results.getJSONArray("counts")
        // Pairs options and counts by index, so options A and B with counts 3 and 5 give two
        // lines; counts must be at least as long as options, or getString or get throws.
        findViewById<TextView>(R.id.tvPollResults).text = (0 until options.length())
            .joinToString("\n") { getString(R.string.live_poll_results, options.getString(it), counts.get(it).toString()) }
    }

    private fun leave() {
        // Stops the session before finish, so onDestroy later finds it stopped.
        stopSession()
        finish()
    }

    override fun onDestroy() {
        // Clears the subscriptions first, so no session event arrives during teardown.
        events.clear()
        stopSession()
        // Null for a tutor or for a student whose class never started, hence the safe call.
        player?.release()
        super.onDestroy()
    }

    /** A student tells the room of leaving (155) before the socket closes. */
    private fun stopSession() {
        // Returns at once when the view model reports the stopped state, so calling it from both
        // leave and onDestroy does no double work.
        if (viewModel.isStoppedState()) return
        if (!isTutor) LiveChatSocket.getInstance().sendLeaveEvent()
        viewModel.stopStreaming()
    }

    companion object {
        private const val PARAM_IS_TUTOR = "PARAM_IS_TUTOR"
        private const val PARAM_SESSION_ID = "PARAM_SESSION_ID"
        private const val PARAM_TITLE = "PARAM_TITLE"
        private const val PARAM_EXISTING = "PARAM_IS_EXISTING"

        /**
         * A null title shows as empty; for a tutor, sessionId must be numeric, since startAsTutor
         * converts it with toInt.
         */
        fun createIntent(context: Context, isTutor: Boolean, sessionId: String, isLive: Boolean, title: String?,
                         source: String, reminderFlag: Boolean = false): Intent =
            Intent(context, LiveSessionActivity::class.java)
                .putExtra(PARAM_IS_TUTOR, isTutor).putExtra(PARAM_SESSION_ID, sessionId)
                .putExtra("PARAM_IS_LIVE", isLive).putExtra(PARAM_TITLE, title)
                .putExtra("PARAM_SOURCE", source).putExtra("PARAM_REMINDER", reminderFlag)
    }
}
