package co.classplus.app.ui.common.liveClasses

import android.content.Context
import android.content.Intent
import app.ui.bare.BareActivity
import co.classplus.app.data.model.liveClasses.CreditsExhaustedMessage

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

        /** Editing a scheduled live class of the batch's card. */
        fun getLiveSessionIntent(context: Context, sessionId: String?, isAgora: Boolean,
                                 creditsExhaustedMessage: CreditsExhaustedMessage?): Intent =
            Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra("PARAM_SESSION_ID", sessionId).putExtra("PARAM_IS_AGORA", isAgora)
                .putExtra("PARAM_CREDIT_EXHAUST_MESSAGE", creditsExhaustedMessage)

        /** A new live class for an entity (a batch: its id). */
        fun getBatchIntent(context: Context, entityType: String, entityId: String, isAgora: Boolean): Intent =
            Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra("PARAM_ENTITY_TYPE", entityType).putExtra("PARAM_ENTITY_ID", entityId)
                .putExtra("PARAM_IS_AGORA", isAgora)
    }
}
