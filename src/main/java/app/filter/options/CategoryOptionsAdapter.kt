/*
 * Shows categories as tappable chips whose look follows membership in a shared selection set.
 * setCategories replaces the list contents and redraws. onBindViewHolder styles each row from
 * selectedCategories and wires a click on the name. A click flips the category in that set,
 * reports the new state to CategorySelectionListener, then redraws every row. Callers may fill
 * selectedCategories before setCategories so that earlier picks show as chosen.
 */
package app.filter.options

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import co.classplus.app.data.model.chatV2.Category
import co.iron.psvql.R

class CategoryOptionsAdapter(
    private val context: Context,
    private val listener: CategorySelectionListener
) : RecyclerView.Adapter<CategoryOptionsAdapter.CategoryViewHolder>() {

    /**
     * Holds copied elements: setCategories clears and refills it rather than keeping the passed
     * list.
     */
    val dataList = ArrayList<Category>()
    /**
     * Public so the owner can seed or reset highlights; membership follows Category's equals and
     * hashCode.
     */
    val selectedCategories = HashSet<Category>()

    interface CategorySelectionListener {
        fun onCategoryToggled(item: Category, isSelected: Boolean)
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val optionsContainer: LinearLayout = itemView.findViewById(R.id.llOptions)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_options_item, parent, false)
        )

    override fun getItemCount(): Int = dataList.size

    fun setCategories(list: ArrayList<Category>?) {
        // A null list leaves the current rows and selection as they were, with no redraw.
        if (list == null) return
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = dataList[position]

        holder.nameView.text = item.name

        if (selectedCategories.contains(item)) {
            ImageLoader.setTextColor(holder.nameView, "#FFFFFF", "#FFFFFF")
            holder.optionsContainer.background =
                ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_dark_blue_solid_r4)
        } else {
            ImageLoader.setTextColor(holder.nameView, "#00688F", "#00688F")
            holder.optionsContainer.background =
                ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_dark_blue_outline_r4)
        }

        // Only the name text reacts to taps, not the whole row.
        holder.nameView.setOnClickListener { onCategoryClicked(item, it) }
    }

    private fun onCategoryClicked(item: Category, view: View) {
        if (selectedCategories.contains(item)) {
            selectedCategories.remove(item)
        } else {
            selectedCategories.add(item)
        }

        // Reports the state after the flip, e.g. tapping an unselected item sends true.
        listener.onCategoryToggled(
            item,
            selectedCategories.contains(item)
        )

        // Redraws all rows so the tapped chip is rebound with its new styling.
        notifyDataSetChanged()
    }
}
