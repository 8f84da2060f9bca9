package co.classplus.app.ui.common.freeLiveWebview

import android.content.Context
import android.content.Intent
import app.ui.bare.BareActivity

/**
 * Free live class: a bare screen that shows its title.
 */
class FreeLiveWebViewActivity : BareActivity() {

    companion object {
        fun createIntent(context: Context, url: String, isTutor: Boolean): Intent =
            Intent(context, FreeLiveWebViewActivity::class.java)
                .putExtra("PARAM_URL", url).putExtra("PARAM_IS_TUTOR", isTutor)
    }
}
