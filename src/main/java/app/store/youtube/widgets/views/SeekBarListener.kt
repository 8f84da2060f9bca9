/*
 * Implementers receive the target position in seconds, as a float.
 */
package app.store.youtube.widgets.views

/** Told the second the user dragged the seek bar to. */
interface SeekBarListener {
    fun onSeek(second: Float)
}
