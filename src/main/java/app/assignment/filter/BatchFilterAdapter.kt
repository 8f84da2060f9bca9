/*
 * Backs a multi-select checklist of batches whose checked state is kept in selectedIds, not in the
 * views. Checkboxes are set from that set on each bind. The list shows only its first five rows
 * until toggleExpanded is called. Every selection change, whether from a tap, a checkbox,
 * selectAll, deselectAll or selectBatches, ends in refreshSelection, which reports to listener
 * whether every batch is selected and how many ids are selected. selectBatches also reorders the
 * batches so that selected ones come first.
 */
package app.assignment.filter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.iron.psvql.R
import java.util.Locale

@SuppressLint("UseSparseArrays")
class BatchFilterAdapter : RecyclerView.Adapter<BatchFilterAdapter.BatchViewHolder>() {

    private var batches = mutableListOf<MyBottomSheetDTO>()
    var expanded: Boolean = false
        /**
         * Only toggleExpanded changes this flag, and only getItemCount reads it.
         */
        private set

    var listener: BatchSelectionListener? = null
    /**
     * This set drives the checkboxes. The DTOs' own isSelected flag is updated only by
     * selectBatches and is used only for sorting.
     */
    var selectedIds = hashSetOf<Int>()
    var selectedNames = hashSetOf<String>()

    fun selectBatches(selectedBatches: HashSet<Int>) {
        // Adds the ids to the current selection; it does not replace it.
        selectedIds.addAll(selectedBatches)
        val tempList = arrayListOf<MyBottomSheetDTO>()
        tempList.addAll(batches)
        tempList.forEach {
            if (selectedIds.contains(it.id)) {
                it.setIsSelected(true)
            } else {
                it.setIsSelected(false)
            }
        }
        tempList.sortWith(compareByName)
        // Both sorts are stable, so the second sort keeps the name order inside each group.
        // Example: c(selected), a, b(selected) sorted by name gives a, b, c; then sorted by
        // selection it gives b, c, a.
        tempList.sortWith(compareBySelected)
        batches.clear()
        batches.addAll(tempList)
        setBatches(tempList)
        refreshSelection()
        notifyDataSetChanged()
    }

    fun toggleExpanded() {
        expanded = !expanded
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Example: 8 batches show 5 rows when collapsed and 8 when expanded; 3 batches always show
        // 3.
        return if (batches.size > 5) {
            if (expanded) {
                batches.size
            } else {
                5
            }
        } else {
            batches.size
        }
    }

    /**
     * The loop adds back ids that are already present and removes only the ids of listed batches
     * that are not selected. Ids that match no current batch stay in selectedIds and still count
     * toward the size sent to the listener. An empty batch list reports all selected as true.
     */
    fun refreshSelection() {
        var isAllSelected = true
        batches.forEach {
            if (selectedIds.contains(it.id)) {
                selectedIds.add(it.id)
            } else {
                isAllSelected = false
                selectedIds.remove(it.id)
            }
        }
        println(" isAllSelected $isAllSelected")
        listener?.onAllSelectionChanged(isAllSelected)
        listener?.onSelectionCountChanged(selectedIds.size)
    }

    fun clearSelection() {
        println(" clearBatchIds ")
        selectedIds.clear()
        refreshSelection()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val dto = batches[position]

        holder.nameView?.apply {
            text = dto.name
            setOnClickListener { onRowClicked(holder, dto, position, it) }
        }

        holder.checkBox?.apply {
            // The listener is removed before isChecked is set, so setting the state on a recycled
            // view does not call onCheckChanged and change the selection.
            setOnCheckedChangeListener(null)
            isChecked = selectedIds.contains(dto.id)
            setOnCheckedChangeListener { compoundButton, checked ->
                onCheckChanged(dto, position, compoundButton, checked)
            }
        }
    }

    private fun onRowClicked(holder: BatchViewHolder, dto: MyBottomSheetDTO, position: Int, view: View) {
        // Toggles based on what the checkbox currently shows. notifyItemChanged then rebinds the
        // row, and the rebind sets the checkbox from selectedIds.
        if (holder.checkBox?.isChecked == false) {
            selectedIds.add(dto.id)
        } else {
            selectedIds.remove(dto.id)
        }
        notifyItemChanged(position)
        refreshSelection()
    }

    private fun onCheckChanged(dto: MyBottomSheetDTO, position: Int, compoundButton: CompoundButton, checked: Boolean) {
        if (checked) {
            selectedIds.add(dto.id)
        } else {
            selectedIds.remove(dto.id)
        }
        notifyItemChanged(position)
        refreshSelection()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_payment_filter_batch_item, parent, false)

        return BatchViewHolder(view)
    }

    /**
     * Adds every batch id, including the rows hidden while the list is collapsed.
     */
    fun selectAll() {
        batches.forEach {
            selectedIds.add(it.id)
        }
        refreshSelection()
        notifyDataSetChanged()
    }

    fun deselectAll() {
        selectedIds.clear()
        refreshSelection()
        notifyDataSetChanged()
    }

    fun setBatches(data: List<MyBottomSheetDTO>) {
        batches.clear()
        batches.addAll(data)
        notifyDataSetChanged()

    }

    companion object {

        private val compareByName = Comparator { o1: MyBottomSheetDTO, o2: MyBottomSheetDTO ->
            o1.name.lowercase(Locale.getDefault()).compareTo(o2.name.lowercase(Locale.getDefault()))
        }
        private val compareBySelected = Comparator { o1: MyBottomSheetDTO, o2: MyBottomSheetDTO ->
            (o2.isSelected()).compareTo(o1.isSelected())
        }
    }

    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both fields are nullable, and onBindViewHolder skips a missing view through its ?.apply
         * calls.
         */
        val nameView: TextView? = itemView?.findViewById(R.id.tv_batch_name)
        val checkBox: CheckBox? = itemView?.findViewById(R.id.cb_batch)
    }

    interface BatchSelectionListener {

        fun onSelectionCountChanged(count: Int)

        fun onAllSelectionChanged(isAllSelected: Boolean)
    }
}
