/*
 * Binds the options of one filter group, and every row uses the layout and binding picked by
 * filterType (checkbox, radio or range slider). Selection lives in selectedItems, keyed by option
 * id; addSelectedItems seeds it, and binding reads it to restore checked states on recycled rows.
 * Range rows read their bounds from the option name and their start thumbs from minValue and
 * maxValue. Each user change goes to FilterInteractionListener tagged with the groupPosition given
 * at construction.
 */
package generic.filters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.data.model.base.NameId
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar

class FilterOptionsAdapter(
    private val groupPosition: Int,
    private val multiSelect: Boolean,
    private val filterType: AppConstants.GenericFilter,
    private val items: ArrayList<NameId>,
    private val interaction: FilterInteractionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Selected options keyed by NameId id; radio binding keeps at most one entry here after a tap.
     */
    private val selectedItems = HashMap<Int, NameId>()

    /**
     * Start positions for the range thumbs; bindRange reads them and the slider listener
     * overwrites them with the user's picks.
     */
    var minValue = 0

    var maxValue = 0

    override fun getItemCount(): Int = items.size

    /**
     * Changes the list passed to the constructor, so the caller's list object also gains or loses
     * items; after that every row is redrawn.
     */
    fun updateItems(clearPrevious: Boolean, items: ArrayList<NameId>) {
        if (clearPrevious) {
            this.items.clear()
        }
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Merges into the selection without removing any keys: a null map adds nothing, and a repeated
     * key keeps the newer NameId. Rows already on screen are not redrawn.
     */
    fun addSelectedItems(filteredIds: HashMap<Int, NameId>?) {
        filteredIds?.forEach { (key, nameId) ->
            selectedItems[key] = nameId
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (filterType) {

            AppConstants.GenericFilter.CHECK -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_checkbox, parent, false)
                CheckBoxViewHolder(view)
            }

            AppConstants.GenericFilter.RADIO -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_radio, parent, false)
                RadioViewHolder(view)
            }

            AppConstants.GenericFilter.RANGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_range, parent, false)
                RangeViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (filterType) {

            AppConstants.GenericFilter.CHECK -> bindCheckBox(holder, position)

            AppConstants.GenericFilter.RADIO -> bindRadio(holder, position)

            AppConstants.GenericFilter.RANGE -> bindRange(holder, position)
        }
    }

    fun bindCheckBox(holder: RecyclerView.ViewHolder, position: Int) {
        val checkBoxHolder = holder as CheckBoxViewHolder

        val item = items[position]
        val isSelected = selectedItems.containsKey(item.id)
        checkBoxHolder.label.text = item.name
        // Toggling the box here also runs its checked-change listener below
        checkBoxHolder.container.setOnClickListener {
            checkBoxHolder.checkBox.isChecked = !checkBoxHolder.checkBox.isChecked
            interaction.onItemSelected(groupPosition, item, checkBoxHolder.checkBox.isChecked)
        }
        // The old listener is detached before the recycled box is set, so restoring isSelected
        // does not fire a previous row's listener and change selectedItems.
        checkBoxHolder.checkBox.setOnCheckedChangeListener(null)
        checkBoxHolder.checkBox.isChecked = isSelected
        // User toggles add or remove the item by id and report the new state to the interaction.
        checkBoxHolder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) selectedItems[item.id] = item else selectedItems.remove(item.id)
            interaction.onItemSelected(groupPosition, item, isChecked)
        }
    }

    fun bindRadio(holder: RecyclerView.ViewHolder, position: Int) {
        val radioHolder = holder as RadioViewHolder

        val item = items[position]
        radioHolder.label.text = item.name
        // A row tap replaces the whole selection with this item and reports the button's current
        // checked state; the button itself is not changed here.
        radioHolder.container.setOnClickListener {
            selectedItems.clear()
            selectedItems[item.id] = item
            interaction.onItemSelected(groupPosition, item, radioHolder.radioButton.isChecked)
        }
        // Detached for the same reason as in bindCheckBox, so restoring the checked state stays
        // silent.
        radioHolder.radioButton.setOnCheckedChangeListener(null)
        radioHolder.radioButton.isChecked = selectedItems.containsKey(item.id)
        // Only a change to checked acts, replacing the selection with this item; unchecking
        // reports nothing.
        radioHolder.radioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedItems.clear()
                selectedItems[item.id] = item
                interaction.onItemSelected(groupPosition, item, radioHolder.radioButton.isChecked)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindRange(holder: RecyclerView.ViewHolder, position: Int) {
        val rangeHolder = holder as RangeViewHolder

        val item = items[position]
        var min = 0
        var max = 0
        val name = item.name
        // The item name holds the range bounds as "min,max"
        if (name.contains(",")) {
            // For a name of "100,500", min becomes 100 and max becomes 500 as slider bounds; a
            // name without a comma leaves both at 0.
            val values = name.split(",")
            min = values[0].toInt()
            max = values[1].toInt()
        }
        rangeHolder.seekBar.setMinValue(min.toFloat())
        rangeHolder.seekBar.setMaxValue(max.toFloat())
        // The thumbs start at the adapter's minValue and maxValue, not at the item bounds, and
        // apply() is called once all four values are set.
        rangeHolder.seekBar.setMinStartValue(minValue.toFloat())
        rangeHolder.seekBar.setMaxStartValue(maxValue.toFloat())
        rangeHolder.seekBar.apply()
        // Acts only when both values are non-null. It stores them as ints, shows them with the
        // rupee_symbol string before each one, and passes them to the interaction together with
        // the slider bounds taken from the name.
        rangeHolder.seekBar.setOnRangeSeekbarChangeListener { minValue: Number?, maxValue: Number? ->
            minValue?.let {
                if (maxValue != null) {
                    this.minValue = minValue.toInt()
                    this.maxValue = maxValue.toInt()
                    rangeHolder.label.text = "${rangeHolder.itemView.context.getString(R.string.rupee_symbol)}${this.minValue} - ${rangeHolder.itemView.context.getString(R.string.rupee_symbol)}${this.maxValue}"
                    interaction.onRangeSelected(groupPosition, this.minValue, this.maxValue, min, max)
                }
            }
        }
    }

    /**
     * Views are looked up once, when the holder is created, so binding only sets values and
     * listeners.
     */
    inner class CheckBoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.tvItemName)
        val checkBox: CheckBox = itemView.findViewById(R.id.cbItem)
        val container: LinearLayout = itemView.findViewById(R.id.llItem)
    }

    inner class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.tv_option_select)
        val radioButton: RadioButton = itemView.findViewById(R.id.rb_option_select)
        val container: LinearLayout = itemView.findViewById(R.id.ll_option_select)
    }

    /**
     * The label shows the picked range once the slider reports a change.
     */
    inner class RangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.tvHeader)
        val seekBar: CrystalRangeSeekbar = itemView.findViewById(R.id.rangeSlider)
    }

    /**
     * onRangeSelected receives the picked min and max, followed by the slider's lower and upper
     * bounds.
     */
    interface FilterInteractionListener {
        fun onItemSelected(groupIndex: Int, item: NameId, isSelected: Boolean)
        fun onRangeSelected(groupPosition: Int, min: Int, max: Int, minVal: Int, maxVal: Int)
    }
}
