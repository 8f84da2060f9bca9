/*
 * Gaps go left and right for a horizontal LinearLayoutManager and top and bottom for any other
 * layout manager.
 */
package app.store.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between a list's items: `space` after every item but the last, `edge` before the first.
 */
class SpacingItemDecoration(private val space: Int, private val edge: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val horizontal = (parent.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.orientation ==
                RecyclerView.HORIZONTAL
        val before = if (position == 0) edge else 0
        // The last item gets `edge` after it instead: with 3 items, space 8 and edge 16, the items
        // get (16, 8), (0, 8) and (0, 16); a single item gets 16 on both sides.
        val after = if (position != last) space else edge
        if (horizontal) outRect.set(before, 0, after, 0) else outRect.set(0, before, 0, after)
    }
}
