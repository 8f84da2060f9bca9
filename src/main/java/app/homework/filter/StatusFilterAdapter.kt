/*
 * Shows a single-choice list of status filters as radio buttons and tracks which one is chosen.
 * selectedPosition is the only selection state. Each bind checks the button whose position matches
 * it. A tap and selectItem both set it, tell the FilterListener, then redraw every row so the
 * earlier choice is unchecked.
 */
package app.homework.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import co.classplus.app.data.model.homework.StatusFilterModel
import co.iron.psvql.R

class StatusFilterAdapter(private val dataList: ArrayList<StatusFilterModel>, private val fragmentInteraction: FilterListener) :
    RecyclerView.Adapter<StatusFilterAdapter.FilterViewHolder?>() {

    /**
     * Starts at 0, so the first filter counts as selected before any tap or selectItem call.
     */
    private var selectedPosition = 0

    interface FilterListener {
        fun onFilterSelected(position: Int)
    }

    fun getListener(): FilterListener {
        return fragmentInteraction
    }

    fun getSelectedItem(): StatusFilterModel? {
        // Returns null only for an empty list; otherwise returns the entry at selectedPosition.
        return if (dataList.size > 0) dataList[selectedPosition] else null
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val statusFilter = dataList[position]
        holder.getRadioButton().text = statusFilter.value
        holder.getRadioButton().isChecked = selectedPosition == position
        holder.getRadioButton().setOnClickListener { v ->
            selectedPosition = position
            getListener().onFilterSelected(position)
            // A full refresh is needed because two rows change: the newly checked one and the one
            // that was checked before.
            notifyDataSetChanged()
        }
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val radioButton: RadioButton = itemView.findViewById(ViewIds.rb_item)

        fun getRadioButton(): RadioButton {
            return radioButton
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_radio, parent, false)
        return FilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Does the same as a tap: selectItem(2) checks the third button, reports 2 to the listener and
     * redraws the list.
     */
    fun selectItem(position: Int) {
        selectedPosition = position
        fragmentInteraction.onFilterSelected(position)
        notifyDataSetChanged()
    }

}
