/*
 * Drives the custom control overlay of an embedded YouTube player: it binds the overlay's views,
 * turns taps into player calls (play/pause, 10-second seeks, seek bar, speed, fullscreen, back)
 * and redraws the controls from player events. A PlayerTracker registered on the player records
 * state, current second and duration, and the tap handlers act on those last reported values
 * rather than asking the player. Construction runs in a fixed order: register the tracker, bind
 * views, build the speed list, wire listeners, then build the speed popup. Playing changes go out
 * through ControlsListener, and the host activity is closed by a back press once playback reaches
 * its final second.
 */
package app.youtube.controls

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.classplus.app.ui.common.youtube.player.PlayerConstants.PlayerState
import co.classplus.app.ui.common.youtube.player.views.YouTubePlayerView
import co.classplus.app.ui.common.youtube.ui.views.YouTubePlayerSeekBar
import co.classplus.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.iron.psvql.R
import app.ViewIds
import app.store.menu.SpeedMenu
import app.store.menu.SpeedOption
import app.store.youtube.player.YouTubePlayer
import app.store.youtube.player.listeners.BasePlayerUi
import app.store.youtube.player.listeners.PlayerEventListener
import app.store.youtube.player.utils.PlayerTracker
import app.store.youtube.widgets.utils.ControlsView
import app.store.youtube.widgets.views.SeekBarListener
import app.store.util.toVisibility

/**
 * Acts both as the overlay's view controller and as a PlayerEventListener, so its on* overrides
 * are where player callbacks update the buttons, buffering indicator and fullscreen layout.
 */
