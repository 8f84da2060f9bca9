/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package support.log

import android.util.Log

/**
 * The app's debug log.
 */
object Logger {

    @JvmStatic
    fun log(message: String) {
        Log.d("Classplus", message)
    }
}
