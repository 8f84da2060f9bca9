/*
 * Player states drive it: any state other than PLAYING shows the controls and keeps them shown,
 * while PLAYING schedules a hide.
 */
package app.store.youtube.widgets.utils

import android.view.View
import app.store.youtube.player.YouTubePlayer
import app.store.youtube.player.listeners.PlayerEventListener
import co.classplus.app.ui.common.youtube.player.PlayerConstants.PlayerState

/** Shows and hides the controls: a tap toggles them; while playing they hide after hideDelay. */
class ControlsView(private val controls: View) : PlayerEventListener {
    var fadeDuration = 300L
    var hideDelay = 3000L
    private var playing = false
    private val hide = Runnable { setVisible(false) }

    /**
     * Any alpha above 0, including a control that is mid-fade, counts as shown, so toggling then
     * hides it.
     */
    fun toggle() = setVisible(controls.alpha == 0f)

    private fun setVisible(visible: Boolean) {
        // Cancels any pending hide first, so with hideDelay 3000 the controls vanish 3000 ms after
        // the latest show rather than after an earlier one.
        controls.removeCallbacks(hide)
        controls.animate().alpha(if (visible) 1f else 0f).setDuration(fadeDuration).start()
        if (visible && playing) controls.postDelayed(hide, hideDelay)
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        playing = state == PlayerState.PLAYING
        if (!playing) setVisible(true) else controls.postDelayed(hide, hideDelay)
    }
}
