/*
 * bind gets the base row type and the listener, so the adapter's view type, not the holder's
 * class, decides which row a holder shows.
 */
package app.batch.test.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the tests list. */
abstract class BatchItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(uiModel: BatchItemUiModel, interactionListener: BatchItemListener)
}
