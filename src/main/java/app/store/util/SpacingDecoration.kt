/*
 * Sets the trailing side of every item's offsets and the leading side of adapter position 0;
 * layout managers other than LinearLayoutManager count as vertical.
 */
package app.store.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space after each item of a list (horizontal: at the end; vertical: below), and the edge space
 * before the first.
 */
class SpacingDecoration(private val spacing: Int, private val edgeSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAdapterPosition(view) == 0
        val horizontal = (parent.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        // With spacing 8 and edge 16 in a horizontal list, item 0 gets left 16 and right 8, and
        // every other item gets right 8.
        if (horizontal) {
            outRect.right = spacing
            if (first) outRect.left = edgeSpacing
        } else {
            outRect.bottom = spacing
            if (first) outRect.top = edgeSpacing
        }
    }
}
