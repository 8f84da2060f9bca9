package app.deeplink

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts a link on the clipboard. */
object ClipboardHelper {
    fun copyLink(context: Context, url: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", url ?: ""))
    }
}
