/*
 * Reads the template from the intent, shows its name and starts playing its video link at once.
 * With no template the screen closes, and with no link only the name shows.
 */
package co.classplus.app.ui.tutor.grow.videos

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.VideoView
import co.classplus.app.data.model.grow.videos.VideoTemplate
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R

/**
 * Plays a video template, or one of the tutor's videos.
 */
class GrowVideoPlayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grow_video_play)
        // as? turns a missing or differently typed extra into null, which closes the screen below.
        val template = intent.getSerializableExtra(PARAM_VIDEO_TEMPLATE) as? VideoTemplate
        if (template == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_video_title).text = template.name
        template.videoUrl?.let {
            findViewById<VideoView>(R.id.video_view).apply {
                // Uri.parse accepts any string, so a bad link only fails once VideoView tries to
                // open it.
                setVideoURI(Uri.parse(it))
                start()
            }
        }
    }

    companion object {
        const val PARAM_VIDEO_TEMPLATE = "PARAM_VIDEO_TEMPLATE"
        const val PARAM_SOURCE = "PARAM_SOURCE"
        const val PARAM_CATEGORY = "PARAM_CATEGORY"

        fun newIntent(context: Context, videoTemplate: VideoTemplate, source: String, category: String?): Intent =
            Intent(context, GrowVideoPlayActivity::class.java)
                .putExtra(PARAM_VIDEO_TEMPLATE, videoTemplate)
                .putExtra(PARAM_SOURCE, source)
                .putExtra(PARAM_CATEGORY, category)
    }
}
