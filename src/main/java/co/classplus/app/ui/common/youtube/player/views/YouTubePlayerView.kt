/*
 * Holds the full-screen flag for the player frame and passes each real change to playerUi.
 * Repeated calls in the same direction do nothing, so the UI hears only one enter and one exit.
 */
package co.classplus.app.ui.common.youtube.player.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.store.youtube.player.listeners.BasePlayerUi

/** The frame the video plays in; tells its player UI when it enters or leaves full screen. */
class YouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var fullScreen = false
    /**
     * If this is null, the flag still changes but nothing is told.
     */
    var playerUi: BasePlayerUi? = null

    fun isFullScreen() = fullScreen

    fun enterFullScreen() {
        if (fullScreen) return
        fullScreen = true
        playerUi?.onEnterFullscreen()
    }

    fun exitFullScreen() {
        if (!fullScreen) return
        fullScreen = false
        playerUi?.onExitFullscreen()
    }
}
