/*
 * Plays one video: the intent's title becomes the screen title, and the intent's video id is
 * loaded into the player for a fixed length in seconds. The controls are built over the player and
 * its view, set as the view's player UI and added as a listener of the player, so they follow
 * playback. The controls report play and pause back through onPlayingChanged, which updates the
 * playing flag. createIntent writes more extras than onCreate reads.
 */
package co.classplus.app.ui.tutor.batchdetails.resources.ytcustom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.store.youtube.player.PlainYouTubePlayer
import app.youtube.controls.YouTubePlayerControls
import co.classplus.app.ui.common.youtube.player.views.YouTubePlayerView
import co.iron.psvql.R
import co.classplus.app.ui.common.appSharability.data.AppSharingData

/**
 * Plays a video ("PARAM_VIDEO_ID") with its controls (YouTubePlayerControls) on the player.
 */
class YTPlayerActivity : AppCompatActivity(), YouTubePlayerControls.ControlsListener {

    /**
     * Created together with the activity, so every instance of the screen plays through its own
     * player.
     */
    val player = PlainYouTubePlayer()
    lateinit var controls: YouTubePlayerControls
    var playing = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yt_player)
        // The title is null when the PARAM_TITLE extra is missing.
        title = intent.getStringExtra("PARAM_TITLE")
        val playerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        controls = YouTubePlayerControls(this, findViewById<View>(R.id.player_ui), player, playerView, this, true)
        playerView.playerUi = controls
        // Without this listener the controls would not follow the player's state.
        player.addListener(controls)
        // The video id from the intent is loaded with VIDEO_SECONDS as its length.
        player.load(intent.getStringExtra("PARAM_VIDEO_ID"), VIDEO_SECONDS)
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        // Mirrors the most recent report from the controls; the flag is false until the first
        // report.
        playing = isPlaying
    }

    companion object {
        /** The stand-in player does not know a video's length: it plays ten minutes. */
        const val VIDEO_SECONDS = 600f

        /** A video: where it was opened from, its resource id and what its share button shares. */
        fun createIntent(context: Context, isYoutubeHtml: Boolean, showAutoPlayDialog: Boolean, videoId: String?,
                         sourceId: String?, source: String?, resourceId: Int, shareData: AppSharingData?): Intent =
            Intent(context, YTPlayerActivity::class.java)
                .putExtra("PARAM_IS_YOUTUBE_HTML", isYoutubeHtml).putExtra("PARAM_SHOW_AUTO_PLAY_DIALOG", showAutoPlayDialog)
                .putExtra("PARAM_VIDEO_ID", videoId).putExtra("PARAM_SOURCE_ID", sourceId)
                .putExtra("PARAM_SOURCE", source).putExtra("PARAM_VIDEO_RESOURCE_ID", resourceId)
                .putExtra("PARAM_SHAREABILITY_DATA", shareData)
    }
}
