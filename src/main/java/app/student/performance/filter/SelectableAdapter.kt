/*
 * A RecyclerView adapter for a checkbox list of named items. It shows at most five rows until it
 * is expanded, and it tracks which item ids are checked. Callers load rows with setItems, or with
 * selectBatches, which also seeds the selection and reorders the rows. The selection methods and
 * both row click paths edit selectedIds. They then call updateSelectionState, which reports the
 * "all selected" flag and the selected count to the registered SelectionListener.
 */
package app.student.performance.filter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.iron.psvql.R
import java.util.Locale

@SuppressLint("UseSparseArrays")
class SelectableAdapter : RecyclerView.Adapter<SelectableAdapter.BatchViewHolder>() {

    /**
     * Row order here is display order: setItems keeps the caller's order, while selectBatches
     * re-sorts.
     */
    private val items = mutableListOf<MyBottomSheetDTO>()
    /**
     * Keyed by item id and kept across setItems, so ids of items no longer listed stay selected
     * and still count in onCountChanged.
     */
    private val selectedIds = hashSetOf<Int>()
    private val selectedNames = hashSetOf<String>()
    /**
     * Only changes the row count when there are more than five items.
     */
    private var expanded = false
    private var listener: SelectionListener? = null

    interface SelectionListener {
        fun onAllSelectionChanged(isAllSelected: Boolean)
        fun onCountChanged(count: Int)
    }

    fun setSelectionListener(interaction: SelectionListener) {
        this.listener = interaction
    }

    /**
     * Adds to the current selection rather than replacing it, and copies membership into each
     * item's own isSelected flag, which the sort below reads.
     */
    fun selectBatches(selectedBatches: HashSet<Int>) {
        this.selectedIds.addAll(selectedBatches)
        items.toList().forEach { item ->
            if (selectedIds.contains(item.id) == true) item.setIsSelected(true)
            else item.setIsSelected(false)
        }

        // Alphabetical first, then selected items moved to the top
        val newList = items.toMutableList().apply {
            sortBy { it.name.lowercase(Locale.getDefault()) }
            // sortByDescending is stable, so each group keeps its alphabetical order: names "b",
            // "A", "c" with "c" selected end up c, A, b.
            sortByDescending { it.isSelected() }
        }
        items.clear()
        items.addAll(newList)


        updateSelectionState()
        notifyDataSetChanged()
    }

    fun toggleExpanded() {
        expanded = !expanded
        notifyDataSetChanged()
    }

    fun isExpanded(): Boolean = expanded

    /** Every item is selected (false for an empty list, as updateSelectionState reports it). */
    fun isAllSelected(): Boolean = items.isNotEmpty() && items.all { selectedIds.contains(it.id) }

    // At most five items are shown while collapsed
    override fun getItemCount() = if (items.size > 5) {
        // With 8 items this returns 5 collapsed and 8 expanded; with 3 items it returns 3 either
        // way.
        if (expanded) items.size
        else 5
    } else items.size

    /**
     * Hands out the adapter's own set, so a caller that edits it changes the selection directly.
     */
    fun getSelectedIds(): HashSet<Int> = selectedIds

    fun selectAll() {
        items.forEach {
            selectedIds.add(it.id)
        }
        updateSelectionState()
        notifyDataSetChanged()
    }

    fun deselectAll() {
        selectedIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }

    /**
     * Leaves the selection untouched and does not notify the listener; counts are reported on the
     * next updateSelectionState call.
     */
    fun setItems(data: List<MyBottomSheetDTO>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The listener is called inside the loop, once per item, with the running flag. For three
     * items where only the second is unchecked, onAllSelectionChanged receives true, false, false,
     * so the last call carries the final answer.
     */
    fun updateSelectionState() {
        var isAllSelected = true
        if (items.isNotEmpty()) {
            items.forEach {
                if (selectedIds.contains(it.id)) {
                    selectedIds.add(it.id)
                } else {
                    isAllSelected = false
                    selectedIds.remove(it.id)
                }
                listener?.onAllSelectionChanged(isAllSelected)
                listener?.onCountChanged(selectedIds.size)
            }
        } else {
            // An empty list is never reported as all selected.
            listener?.onAllSelectionChanged(false)
            listener?.onCountChanged(selectedIds.size)
        }
    }

    fun clearSelection() {
        selectedIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_payment_filter_batch_item, parent, false)
        return BatchViewHolder(view)
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val item = items[position]

        holder.getNameView()?.apply {
            text = item.name
            setOnClickListener {
                // The name toggles the item based on the checkbox's current state, and the rebind
                // from notifyItemChanged then updates the checkbox to match.
                if (holder.getCheckBox()?.isChecked() == false) selectedIds.add(item.id)
                else selectedIds.remove(item.id)

                // The position is captured at bind time, so it refers to the row as it was when
                // bound.
                notifyItemChanged(position)
                updateSelectionState()
            }
        }

        holder.getCheckBox()?.apply {
            // The old listener is cleared first, so setting isChecked on a recycled holder does
            // not fire the previous row's listener and flip another item's id.
            setOnCheckedChangeListener(null)
            isChecked = selectedIds.contains(item.id)

            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedIds.add(item.id)
                else selectedIds.remove(item.id)

                notifyItemChanged(position)
                updateSelectionState()
            }
        }
    }

    /**
     * The views are found once per holder and are nullable, so binding skips a view the layout
     * lacks instead of throwing.
     */
    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView? = itemView.findViewById(R.id.tv_batch_name)
        private val checkBox: CheckBox? = itemView.findViewById(R.id.cb_batch)
        fun getCheckBox() = checkBox
        fun getNameView() = nameView
    }
}
