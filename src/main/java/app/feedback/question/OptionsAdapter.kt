/*
 * Shows a question's options in a RecyclerView and keeps the set of chosen answers in the adapter.
 * Each OptionViewHolder sends its taps to onOptionClicked, which updates the answers and redraws
 * any row that lost its choice. A copy of the answers then goes to onAnswersChanged. setOptions
 * swaps in a new list and drops every earlier answer.
 */
package app.feedback.question

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.filter.options.OptionViewHolder
import app.ui.binding.ItemOptionsBinding
import co.classplus.app.data.model.feedback.Option

/**
 * A question's options as chips: one chosen at a time, or several when the question is multiselect.
 * Each tap reports the chosen set and the tapped position.
 */
class OptionsAdapter(
    private var options: ArrayList<Option>,
    private val multiSelect: Boolean,
    private val onAnswersChanged: (answers: HashSet<Option>, position: Int) -> Unit
) : RecyclerView.Adapter<OptionViewHolder>() {

    /**
     * Lookups in this set depend on Option's equals and hashCode, and it only holds options from
     * the current list because setOptions clears it.
     */
    private val answers = HashSet<Option>()

    fun setOptions(options: ArrayList<Option>) {
        this.options = options
        answers.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(ItemOptionsBinding.inflate(LayoutInflater.from(parent.context), parent, false)) { option, position ->
            onOptionClicked(option, position)
        }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(options[position])
    }

    /**
     * Returns whether the tapped option is now chosen. Single select, with A at 0 chosen and B at
     * 2 tapped: A is unselected, row 0 is redrawn, the set becomes {B} and true is returned.
     * Tapping A again instead empties the set and returns false.
     */
    private fun onOptionClicked(option: Option, position: Int): Boolean {
        val chosen = !answers.contains(option)
        if (!multiSelect) {
            // a single answer: the one chosen before is let go and redrawn
            answers.forEach { other ->
                other.isSelected = false
                val index = options.indexOf(other)
                // The tapped row is skipped here, since its holder redraws that row itself.
                if (index >= 0 && index != position) notifyItemChanged(index)
            }
            answers.clear()
        }
        if (chosen) answers.add(option) else answers.remove(option)
        // The listener gets a copy, so changes it makes never reach the adapter's set.
        onAnswersChanged(HashSet(answers), position)
        return chosen
    }
}
