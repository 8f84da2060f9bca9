/*
 * Shows a mixed list of title rows and test rows, picking the holder kind by view type and handing
 * every holder the same listener. The items list passed in is changed in place by submitList, so
 * its owner sees the new rows too.
 */
package app.batch.test.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The tests list: titles and tests, replaced as a whole by submitList. */
class TestsAdapter(
    private val items: MutableList<TestListItem>,
    private val listener: BatchItemListener
) : RecyclerView.Adapter<BatchItemViewHolder>() {

    fun submitList(list: List<TestListItem>) {
        // Copied before clearing, so passing the adapter's own list, or a view of it, does not
        // empty the new contents.
        val copy = ArrayList(list)
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = if (items[position] is HeaderItemUiModel) TYPE_TITLE else TYPE_TEST

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchItemViewHolder =
        if (viewType == TYPE_TITLE) BatchTestTitleViewHolder.create(parent) else BatchTestViewHolder.create(parent)

    override fun onBindViewHolder(holder: BatchItemViewHolder, position: Int) = holder.bind(items[position], listener)

    override fun getItemCount(): Int = items.size

    private companion object {
        const val TYPE_TITLE = 0
        const val TYPE_TEST = 1
    }
}
