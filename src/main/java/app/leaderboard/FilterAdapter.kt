/*
 * Shows the batches a leaderboard can be narrowed to, each as a check box, and keeps the ids of
 * the checked ones in insertion order. Every change goes through changed(), which redraws the list
 * and tells the listener the new count and whether all batches are checked. getSelectedIds hands
 * out a copy. Replacing the batches with setBatches keeps the existing selection.
 */
package app.leaderboard

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.base.NameId
import co.iron.psvql.R

/** The batches to narrow a leaderboard to, each with a check box. */
class FilterAdapter : RecyclerView.Adapter<FilterAdapter.BatchHolder>() {

    interface FilterSelectionListener {
        fun onSelectAllChanged(isAllSelected: Boolean)
        fun onFilterCountChanged(count: Int)
    }

    private val batches = arrayListOf<NameId>()
    private val selected = linkedSetOf<Int>()
    private var listener: FilterSelectionListener? = null

    fun setSelectionListener(listener: FilterSelectionListener) {
        this.listener = listener
    }

    fun setBatches(list: ArrayList<NameId>) {
        batches.clear()
        batches.addAll(list)
        notifyDataSetChanged()
    }

    fun reset() = changed { selected.clear() }

    fun setSelectedIds(ids: Set<Int>) = changed { selected.clear(); selected.addAll(ids) }

    fun selectAll() = changed { batches.forEach { selected.add(it.id) } }

    fun deselectAll() = changed { selected.clear() }

    fun getSelectedIds(): HashSet<Int> = HashSet(selected)

    /**
     * With 3 batches and 3 ids checked, the listener hears 3 and true. With no batches, select-all
     * is always reported as false.
     */
    private fun changed(change: () -> Unit) {
        change()
        notifyDataSetChanged()
        listener?.onFilterCountChanged(selected.size)
        listener?.onSelectAllChanged(batches.isNotEmpty() && selected.size == batches.size)
    }

    override fun getItemCount() = batches.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BatchHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_batch, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: BatchHolder, position: Int) {
        val batch = batches[position]
        // The old listener is removed first, because setting isChecked on a recycled box would
        // otherwise fire it for the batch that box showed before.
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = batch.name
        holder.box.isChecked = selected.contains(batch.id)
        holder.box.setOnCheckedChangeListener { _, checked ->
            changed { if (checked) selected.add(batch.id) else selected.remove(batch.id) }
        }
    }

    /**
     * The inflated item_filter_batch root must be a CheckBox, because onCreateViewHolder casts it
     * to one.
     */
    class BatchHolder(val box: CheckBox) : RecyclerView.ViewHolder(box)
}
