package app.deeplink

import android.net.Uri

/**
 * The video id of a YouTube link (watch?v=ID, youtu.be/ID, embed/ID, shorts/ID); other links are
 * kept whole.
 */
fun formatUrl(url: String): String {
    val uri = Uri.parse(url)
    uri.getQueryParameter("v")?.let { if (it.isNotEmpty()) return it }
    val host = uri.host ?: return url
    if (host.contains("youtu")) {
        uri.lastPathSegment?.let { if (it.isNotEmpty() && it != "watch") return it }
    }
    return url
}
