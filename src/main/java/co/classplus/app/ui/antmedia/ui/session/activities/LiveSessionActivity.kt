package co.classplus.app.ui.antmedia.ui.session.activities

import android.content.Context
import android.content.Intent
import app.ui.bare.BareActivity

/**
 * Live session: a bare screen that shows its title.
 */
class LiveSessionActivity : BareActivity() {

    companion object {
        fun createIntent(context: Context, isTutor: Boolean, sessionId: String, isLive: Boolean, title: String?,
                         source: String, reminderFlag: Boolean = false): Intent =
            Intent(context, LiveSessionActivity::class.java)
                .putExtra("PARAM_IS_TUTOR", isTutor).putExtra("PARAM_SESSION_ID", sessionId)
                .putExtra("PARAM_IS_LIVE", isLive).putExtra("PARAM_TITLE", title)
                .putExtra("PARAM_SOURCE", source).putExtra("PARAM_REMINDER", reminderFlag)
    }
}
