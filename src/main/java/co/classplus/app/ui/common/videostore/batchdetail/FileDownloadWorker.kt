/*
 * Queues one URL with the system DownloadManager, saving to the public Downloads folder and
 * notifying on completion. It returns the download's id, or null when the URL is null or empty.
 */
package co.classplus.app.ui.common.videostore.batchdetail

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/**
 * Downloads a file to the user's downloads through the system's download manager.
 */
object FileDownloadWorker {

    fun enqueue(context: Context, url: String?, fileName: String?): Long? {
        if (url.isNullOrEmpty()) return null
        // Without a file name, the URL's last path segment is used, then "download".
        val name = fileName ?: Uri.parse(url).lastPathSegment ?: "download"
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(name)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
        return (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
