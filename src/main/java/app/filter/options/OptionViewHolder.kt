/*
 * Binds one option chip and lets a callback decide whether a tap leaves it selected. bind styles
 * the chip from option.isSelected, sets the name and wires a tap on the row. On a tap, the
 * callback gets the option and this holder's adapter position. Its Boolean result puts the option
 * in or out of a set kept by this holder. applySelectedStyle then writes that result back into
 * option.isSelected and restyles the chip.
 */
package app.filter.options

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import app.ui.binding.ItemOptionsBinding
import co.classplus.app.data.model.feedback.Option
import co.iron.psvql.R

/**
 * itemClickedCallback returns the option's new selected state: true selects, false deselects.
 */
class OptionViewHolder(
    val layoutOptionsItemBinding: ItemOptionsBinding,
    private val itemClickedCallback: (option: Option, position: Int) -> Boolean
) : RecyclerView.ViewHolder(layoutOptionsItemBinding.root) {

    /**
     * Kept per holder, so it only holds options tapped through this holder instance.
     */
    private val selectedOptions = HashSet<Option>()

    fun bind(option: Option) {
        applyOptionStyle(option, this.layoutOptionsItemBinding)
        layoutOptionsItemBinding.tvName.text = option.name
        layoutOptionsItemBinding.root.setOnClickListener { view ->
            onItemClicked(option, view)
        }
    }

    private fun onItemClicked(option: Option, view: View) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION when the holder is no longer bound to
        // an adapter.
        if (itemClickedCallback(option, this.bindingAdapterPosition)){
            selectedOptions.add(option)
        }else{
            selectedOptions.remove(option)
        }
        applySelectedStyle(option, this.layoutOptionsItemBinding)
    }

    private fun applyOptionStyle(option: Option, binding: ItemOptionsBinding) {
        // Only reads isSelected; unlike applySelectedStyle it never changes the option.
        if (option.isSelected) {
            ImageLoader.setTextColor(binding.tvName, "#FFFFFF", "#FFFFFF")
            binding.llOptions.background =
                ContextCompat.getDrawable(
                    binding.root.context!!,
                    R.drawable.shape_rectangle_filled_dark_blue_solid_r4
                )
        } else {
            ImageLoader.setTextColor(binding.tvName, "#00688F", "#00688F")
            binding.llOptions.background =
                ContextCompat.getDrawable(
                    binding.root.context!!,
                    R.drawable.shape_rectangle_filled_dark_blue_outline_r4
                )
        }
    }

    private fun applySelectedStyle(option: Option, binding: ItemOptionsBinding) {
        // The set, not the option's earlier flag, decides the outcome, and the flag is overwritten
        // to match.
        if (selectedOptions.contains(option)) {
            option.isSelected = true
            ImageLoader.setTextColor(binding.tvName, "#FFFFFF", "#FFFFFF")
            binding.llOptions.background =
                ContextCompat.getDrawable(
                    binding.root.context!!,
                    R.drawable.shape_rectangle_filled_dark_blue_solid_r4
                )
        } else {
            option.isSelected = false
            ImageLoader.setTextColor(binding.tvName, "#00688F", "#00688F")
            binding.llOptions.background =
                ContextCompat.getDrawable(
                    binding.root.context!!,
                    R.drawable.shape_rectangle_filled_dark_blue_outline_r4
                )
        }
    }
}
