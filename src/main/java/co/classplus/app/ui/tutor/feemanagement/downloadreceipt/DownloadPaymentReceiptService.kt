/*
 * Each start request downloads on its own thread and copies the body into the file only when the
 * response succeeds. Whether it succeeds or fails, the finally block stops that request's start
 * id.
 */
package co.classplus.app.ui.tutor.feemanagement.downloadreceipt

import android.app.Service
import android.content.Intent
import android.os.Environment
import android.os.IBinder
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads a payment receipt: the link comes as "param_download_url" inside the "param_bundle"
 * extra; the file goes to the app's downloads folder under the link's last part.
 */
class DownloadPaymentReceiptService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getBundleExtra("param_bundle")?.getString("param_download_url")
        // stopSelf(startId) stops the service only if no newer start has arrived, so a later
        // download that is still running is not cut off.
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        Thread {
            try {
                val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir
                // Example: ".../r/123.pdf?sig=x" gives "123.pdf". A link ending in '/' leaves an
                // empty name and falls back to receipt.pdf.
                val name = url.substringAfterLast('/').substringBefore('?').ifEmpty { "receipt.pdf" }
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) {
                        response.body()?.byteStream()?.use { input ->
                            File(dir, name).outputStream().use { input.copyTo(it) }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                stopSelf(startId)
            }
        }.start()
        return START_NOT_STICKY
    }
}