class YouTubePlayerControls(
    private val context: Context,
    private val playerUi: View,
    private val youTubePlayer: YouTubePlayer,
    private val youTubePlayerView: YouTubePlayerView,
    private val listner: ControlsListener,
    private val showSpeedControl: Boolean
) : BasePlayerUi(), PlayerEventListener {

    private var panel: View? = null
    private var fullscreenIcon: ImageView? = null
    private var fullscreenLabel: TextView? = null
    private var controlsView: ControlsView? = null
    private var seekBar: YouTubePlayerSeekBar? = null
    private var fastForwardButton: ImageView? = null
    private var rewindButton: ImageView? = null
    private var playPauseButton: ImageView? = null
    private var fullscreenButton: ImageView? = null
    private var fullscreenContainer: LinearLayout? = null
    /**
     * Registered on the player in init; its state, currentSecond and videoDuration are what the
     * play/pause, seek and end-of-video logic read.
     */
    private val playbackTracker = PlayerTracker()
    /**
     * Flipped by each of the three fullscreen tap handlers after calling the view, so it holds the
     * state the last tap asked for.
     */
    var fullscreen = false

    // speed UI
    private var speedContainer: LinearLayout? = null
    private var speedLabel: TextView? = null
    private var speeds = ArrayList<SpeedOption>()
    /**
     * Starts as the 1X entry and is replaced on each speed selection; showSpeedMenu compares list
     * items against it by equality to find the row to preselect.
     */
    private var selectedSpeed: SpeedOption? = null
    private var speedPopup: PopupWindow? = null
    private var playbackRate = 1F
    /**
     * Set once the end-of-video back press has been issued, so the repeated onCurrentSecond ticks
     * near the end do not press back again.
     */
    private var closing = false

    init {
        youTubePlayer.addListener(playbackTracker)
        // The tracker must be added before bindViews, whose listener wiring reads
        // playbackTracker.state from the first tap onward.
        bindViews(playerUi)
    }

    private fun bindViews(view: View) {
        panel = view.findViewById(R.id.panel)
        fullscreenIcon = view.findViewById<View>(ViewIds.controls_container).findViewById(ViewIds.iv_fullscreen)
        fullscreenLabel = view.findViewById<View>(ViewIds.controls_container).findViewById(ViewIds.tv_fullscreen_state)
        controlsView = ControlsView(view.findViewById(ViewIds.controls_container))
        // The ControlsView is added as a player listener so it hears playback events alongside
        // this class.
        controlsView?.let { youTubePlayer.addListener(it) }
        seekBar = view.findViewById(ViewIds.youtube_player_seekbar)
        fastForwardButton = view.findViewById<View>(ViewIds.controls_container).findViewById(ViewIds.exo_ffwd)
        rewindButton = view.findViewById<View>(ViewIds.controls_container).findViewById(ViewIds.exo_rew)
        speedLabel = view.findViewById<View>(ViewIds.controls_container).findViewById(ViewIds.tv_speed)
        speedContainer = view.findViewById<View>(ViewIds.controls_container).findViewById(ViewIds.ll_speed)
        playPauseButton = view.findViewById<View>(ViewIds.controls_container).findViewById(ViewIds.play_pause_button)
        fullscreenButton = view.findViewById<View>(ViewIds.controls_container).findViewById(ViewIds.iv_fullscreen)
        fullscreenContainer = view.findViewById<View>(ViewIds.controls_container).findViewById(ViewIds.ll_fullscreen)
        // The speed control is hidden or shown once here from showSpeedControl; its listeners and
        // popup are still built either way.
        view.findViewById<View>(ViewIds.controls_container).findViewById<LinearLayout>(ViewIds.ll_speed).apply {
            visibility = showSpeedControl.toVisibility()
        }
        // initSpeeds has to run before setupListeners, because setupListeners ends in
        // showSpeedMenu, which iterates speeds and preselects selectedSpeed; with an empty list no
        // menu rows would be built.
        initSpeeds()
        setupListeners()
    }

    private fun setupListeners() {
        controlsView?.apply {
            // Controls fade in 50 ms and auto-hide 3000 ms after being shown.
            fadeDuration = 50L
            hideDelay = 3000L
        }
        playPauseButton?.setOnClickListener(::onPlayPauseClick)
        fullscreenButton?.setOnClickListener(::onFullscreenClick)
        fullscreenLabel?.setOnClickListener(::onFullscreenLabelClick)
        fullscreenContainer?.setOnClickListener(::onFullscreenContainerClick)
        fastForwardButton?.setOnClickListener { seekForward(it) }
        rewindButton?.setOnClickListener { seekBackward(it) }
        panel?.setOnClickListener { toggleControls(it) }
        playerUi.findViewById<View>(ViewIds.controls_container).findViewById<ImageView>(ViewIds.iv_back)
            .setOnClickListener { onBackClick(it) }
        // Adding the seek bar as a player listener lets it receive playback updates, while its
        // SeekBarListener sends user drags back as seekTo in seconds.
        seekBar?.let { youTubePlayer.addListener(it) }
        seekBar?.setYoutubePlayerSeekBarListener(object : SeekBarListener {
            override fun onSeek(second: Float) {
                youTubePlayer.seekTo(second)
            }
        })
        speedContainer?.setOnClickListener { showSpeedPopup(it) }
        // Runs last, after speedContainer is bound; showSpeedMenu returns early if that view is
        // missing.
        showSpeedMenu()
    }

    private fun initSpeeds() {
        speeds = ArrayList()
        speeds.add(SpeedOption(0.5f, "0.5X"))
        speeds.add(SpeedOption(1f, "1X NORMAL"))
        speeds.add(SpeedOption(1.25f, "1.25X"))
        speeds.add(SpeedOption(1.5f, "1.5X"))
        speeds.add(SpeedOption(2f, "2X"))
        // Index 1 is the 1X entry of the list built just above, so playback starts at normal
        // speed.
        selectedSpeed = speeds.getOrNull(1)
    }

    private fun showSpeedPopup(anchor: View?) {
        speedPopup?.showAtLocation(seekBar, Gravity.BOTTOM, 0, 0)
    }

    private fun onPlayPauseClick(view: View) {
        // Only PLAYING and PAUSED act; a tap while buffering or unstarted does nothing. The play
        // icon is set at once when pausing, while the pause icon is set later by onStateChange
        // when PLAYING is reported.
        if (playbackTracker.state == PlayerState.PLAYING) {
            playPauseButton?.background = ContextCompat.getDrawable(context, R.drawable.ic_exo_play_48)
            youTubePlayer.pause()
        } else if (playbackTracker.state == PlayerState.PAUSED) {
            youTubePlayer.play()
        }
    }

    private fun onFullscreenClick(view: View) {
        if (fullscreen) {
            youTubePlayerView.exitFullScreen()
        } else {
            youTubePlayerView.enterFullScreen()
        }
        fullscreen = !fullscreen
    }

    private fun onFullscreenLabelClick(view: View) {
        if (fullscreen) {
            youTubePlayerView.exitFullScreen()
        } else {
            youTubePlayerView.enterFullScreen()
        }
        fullscreen = !fullscreen
    }

    private fun onFullscreenContainerClick(view: View) {
        if (fullscreen) {
            youTubePlayerView.exitFullScreen()
        } else {
            youTubePlayerView.enterFullScreen()
        }
        fullscreen = !fullscreen
    }

    private fun seekForward(view: View) {
        // Seeks only while PLAYING. The target is held at least one second before the end: at 95 s
        // of a 100 s video, 95 + 10 = 105 becomes 99.
        if (playbackTracker.state == PlayerState.PLAYING) {
            val next = playbackTracker.currentSecond + 10.0f
            val clamped = next.coerceAtMost(playbackTracker.videoDuration - 1.0f)
            youTubePlayer.seekTo(clamped)
        }
    }

    private fun seekBackward(view: View) {
        // Seeks only while PLAYING and never below zero: at 4 s, 4 − 10 = −6 becomes 0.
        if (playbackTracker.state == PlayerState.PLAYING) {
            val prev = playbackTracker.currentSecond - 10.0f
            val clamped = prev.coerceAtLeast(0.0f)
            youTubePlayer.seekTo(clamped)
        }
    }

    private fun toggleControls(view: View) {
        controlsView?.toggle()
    }

    private fun onBackClick(view: View) {
        // In fullscreen, back leaves fullscreen first; only otherwise is the activity's back
        // handling run.
        if (youTubePlayerView.isFullScreen()) {
            youTubePlayerView.exitFullScreen()
        } else {
            (context as YTPlayerActivity).onBackPressed()
        }
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        // Uses the player passed to the callback, which shadows the field of the same name, and
        // starts playback if the tracker reports PAUSED when the player becomes ready.
        if (playbackTracker.state == PlayerState.PAUSED) {
            listner.onPlayingChanged(true)
            youTubePlayer.play()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        // The duration check skips the time before a duration is known, when 0 − second ≤ 1 would
        // hold at once. With a 120 s video, a tick at 119.2 s gives 0.8 ≤ 1 and closes the screen
        // once.
        if (!closing && playbackTracker.videoDuration > 0 && playbackTracker.videoDuration - second <= 1) {
            closing = true
            (context as Activity).onBackPressed()
        }
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        // Any non-buffering state first restores the transport buttons; the two lines after it
        // must follow that call so that rewind and fast-forward stay shown only while PLAYING.
        if (state != PlayerState.BUFFERING) {
            setBufferingVisible(false)
        }
        rewindButton?.visibility = (state == PlayerState.PLAYING).toVisibility()
        fastForwardButton?.visibility = (state == PlayerState.PLAYING).toVisibility()
        when (state) {
            PlayerState.PLAYING -> {
                listner.onPlayingChanged(true)
                playPauseButton?.background = ContextCompat.getDrawable(context, R.drawable.ic_exo_pause_48)
                // A transparent panel background while playing leaves the video unobscured behind
                // the controls.
                panel?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }

            PlayerState.PAUSED -> {
                listner.onPlayingChanged(false)
                playPauseButton?.background = ContextCompat.getDrawable(context, R.drawable.ic_exo_play_48)
                panel?.requestFocus()
            }

            PlayerState.BUFFERING -> {
                listner.onPlayingChanged(false)
                setBufferingVisible(true)
            }

            PlayerState.UNSTARTED -> {
                listner.onPlayingChanged(false)
                setBufferingVisible(true)
            }

            else -> {}
        }
    }

    override fun onEnterFullscreen() {
        fullscreenIcon?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_fullscreen_enter))
        playerUi.findViewById<View>(ViewIds.controls_container).findViewById<TextView>(ViewIds.tv_fullscreen_state)
            .text = context.getString(R.string.fullscreen)
        // Both the overlay and the player view are stretched to fill their parent; the params
        // object is assigned back so the new size takes effect.
        playerUi.layoutParams.also {
            it.height = MATCH_PARENT
            it.width = MATCH_PARENT
            playerUi.layoutParams = it
        }
        youTubePlayerView.layoutParams.also {
            it.height = MATCH_PARENT
            it.width = MATCH_PARENT
            youTubePlayerView.layoutParams = it
        }
        (context as YTPlayerActivity).window.setFlags(
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        )
        (context as YTPlayerActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onExitFullscreen() {
        fullscreenIcon?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_fullscreen_exit))
        playerUi.findViewById<View>(ViewIds.controls_container).findViewById<TextView>(ViewIds.tv_fullscreen_state)
            .text = context.getString(R.string.exit_fullscreen)
        // Only the overlay's size is set here; the player view's layout params are left as they
        // are.
        playerUi.layoutParams.also {
            it.height = MATCH_PARENT
            it.width = MATCH_PARENT
            playerUi.layoutParams = it
        }

        (context as YTPlayerActivity).window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        (context as YTPlayerActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun setBufferingVisible(visible: Boolean) {
        // The buffering spinner is looked up through the controls container on every call rather
        // than cached.
        playerUi.findViewById<View>(ViewIds.controls_container).findViewById<ProgressBar>(ViewIds.pb_buffer).visibility = visible.toVisibility()

        // INVISIBLE keeps the buttons' layout space, so the controls row does not shift while the
        // spinner shows.
        if (visible) {
            fastForwardButton?.visibility = View.INVISIBLE
            rewindButton?.visibility = View.INVISIBLE
            playPauseButton?.visibility = View.INVISIBLE
            seekBar?.setShowBufferingProgress(true)
        } else {
            fastForwardButton?.visibility = View.VISIBLE
            rewindButton?.visibility = View.VISIBLE
            playPauseButton?.visibility = View.VISIBLE
        }
    }

    // Random base for the ids given to the speed menu items
    fun randomIdOffset(): Int = (Math.random() * 100 + 7).toInt()

    /**
     * Receives true on PLAYING and on the onReady resume, and false on PAUSED, BUFFERING and
     * UNSTARTED.
     */
    interface ControlsListener {
        fun onPlayingChanged(isPlaying: Boolean)
    }

    private fun showSpeedMenu() {
        // Inflate popup menu
        val container = speedContainer ?: return
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val popupView = inflater.inflate(R.layout.horizontal_popup_menu, null)
        // The final true makes the popup focusable; the transparent background set next leaves
        // only the inflated layout visible.
        speedPopup = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        speedPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The same base goes to SpeedMenu and into each row id below, so an id and a list index
        // differ by exactly this offset.
        val startedWith = randomIdOffset()
        val menu = SpeedMenu(
            { index -> speeds.getOrNull(index) },
            { opt -> selectSpeed(opt) },
            startedWith,
            speedPopup
        )

        // Clean and populate
        popupView.findViewById<LinearLayout?>(ViewIds.menu_container)?.removeAllViews()
        var selectedItemView: View? = null
        speeds.forEachIndexed { idx, spd ->
            val itemView: View = inflater.inflate(
                R.layout.menu_item_simple_tv,
                popupView.findViewById<LinearLayout>(ViewIds.menu_container),
                false
            )
            // Row ids are the list index plus the random base, e.g. base 40 gives ids 40 to 44 for
            // the five speeds.
            itemView.id = idx + startedWith
            (itemView as? TextView)?.text = spd.label
            itemView.setOnClickListener(menu)
            popupView.findViewById<LinearLayout?>(ViewIds.menu_container)?.addView(itemView)
            if (spd == selectedSpeed) {
                selectedItemView = itemView
            }
        }
        // Clicking the preselected row runs the menu's click listener for the default speed at
        // startup, as if the user had chosen it.
        selectedItemView?.performClick()
    }

    private fun selectSpeed(option: SpeedOption?) {
        option?.let {
            // A missing speed falls back to 1.0.
            val rate = it.speed ?: 1.0f
            youTubePlayer.setPlaybackRate(rate)
            playbackRate = if (rate > 1.0f) rate else 1.0f
            // Only the first word of the label is shown, so "1X NORMAL" appears as "1X".
            speedLabel?.text = context.getString(
                R.string.speed,
                it.label?.split(" ")?.getOrNull(0)
            )
            selectedSpeed = it
        }
    }

    companion object

}
