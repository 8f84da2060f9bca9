/*
 * Updates an ActionCarouselViewHolder's two arrows on every scroll event. It reads the first and
 * last completely visible positions from the list's LinearLayoutManager.
 */
package app.wellenia.holder2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a carousel's left arrow once it has scrolled from its start, and its right arrow until
 * its last card is fully in view.
 */
class ScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val holder: ActionCarouselViewHolder,
    private val adapter: RecyclerView.Adapter<*>
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val first = layoutManager.findFirstCompletelyVisibleItemPosition()
        val last = layoutManager.findLastCompletelyVisibleItemPosition()
        // A first value of 0 means the start is fully shown, so the arrow hides. A first value of
        // -1, where no item is fully visible, also hides it.
        holder.leftArrowView?.visibility = if (first > 0) View.VISIBLE else View.INVISIBLE
        // For example, with 6 items and last = 3, 3 < 5 shows the arrow; at last = 5 it hides.
        // INVISIBLE keeps the arrow's space, so the list does not shift.
        holder.rightArrowView?.visibility = if (last != RecyclerView.NO_POSITION && last < adapter.itemCount - 1) View.VISIBLE else View.INVISIBLE
    }
}
