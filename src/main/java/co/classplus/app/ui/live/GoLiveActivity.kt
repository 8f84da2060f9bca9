/*
 * Builds the intent for the live class screen and keeps one callback, shared by every instance,
 * for changes to session settings.
 */
package co.classplus.app.ui.live

import android.content.Context
import android.content.Intent
import app.ui.bare.BareActivity

/**
 * Go live: a bare screen that shows its title.
 */
class GoLiveActivity : BareActivity() {

    companion object {
        /**
         * Set while a class runs here: the session settings' changes (98 chat, 99 raise-hand
         * requests) with their new state.
         */
        var onSettingChanged: ((Int, String, Boolean) -> Unit)? = null

        /**
         * reminderFlag defaults to false; the session id and title may be null.
         */
        fun createIntent(context: Context, sessionId: Int?, isLive: Boolean, title: String?, isTutor: Boolean,
                         reminderFlag: Boolean = false): Intent =
            Intent(context, GoLiveActivity::class.java)
                .putExtra("PARAM_SESSION_ID", sessionId).putExtra("PARAM_IS_LIVE", isLive)
                .putExtra("PARAM_TITLE", title).putExtra("PARAM_IS_TUTOR", isTutor)
                .putExtra("PARAM_REMINDER", reminderFlag)
    }
}
