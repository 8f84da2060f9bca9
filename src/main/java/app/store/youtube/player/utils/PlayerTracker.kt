/*
 * Once added to a player as a listener, it mirrors the latest state, second and duration; other
 * code can read these values, but only the events can change them.
 */
package app.store.youtube.player.utils

import app.store.youtube.player.YouTubePlayer
import app.store.youtube.player.listeners.PlayerEventListener
import co.classplus.app.ui.common.youtube.player.PlayerConstants.PlayerState

/** Keeps the player's last state, second and duration. */
class PlayerTracker : PlayerEventListener {
    /**
     * Stays UNKNOWN, and the two numbers stay 0, until the first matching event arrives.
     */
    var state = PlayerState.UNKNOWN
        private set
    var currentSecond = 0f
        private set
    var videoDuration = 0f
        private set

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        this.state = state
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        currentSecond = second
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        videoDuration = duration
    }
}
