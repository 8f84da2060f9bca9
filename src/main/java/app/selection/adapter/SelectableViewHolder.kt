/*
 * Binds one row of the selectable list, which holds a name and a checkbox. A tap anywhere on the
 * row flips the checkbox, and the checkbox then reports the change through the listener that bind
 * installs.
 */
package app.selection.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.base.Selectable
import co.iron.psvql.R

class SelectableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var nameView: TextView? = null
    var checkBox: CheckBox? = null

    init {
        nameView = itemView.findViewById(R.id.tv_selectable_name)
        checkBox = itemView.findViewById(R.id.cb_selectable)
        itemView.setOnClickListener {
            checkBox?.let {
                it.isChecked = !it.isChecked
            }
        }
    }

    fun bind(selectableModel: Selectable, selected: Boolean, listener: SelectionListener) {
        nameView?.text = selectableModel.itemName
        // Detaching the old listener first keeps the isChecked assignment from firing the previous
        // item's listener on a recycled row.
        checkBox?.setOnCheckedChangeListener(null)
        checkBox?.isChecked = selected
        checkBox?.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            listener.onItemChecked(selectableModel, b)
        }
    }
}
