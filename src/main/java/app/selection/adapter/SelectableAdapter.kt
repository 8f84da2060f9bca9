/*
 * Shows a searchable list of selectable items with checkboxes and tracks the choices in a map
 * keyed by itemId. The adapter keeps the full list, a filtered view of it and the selection map.
 * filter rebuilds the view, reports its size and redraws, while each bound row adds or removes ids
 * through a callback. Because selection is keyed by id rather than by position, ticks survive any
 * change of query.
 */
package app.selection.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.base.Selectable
import co.iron.psvql.R

class SelectableAdapter(private val items: ArrayList<Selectable>) :
    RecyclerView.Adapter<SelectableViewHolder>() {

    /**
     * Entries stay here while their rows are filtered out, so getSelectedItems still returns a
     * selection that a query has hidden.
     */
    private val selectedItems: HashMap<String, Selectable> = HashMap()
    private val filteredItems: ArrayList<Selectable> = ArrayList()

    interface CountListener {
        fun onCountChanged(count: Int)
    }

    /**
     * This is null during init, so the count from the first filter call is never reported; only
     * later filter calls reach a listener.
     */
    private var listener: CountListener? = null

    init {
        for (item: Selectable in items) {
            // The containsKey check keeps the first item seen for a repeated itemId.
            if (item.isSelected && !selectedItems.containsKey(item.itemId)) {
                selectedItems[item.itemId] = item
            }
        }
        filter("")
    }

    /**
     * Adds or overwrites entries without clearing the others or redrawing, so rows already on
     * screen show the new state only when they are rebound.
     */
    fun restoreSelection(list: ArrayList<Selectable>) {
        list.forEach {
            selectedItems[it.itemId] = it
        }
    }

    fun filter(query: String) {
        if (TextUtils.isEmpty(query)) {
            filteredItems.clear()
            filteredItems.addAll(items)
        } else {
            filteredItems.clear()
            items.forEach {
                // Matches a substring and ignores case: the query "ma" keeps both "Math" and
                // "Grammar".
                if (it.itemName.contains(query, true)) {
                    filteredItems.add(it)
                }
            }
        }
        listener?.onCountChanged(filteredItems.size)
        notifyDataSetChanged()
    }

    /**
     * Returns the live map, so a caller's changes to it also change which rows are bound as
     * checked.
     */
    fun getSelectedItems(): HashMap<String, Selectable> {
        return selectedItems
    }

    override fun getItemCount(): Int {
        return filteredItems.size
    }

    override fun onBindViewHolder(holder: SelectableViewHolder, position: Int) {
        // The checked state comes from the selection map, not from the item's isSelected flag,
        // which only init reads.
        holder.bind(filteredItems[position], selectedItems.containsKey(filteredItems[position].itemId), object : SelectionListener {
            override fun onItemChecked(item: Selectable, isChecked: Boolean) {
                if (isChecked) {
                    getSelectedItems()[item.itemId] = item
                } else {
                    getSelectedItems().remove(item.itemId)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder {
        return SelectableViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_multiple_selectable_item_with_image, parent, false)
        )
    }

    fun setListener(listener: CountListener) {
        this.listener = listener
    }
}
