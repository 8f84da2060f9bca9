package app.deeplink

import android.content.Context
import android.os.Environment
import java.io.File

/** Where documents opened from the app are downloaded: the app's own downloads folder. */
object DocumentDownloader {

    @JvmStatic
    fun downloadDir(context: Context): String? =
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path

    /** The file of that name in the downloads folder (whether or not it is there yet). */
    @JvmStatic
    fun fileFor(context: Context, name: String): File? = downloadDir(context)?.let { File(it, name) }
}
