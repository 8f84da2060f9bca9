package app.deeplink

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Date and time text as the screens show it.
 */
object DateUtils2 {

    private val dayNames = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

    /** The date re-written from one pattern to another; null when it is null or can't be read. */
    @JvmStatic
    fun formatDate(date: String?, fromPattern: String, toPattern: String): String? {
        date ?: return null
        return try {
            val from = SimpleDateFormat(fromPattern, Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("GMT") }
            val parsed = from.parse(date) ?: return null
            SimpleDateFormat(toPattern, Locale.ENGLISH).format(parsed)
        } catch (e: ParseException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    @JvmStatic
    fun convertDateFormat(date: String?, fromPattern: String, toPattern: String): String? = formatDate(date, fromPattern, toPattern)

    @JvmStatic
    fun convertDateTime(date: String?, fromPattern: String, toPattern: String): String? = formatDate(date, fromPattern, toPattern)

    /** 1 Sunday to 7 Saturday; any other number gives "". */
    @JvmStatic
    fun getDayName(day: Int): String = dayNames.getOrElse(day - 1) { "" }

    /** "HH:mm" as "h:mm a", e.g. "17:30" as "5:30 PM"; other text is given back as it is. */
    @JvmStatic
    fun formatTime(time: String?): String {
        time ?: return ""
        return try {
            val parsed = SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time) ?: return time
            SimpleDateFormat("h:mm a", Locale.ENGLISH).format(parsed)
        } catch (e: ParseException) {
            time
        }
    }
}
