/*
 * Groups the player's state enum under one name, PlayerConstants.
 */
package co.classplus.app.ui.common.youtube.player

/** The player's states. */
object PlayerConstants {
    enum class PlayerState { UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED }
}
