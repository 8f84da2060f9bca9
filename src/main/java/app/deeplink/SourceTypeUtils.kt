/*
 * Exposes toSourceType to Java as a static call; the value comes back unchanged.
 */
package app.deeplink

/**
 * The source type of a content item from Java-style callers.
 */
object SourceTypeUtils {
    @JvmStatic
    fun toSourceType(value: Int): Int = value.toSourceType()
}
