/*
 * bind sets the message text and its optional colour, then makes the view's parent visible so the
 * whole row shows. A null view leaves everything unchanged.
 */
package app.batch.credits

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import co.classplus.app.data.model.liveClasses.CreditsExhaustedMessage

/**
 * Shows the live-class credits warning in its row of the live card.
 */
object CreditsWarningBinder {
    fun bind(textView: TextView?, message: CreditsExhaustedMessage, context: Context) {
        textView ?: return
        textView.text = message.text
        try {
            // A null colour skips parsing. A string Color.parseColor can't read throws
            // IllegalArgumentException, which is caught below.
            message.textColor?.let { textView.setTextColor(Color.parseColor(it)) }
        } catch (e: IllegalArgumentException) {
            // an unreadable colour keeps the layout's
        }
        (textView.parent as? View)?.visibility = View.VISIBLE
    }
}
