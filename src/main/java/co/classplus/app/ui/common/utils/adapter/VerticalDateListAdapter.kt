/*
 * Binds VerticalDayModelSelected days into rows that show the day's name and number. It tracks one
 * highlighted position and a list of date strings that earn a dot. Callers push the highlight and
 * the dot dates through the setters, and each setter redraws every row. A tap moves the highlight
 * first and then reaches the click listener.
 */
package co.classplus.app.ui.common.utils.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.calendarview.VerticalDayModelSelected
import co.iron.psvql.R

/**
 * A strip of days (name over day of month); the chosen one is highlighted, and days with marked
 * classes carry a dot.
 */
class VerticalDateListAdapter(private val context: Context?, val items: ArrayList<VerticalDayModelSelected>) :
    RecyclerView.Adapter<VerticalDateListAdapter.DayHolder>() {

    /**
     * -1 means no row is highlighted; any position outside items also highlights nothing.
     */
    private var selectedPosition = -1
    private var selectedDates: List<String> = emptyList()
    private var onDateClick: ((Int) -> Unit)? = null

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setSelectedDates(dates: List<String>) {
        selectedDates = dates
        notifyDataSetChanged()
    }

    fun setOnDateClickListener(listener: (Int) -> Unit) {
        onDateClick = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHolder =
        DayHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vertical_date, parent, false))

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        val day = items[position]
        holder.name.text = day.dayName
        holder.date.text = day.day.toString()
        holder.itemView.isSelected = position == selectedPosition
        // The dot shows when the day itself is flagged or its date string is in selectedDates.
        // INVISIBLE keeps the row's layout the same either way.
        holder.dot.visibility = if (day.isSelected || day.date in selectedDates) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // The position is read at tap time because the position bound earlier can be stale
            // after list changes; taps on NO_POSITION are dropped.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                setSelectedPosition(pos)
                onDateClick?.invoke(pos)
            }
        }
    }

    class DayHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_day_name)
        val date: TextView = view.findViewById(R.id.tv_day_date)
        val dot: View = view.findViewById(R.id.v_dot)
    }
}
