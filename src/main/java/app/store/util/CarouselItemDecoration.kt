/*
 * Gives every item `space` pixels on its left and right and none above or below, so two
 * neighbouring pages stand 2 × space apart (8 gives 16).
 */
package app.store.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space on both sides of each page of a horizontal carousel.
 */
class CarouselItemDecoration(private val space: Int, context: Context) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, 0, space, 0)
    }
}
