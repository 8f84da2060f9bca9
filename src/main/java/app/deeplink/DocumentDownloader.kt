package app.deeplink

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import app.store.util.download.DownloadCallback
import co.classplus.app.data.model.notices.history.Attachment
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Where documents opened from the app are downloaded: the app's own downloads folder. */
object DocumentDownloader {

    @JvmStatic
    fun downloadDir(context: Context): String? =
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path

    /** The file of that name in the downloads folder (whether or not it is there yet). */
    @JvmStatic
    fun fileFor(context: Context, name: String): File? = downloadDir(context)?.let { File(it, name) }

    /** The attachment's file in the folder's downloads, under its saved name (there or not). */
    @JvmStatic
    fun getDownloadedFile(context: Context, attachment: Attachment, folderName: String): File =
        File(File(downloadDir(context), folderName.trim()), attachment.modifiedFileName ?: attachment.fileName.orEmpty())

    @JvmStatic
    fun isDownloaded(context: Context, attachment: Attachment, folderName: String): Boolean =
        getDownloadedFile(context, attachment, folderName).isFile

    /**
     * Fetches the attachment's link into the folder's downloads and answers on the main thread:
     * onFailed when the link gives no file, onError when the file can't be saved under its name.
     */
    @JvmStatic
    fun download(context: Context, attachment: Attachment, folderName: String, callback: DownloadCallback) {
        val target = getDownloadedFile(context, attachment, folderName)
        val main = Handler(Looper.getMainLooper())
        Thread {
            val bytes = try {
                OkHttpClient().newCall(Request.Builder().url(attachment.url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                    response.body()!!.bytes()
                }
            } catch (e: Exception) {
                main.post { callback.onFailed(e.message ?: e.toString()) }
                return@Thread
            }
            try {
                target.parentFile?.mkdirs()
                if (!target.createNewFile()) throw IOException("${target.name} exists")
                target.writeBytes(bytes)
                main.post { callback.onDownloaded(target.path) }
            } catch (e: IOException) {
                main.post { callback.onError(e.message ?: e.toString()) }
            }
        }.start()
    }
}
