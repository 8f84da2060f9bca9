package co.classplus.app.ui.common.liveClasses

import android.content.Context
import android.content.Intent
import app.ui.bare.BareActivity

/**
 * Live classes: a bare screen that shows its title.
 */
class AgoraLiveClassesActivity : BareActivity() {

    companion object {
        fun createIntent(context: Context, sessionId: String?, title: String?, isAgora: Boolean, token: String?,
                         isLive: Int, source: String): Intent =
            Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra("PARAM_SESSION_ID", sessionId).putExtra("PARAM_TITLE", title)
                .putExtra("PARAM_IS_AGORA", isAgora).putExtra("PARAM_TOKEN", token)
                .putExtra("PARAM_IS_LIVE", isLive).putExtra("PARAM_SOURCE", source)
    }
}
