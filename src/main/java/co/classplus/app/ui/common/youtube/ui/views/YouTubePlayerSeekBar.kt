/*
 * Shows playback as a seek bar counted in whole seconds. Player events set its max from the
 * duration and its progress from the current second. Only drags by the user are passed to the
 * registered SeekBarListener, as a float second.
 */
package co.classplus.app.ui.common.youtube.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import app.store.youtube.player.YouTubePlayer
import app.store.youtube.player.listeners.PlayerEventListener
import app.store.youtube.widgets.views.SeekBarListener

/** A seek bar in seconds that follows the player and reports where the user drags it. */
class YouTubePlayerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs), PlayerEventListener {

    /**
     * Until it is set, drags move the bar but reach no one.
     */
    private var listener: SeekBarListener? = null
    private var showBufferingProgress = false

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Setting progress from onCurrentSecond also fires this method, but with fromUser
                // false, so the player's own updates are never sent back as seeks.
                if (fromUser) listener?.onSeek(progress.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun setYoutubePlayerSeekBarListener(listener: SeekBarListener) {
        this.listener = listener
    }

    fun setShowBufferingProgress(show: Boolean) {
        showBufferingProgress = show
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        // Fractions are cut off, so 12.9 seconds shows as 12.
        progress = second.toInt()
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        // A duration of 95.6 seconds gives a max of 95.
        max = duration.toInt()
    }
}
