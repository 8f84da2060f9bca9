/*
 * Renders filter groups, each with a title, a SEE ALL action, a clear-all action and a nested list
 * of options built by FilterOptionsAdapter. This adapter registers itself as the nested adapter's
 * interaction listener, so option taps come back through onItemSelected and onRangeSelected, which
 * write the choice into the group's FilterModel. For radio and check groups the row is then
 * rebound, which builds a new options adapter from the updated selectedIds; range choices are only
 * stored on the model. The list starts empty until setFilters supplies groups.
 */
package generic.filters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import co.classplus.app.data.model.base.NameId
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

class FilterGroupAdapter(private var listener: FilterGroupListener) : RecyclerView.Adapter<FilterGroupAdapter.FilterHeaderViewHolder>(), FilterOptionsAdapter.FilterInteractionListener {

    interface FilterGroupListener {
        fun onSeeAll(headerPosition: Int, filter: FilterModel)
        fun onClearAll()
    }

    private var filters = ArrayList<FilterModel>()

    override fun getItemCount(): Int = filters.size

    override fun onBindViewHolder(holder: FilterHeaderViewHolder, position: Int) {
        bindHeader(holder, position)
    }

    @SuppressLint("SetTextI18n")
    private fun bindHeader(holder: FilterHeaderViewHolder, position: Int) {
        val header = filters[position]
        holder.title.text = header.title
        holder.optionRight.text = "SEE ALL"
        // Elvis binds tighter than the comparison, so a null item list counts as size 0. For
        // example, limit 10 with 4 items shows SEE ALL, while limit 4 with 4 items hides it.
        holder.optionRight.visibility = if (header.limit > header.items?.size ?: 0) View.VISIBLE else View.GONE
        // onSeeAll receives the position captured at bind time.
        holder.optionRight.setOnClickListener {
            listener.onSeeAll(position, header)
        }
        // The nested option list scrolls together with the outer list
        ViewCompat.setNestedScrollingEnabled(holder.filterList, false)
        holder.optionBelow.setOnClickListener {
            listener.onClearAll()
        }

        // Options
        val items = header.items
        if (items != null) {
            // Type strings are matched exactly, and any type other than range or radio, including
            // an unknown one, is shown as CHECK.
            val filterType = when (header.type) {
                "range" -> AppConstants.GenericFilter.RANGE
                "radio" -> AppConstants.GenericFilter.RADIO
                "check" -> AppConstants.GenericFilter.CHECK
                else -> AppConstants.GenericFilter.CHECK
            }
            // A new options adapter is made on every bind and seeded with the group's current
            // selection and bounds, so the nested list reflects the model after notifyItemChanged.
            val adapter = FilterOptionsAdapter(
                groupPosition = position, multiSelect = true, filterType = filterType, items = items, interaction = this@FilterGroupAdapter
            )
            adapter.addSelectedItems(header.selectedIds)
            adapter.minValue = header.minValue
            adapter.maxValue = header.maxValue
            // A fresh layout manager is set on each bind, together with the new adapter.
            holder.filterList.layoutManager = LinearLayoutManager(holder.itemView.context)
            holder.filterList.adapter = adapter
        }
    }

    /**
     * Radio groups keep exactly one selected id by clearing the map before inserting. Check groups
     * add or remove the tapped id according to select. Other group types leave selectedIds
     * unchanged, but the row is still rebound.
     */
    override fun onItemSelected(headerPosition: Int, selectedItem: NameId, select: Boolean) {
        val header = filters[headerPosition]
        when {
            header.type.equals("radio", ignoreCase = true) -> {
                header.selectedIds.clear()
                header.selectedIds[selectedItem.id] = selectedItem
            }
            header.type.equals("check", ignoreCase = true) -> {
                if (select) {
                    header.selectedIds[selectedItem.id] = selectedItem
                } else {
                    header.selectedIds.remove(selectedItem.id)
                }
            }
        }
        // Rebinding rebuilds the nested list from the updated selectedIds.
        notifyItemChanged(headerPosition)
    }

    /**
     * Stores both the available bounds and the chosen sub-range, for range groups only. No rebind
     * is requested here, so nothing is redrawn until the group is next bound.
     */
    override fun onRangeSelected(headerPosition: Int, minValue: Int, maxValue: Int, selectedMin: Int, selectedMax: Int) {
        val header = filters[headerPosition]
        if (header.type.equals("range", ignoreCase = true)) {
            header.minValue = minValue
            header.maxValue = maxValue
            header.selectedMin = selectedMin
            header.selectedMax = selectedMax
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_header, parent, false)
        return FilterHeaderViewHolder(view)
    }

    /**
     * Copies the groups into the adapter's own list and redraws. The FilterModel objects
     * themselves are shared, so selections written by the callbacks are visible to whoever
     * supplied them.
     */
    fun setFilters(data: ArrayList<FilterModel>) {
        filters.clear()
        filters.addAll(data)
        notifyDataSetChanged()
    }

    inner class FilterHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById(ViewIds.tv_header) as TextView
        val optionRight = itemView.findViewById(ViewIds.tv_option_header_right) as TextView
        val optionBelow = itemView.findViewById(ViewIds.tv_option_header_below) as TextView
        val filterList = itemView.findViewById(ViewIds.rv_filters) as RecyclerView
    }

}
