/*
 * A single pure function; the hour field is written only for durations of an hour or more.
 */
package app.player.util

/**
 * Formats a duration in seconds as m:ss, or h:mm:ss from an hour on; fractions are dropped.
 */
object DurationFormatter {

    fun formatSeconds(seconds: Float): String {
        val total = seconds.toLong()
        val hours = total / 3600
        val minutes = total % 3600 / 60
        val secs = total % 60
        // E.g. 3725.9 truncates to 3725, which is 1 hour, 2 minutes and 5 seconds, so "1:02:05";
        // 59.9 gives "0:59".
        return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, secs)
        else String.format("%d:%02d", minutes, secs)
    }
}
