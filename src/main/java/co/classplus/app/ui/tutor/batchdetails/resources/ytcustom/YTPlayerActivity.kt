package co.classplus.app.ui.tutor.batchdetails.resources.ytcustom

import android.content.Context
import android.content.Intent
import app.ui.bare.BareActivity
import co.classplus.app.ui.common.appSharability.data.AppSharingData

/**
 * Video: a bare screen that shows its title.
 */
class YTPlayerActivity : BareActivity() {

    companion object {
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
