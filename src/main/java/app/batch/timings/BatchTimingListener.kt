/*
 * A screen implements this to learn which timing row, by position, was tapped.
 */
package app.batch.timings

/**
 * Hears a tap on an editable timing row.
 */
interface BatchTimingListener {
    fun onTimingClicked(position: Int)
}
