package co.classplus.app.ui.tutor.batchdetails.resources.ytcustom

import android.content.Context
import android.content.Intent
import app.ui.bare.BareActivity

/**
 * Video: a bare screen that shows its title.
 */
class YTPlayerActivity : BareActivity() {

    companion object {
        fun createIntent(context: Context, isYoutubeHtml: Boolean, showAutoPlayDialog: Boolean, videoId: String?,
                         sourceId: String?, source: String, position: Int, title: String?): Intent =
            Intent(context, YTPlayerActivity::class.java)
                .putExtra("PARAM_IS_YOUTUBE_HTML", isYoutubeHtml).putExtra("PARAM_SHOW_AUTO_PLAY_DIALOG", showAutoPlayDialog)
                .putExtra("PARAM_VIDEO_ID", videoId).putExtra("PARAM_SOURCE_ID", sourceId)
                .putExtra("PARAM_SOURCE", source).putExtra("PARAM_POSITION", position).putExtra("PARAM_TITLE", title)
    }
}
