package app.deeplink

/**
 * The source type of a content item, as the content model keeps it: the backend's number.
 */
fun Int.toSourceType(): Int = this
