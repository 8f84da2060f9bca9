/*
 * Treats null and a zero-length string alike as empty; a string of only spaces counts as text.
 */
package app.ui.common.helpers

/** Text checks the rows share. */
object TextHelper {
    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()
}
