/*
 * Shows a batch's Timing entries in a RecyclerView with one of two row layouts, chosen by the
 * viewType passed to the constructor. Every position reports that same view type, so all rows
 * share one layout. onCreateViewHolder inflates the overview layout for 0 and item_batch_timing
 * for any other value, and the holder fills whichever views that layout has. When editable is
 * true, row taps are passed with their position to the BatchTimingListener registered through
 * setBatchTimingView.
 */
package app.batch.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.batch.timings.BatchTimingListener
import app.deeplink.DateUtils2
import app.deeplink.ImageLoader
import co.classplus.app.data.model.batch.overview.Timing
import co.iron.psvql.R
import com.github.siyamed.shapeimageview.CircularImageView

class BatchTimingAdapter(private val mContext: Context, private val timings: ArrayList<Timing>?, private val viewType: Int, val editable: Boolean?) : RecyclerView.Adapter<BatchTimingAdapter.BatchTimingViewHolder>() {

    private var batchTimingView: BatchTimingListener? = null

    override fun getItemCount(): Int {
        // A null list shows as empty.
        return timings?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onBindViewHolder(holder: BatchTimingViewHolder, position: Int) {
        timings?.get(position)?.let {
            holder.bindTiming(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchTimingViewHolder {
        val layoutId = if (viewType == 0) R.layout.item_overview_batch_timing else R.layout.item_batch_timing
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return BatchTimingViewHolder(view)
    }

    fun setBatchTimingView(batchTimingView: BatchTimingListener) {
        this.batchTimingView = batchTimingView
    }

    inner class BatchTimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Not every layout has all of these views, so each may be null.
        private val moreIcon: ImageView? = itemView.findViewById(R.id.iv_more)
        private val headingText: TextView? = itemView.findViewById(R.id.tvHeading)
        private val timingsText: TextView? = itemView.findViewById(R.id.tv_timings)
        private val tutorNameText: TextView? = itemView.findViewById(R.id.tv_tutor_name)
        private val tutorIcon: CircularImageView? = itemView.findViewById(R.id.iv_tutor_icon)

        @SuppressLint("SetTextI18n")
        fun bindTiming(option: Timing) {
            headingText?.text = option.subjectName
            tutorNameText?.text = option.facultyName
            // Type 0 shows the day name, a comma and the time range. Other types show only the
            // range and reserve 16dp of right padding.
            if(itemViewType == 0) {
                timingsText?.text = DateUtils2.getDayName(option.day)+","+DateUtils2.formatTime(option.start)+" - "+DateUtils2.formatTime(option.end)
            } else {
                timingsText?.setPadding(0,0,mContext.dpToPixels(16),0)
                timingsText?.text = DateUtils2.formatTime(option.start)+" - "+DateUtils2.formatTime(option.end)
            }
            // The third argument is a drawable built from the faculty name with a fixed colour.
            ImageLoader.loadImage(tutorIcon, option.facultyImageUrl, ImageLoader.getNameDrawable(option.facultyName, "#1e88f5"))
            // editable is nullable, and null is treated like false.
            moreIcon?.visibility = if (editable == true) View.VISIBLE else View.GONE
            // The click listener is replaced on each bind. The holder's adapterPosition is read at
            // click time, so a row that has moved since binding reports its current index.
            itemView.setOnClickListener { onItemClick(this) }
        }

        // Clicks are only forwarded while the timings are editable.
        private fun onItemClick(holder: BatchTimingAdapter.BatchTimingViewHolder) {
            if (editable == true) batchTimingView?.onTimingClicked(holder.adapterPosition)
        }
    }

    private fun Context.dpToPixels(dp: Int): Int {
        // It multiplies by the screen density and truncates. For example, 16dp at a density of
        // 2.75 gives 44 pixels.
        val scale = this.resources.displayMetrics.density
        return (dp * scale).toInt()
    }
}
