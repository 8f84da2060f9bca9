/*
 * Draws one chip per filter tag, coloured by its isSelected flag. A tap clears every flag, sets
 * its own, redraws all chips and then tells the listener, so after a tap exactly one tag is
 * selected. A null list shows no chips.
 */
package app.ui.grow.videos.templates.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.grow.common.MarketingFilterTag
import co.iron.psvql.R

/**
 * The row of category chips; the selected chip is drawn in the accent colour. A tap selects the
 * chip and hands it to the listener.
 */
class CategoryFilterAdapter(
    private val filterTags: ArrayList<MarketingFilterTag>?,
    private val accentColor: Int,
    private val clickListener: OnCategoryClickListener
) : RecyclerView.Adapter<CategoryFilterAdapter.CategoryViewHolder>() {

    interface OnCategoryClickListener {
        fun onCategoryClick(tag: MarketingFilterTag, position: Int)
    }

    override fun getItemCount(): Int = filterTags?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_filter, parent, false) as TextView)

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val tag = filterTags?.get(position) ?: return
        holder.chip.text = tag.displayName
        holder.chip.setTextColor(
            if (tag.isSelected) accentColor else ContextCompat.getColor(holder.chip.context, R.color.chipUnselected)
        )
        holder.chip.setOnClickListener {
            // adapterPosition is read when the tap happens, not taken from the bind, so a row that
            // moved since binding reports where it is now. NO_POSITION means the row is leaving
            // the list.
            val index = holder.adapterPosition
            // Tapping the chip that is already selected does nothing, so the listener is not told
            // twice.
            if (index == RecyclerView.NO_POSITION || tag.isSelected) return@setOnClickListener
            filterTags.forEach { it.isSelected = false }
            tag.isSelected = true
            notifyDataSetChanged()
            clickListener.onCategoryClick(tag, index)
        }
    }

    class CategoryViewHolder(val chip: TextView) : RecyclerView.ViewHolder(chip)
}
