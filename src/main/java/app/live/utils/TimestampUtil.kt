/*
 * Builds a new formatter on each call, using the device locale and time zone; the string has no
 * year and no seconds.
 */
package app.live.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimestampUtil {
    /** The time now as "dd-MM HH:mm", e.g. "12-05 10:30". */
    @JvmStatic
    fun getCurrentTimestampStringFormat(): String =
        SimpleDateFormat("dd-MM HH:mm", Locale.getDefault()).format(Date())
}
