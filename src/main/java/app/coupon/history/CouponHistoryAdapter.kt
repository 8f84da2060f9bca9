/*
 * Renders a timeline of coupon history entries in a RecyclerView, one row per CouponHistoryModel.
 * setHistoryList swaps in the backing list and redraws every row. onCreateViewHolder inflates a
 * row, and onBindViewHolder passes the entry and its position to the holder, which fills the
 * title, text, date and a coloured circle. Because the holder is an inner class, it reads the
 * adapter's list size and context, which lets the last row drop its lower connector line.
 */
package app.coupon.history

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponHistoryModel
import co.iron.psvql.R

import app.utils.ResourceUtils
import app.utils.ViewUtils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class CouponHistoryAdapter(var context: Context) : RecyclerView.Adapter<CouponHistoryAdapter.CouponHistoryViewHolder>() {

    /**
     * Replaced as a whole by setHistoryList and never changed in place, so the adapter holds the
     * caller's own list object.
     */
    private var historyList = ArrayList<CouponHistoryModel>()

    override fun getItemCount(): Int = historyList.size

    /**
     * Takes epoch milliseconds and builds a new formatter on each call, using a 12-hour clock with
     * an AM/PM marker in the device's default locale and time zone.
     */
    private fun formatDate(date: Long): String {
        val date = Date(date)
        val dateFormat: DateFormat = SimpleDateFormat("dd MMM, yyyy hh:mm aa", Locale.getDefault())
        return dateFormat.format(date)
    }

    override fun onBindViewHolder(holder: CouponHistoryViewHolder, position: Int) {
        val userHistory = historyList[position]
        holder.bind(userHistory, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_coupon_history, parent, false)
        return CouponHistoryViewHolder(view)
    }

    /**
     * A null argument keeps the current list and skips the refresh.
     */
    fun setHistoryList(histories: ArrayList<CouponHistoryModel>?) {
        histories?.let {
            historyList = it
            notifyDataSetChanged()
        }
    }

    inner class CouponHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("RestrictedApi")
        fun bind(userHistory: CouponHistoryModel, position: Int) {

            // The views are looked up again on every bind rather than cached in the holder.
            val tvName = itemView.findViewById<TextView>(R.id.title)
            val textDisplay = itemView.findViewById<TextView>(R.id.textDisplay)
            val tvDateTime = itemView.findViewById<TextView>(R.id.updated_At)
            val circle = itemView.findViewById<View>(R.id.view_circle)
            val upLine = itemView.findViewById<View>(R.id.upper_line)
            val lowerLine = itemView.findViewById<View>(R.id.lower_line)
            val drawable = ResourceUtils.getDrawable(R.drawable.shape_circle_color_primary, context)

            // Only the final row hides its lower line, so the timeline stops at the last entry.
            // With three entries, position 2 hides it and positions 0 and 1 keep both lines.
            if (position == historyList.size - 1) {
                upLine.visibility = View.VISIBLE
                lowerLine.visibility = View.INVISIBLE
            } else {
                upLine.visibility = View.VISIBLE
                lowerLine.visibility = View.VISIBLE
            }

            tvName.text = userHistory.name.toString()
            textDisplay.text = userHistory.text.toString()
            // The circle colour and the date text are both set only when a colour is present;
            // otherwise the circle takes the default colour and the date is cleared.
            if (userHistory.color?.isNotEmpty() == true) {
                // Passes both the entry's colour string and the default colour string to
                // ViewUtils.
                ViewUtils.loadIntoCircle(drawable, circle, userHistory.color, "#009AE0")
                val updatedAt = userHistory.updatedAt
                // A value of "-1" shows the unlimited string. Any other value is parsed with
                // toLong, which throws NumberFormatException for non-numeric text. A null value
                // gives empty text.
                val endTime = updatedAt?.let {
                    when (updatedAt) {
                        "-1" -> context.getString(R.string.unlimited) ?: "Unlimited"
                        else -> formatDate(updatedAt.toLong())
                    }
                } ?: ""
                tvDateTime.text = endTime
            } else {
                ViewUtils.loadIntoCircle(drawable, circle, "#009AE0", "#009AE0")
                tvDateTime.text = ""
            }
        }
    }
}
