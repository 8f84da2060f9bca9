/*
 * Two listeners keep a chip row's gestures from being taken by its parent. The touch listener asks
 * the parent not to intercept when a finger goes down. The scroll listener keeps asking while the
 * row scrolls and releases the parent when the row goes idle. The named subclasses add nothing.
 */
package app.ui.grow.videos.templates

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a horizontal row of category chips scrolling on its own: while a finger is on the row, the
 * screen's tab pager does not take the swipe.
 */
open class ChipRowTouchListener : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            rv.parent?.requestDisallowInterceptTouchEvent(true)
        }
        // Returning false leaves the gesture to the row itself.
        return false
    }
}

class PosterTouchListener : ChipRowTouchListener()

class VideoTemplatesTouchListener : ChipRowTouchListener()

/**
 * While the chip row scrolls, its parents don't take the scroll; when it settles they may again.
 */
open class ChipRowScrollListener(private val row: RecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        row.parent?.requestDisallowInterceptTouchEvent(newState != RecyclerView.SCROLL_STATE_IDLE)
    }
}

class FilterTagsScrollListener(row: RecyclerView) : ChipRowScrollListener(row)

class CategoryScrollListener(row: RecyclerView) : ChipRowScrollListener(row)
