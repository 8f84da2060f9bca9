/*
 * Announces on the app's event bus that one inline player has started playing, tagged with that
 * player's row position.
 */
package app.wellenia.adapter

import app.deeplink.events.InlinePlayerEvent
import co.classplus.app.ClassplusApplication
import co.classplus.app.utils.AppConstants
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Listens to an inline player: when it starts playing, the other inline players are told (on the
 * app's event bus) so that they pause.
 */
class PlayerEventListener(
    private val player: SimpleExoPlayer,
    private val adapter: VideoPlayerAdapter,
    private val position: Int
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // isPlaying is false while paused or buffering, so only a start sends an event. The
            // event carries PLAYER_ACTION and this listener's row position; stopping sends
            // nothing.
            ClassplusApplication.instance.bus().send(InlinePlayerEvent(AppConstants.InlinePlayerAction.PLAYER_ACTION, position))
        }
    }
}
