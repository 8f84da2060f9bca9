/*
 * Implementers override only the events they use; because every call names the player, one
 * listener can serve several players.
 */
package app.store.youtube.player.listeners

import app.store.youtube.player.YouTubePlayer
import co.classplus.app.ui.common.youtube.player.PlayerConstants.PlayerState

/** What a player tells its listeners; each does nothing unless overridden. */
interface PlayerEventListener {
    fun onReady(youTubePlayer: YouTubePlayer) {}
    fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {}
    fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {}
    fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {}
}
