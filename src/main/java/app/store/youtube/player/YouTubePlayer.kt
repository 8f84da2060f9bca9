/*
 * Control calls drive playback, and events flow back to the listeners added through addListener;
 * PlayerTracker is one such listener.
 */
package app.store.youtube.player

import app.store.youtube.player.listeners.PlayerEventListener

/** A video player that the controls drive and whose events the listeners hear. */
interface YouTubePlayer {
    fun addListener(listener: PlayerEventListener): Boolean
    fun play()
    fun pause()
    fun seekTo(second: Float)
    fun setPlaybackRate(rate: Float)
}
