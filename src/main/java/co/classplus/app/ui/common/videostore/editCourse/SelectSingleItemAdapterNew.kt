/*
 * Binds a list of Selectable options to rows that each show the option's name. Tapping a row calls
 * onSelected with that option's itemId turned into a string, so the caller gets the choice as text
 * and no selection state is kept here.
 */
package co.classplus.app.ui.common.videostore.editCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.base.Selectable
import co.iron.psvql.R

/**
 * A single-choice list of options; a click hands back the option's id as text.
 */
class SelectSingleItemAdapterNew(
    private val context: Context?,
    private val items: ArrayList<Selectable>,
    private val showIcon: Boolean,
    private val onSelected: (String) -> Unit
) : RecyclerView.Adapter<SelectSingleItemAdapterNew.OptionHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
        OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_single, parent, false))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        // The click listener below is set again on every bind, so a recycled row always reports
        // the option it now shows.
        val item = items[position]
        holder.name.text = item.itemName
        // For example, an option whose itemId is 7 hands "7" to onSelected.
        holder.itemView.setOnClickListener { onSelected(item.itemId.toString()) }
    }

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
    }
}
