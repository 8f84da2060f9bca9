/*
 * Shows class timings in a RecyclerView, one row per Timing, and sends row taps to an
 * AttendanceView listener. onCreateViewHolder inflates the row layout. onBindViewHolder passes
 * each non-null Timing to the holder's bind, which fills the subject, faculty, time range, faculty
 * image and attendance status views. The adapter holds the list given to its constructor and
 * changes that same list in place through updateEvents. Taps on rows that allow attendance reach
 * the listener only after setListener has been called.
 */
package app.attendance.tutor

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.deeplink.DateUtils2
import app.deeplink.ImageLoader

import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import com.github.siyamed.shapeimageview.CircularImageView

import java.util.Calendar

class TimingAdapter(private val mContext: Context, private var timings: ArrayList<Timing>?, private val attendanceEnabled: Boolean) :
    RecyclerView.Adapter<TimingAdapter.TimingViewHolder>() {
    private var listener: AttendanceView? = null
    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int =timings?.size ?:0


    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        val timing=timings?.get(position)
// A null entry leaves the holder unbound.
if (timing!=null)
        holder.bind(timing)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_tutor_event, parent, false)
        return TimingViewHolder(view)
    }

    /**
     * Inner, so bind can read the adapter's mContext and listener.
     */
    inner class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup may be null, so most uses below go through safe calls and skip a missing
         * view.
         */
        private val moreIcon: ImageView? = itemView.findViewById(R.id.iv_more)
        private val titleText: TextView? = itemView.findViewById(R.id.tvHeading)
        private val timingsText: TextView? = itemView.findViewById(R.id.tv_timings)
        private val statusText: TextView? = itemView.findViewById(R.id.tv_status)
        private val facultyName: TextView? = itemView.findViewById(R.id.tv_tutor_name)
        private val facultyIcon: CircularImageView? = itemView.findViewById(R.id.iv_tutor_icon)
        private val presentTxt:TextView? = itemView.findViewById(R.id.tv_present)

        @SuppressLint("SetTextI18n")
        fun bind(option: Timing) {
            titleText?.text = option.subjectName
            facultyName?.text = option.facultyName
            // The range needs both ends and a classId other than -1; otherwise the no_timings text
            // is shown.
            if (option.start != null && option.end != null && option.classId != -1) {
                timingsText?.text = DateUtils2.formatTime(option.start!!) + " - " + DateUtils2.formatTime(
                    option.end!!
                )
            }else
                timingsText?.text=mContext.getString(R.string.no_timings)

            // When there is no image URL, the text drawable built from the faculty name serves as
            // the fallback.
            ImageLoader.loadImage(
                facultyIcon,
                option.facultyImageUrl,
                ImageLoader.getTextDrawable(option.facultyName, "#1e88f5")
            )


            val today = Calendar.getInstance().time
            // Defaults are reset before the branches because holders are recycled and could keep
            // the previous row's icon or colour.
            moreIcon?.visibility = View.GONE
            statusText?.setTextColor(mContext.resources.getColor(R.color.color_666666))

            //If you can take attendance  button will be shown always
            if (option.canTakeAttendance == AppConstants.STATUS.YES.value) {
                statusText?.visibility = View.VISIBLE

                // For a marked class with 12 present out of 30, presentTxt shows the present
                // string followed by " - 12/30".
                if (option.marked == AppConstants.STATUS.YES.value) {
                    presentTxt?.visibility=View.VISIBLE
                    presentTxt?.text=mContext.getString(R.string.present)+" - "+option.presentStudents +"/"+option.totalStudents
                    statusText?.text=mContext.getString(R.string.update_attendance)
                    moreIcon?.visibility = View.VISIBLE
                    statusText?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))

                } else {
                    statusText?.text = mContext.getString(R.string.mark_attendance)
                    moreIcon?.visibility = View.VISIBLE
                    presentTxt?.text=""
                    presentTxt?.visibility=View.GONE
                    statusText?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                }
            } else {
                // Clearing and hiding presentTxt here and in the unmarked branch keeps a recycled
                // row from showing an old count.
                presentTxt?.text=""
                presentTxt?.visibility=View.GONE
                moreIcon?.visibility = View.GONE
                statusText?.visibility = View.GONE
            }

            // The status label is checked first, and a match with the upcoming or ongoing text
            // only shows a toast. Otherwise, rows that allow attendance notify the listener and
            // all other rows show a toast.
            itemView.setOnClickListener{
                if (statusText!!.text!!.equals(mContext.getString(R.string.upcoming))|| statusText.text!!.equals(
                        mContext.getString(R.string.ongoing_small)
                    )){
                    Toast.makeText(mContext,mContext.getString(R.string.class_not_over_yet),Toast.LENGTH_SHORT).show()
                }
                else if (option.canTakeAttendance==AppConstants.STATUS.YES.value){
                    // adapterPosition is read at tap time, so it matches the row's current place.
                    // With no listener set, nothing happens.
                    listener?.onEventClick(adapterPosition)
                }else{
                    Toast.makeText(mContext,mContext.getString(R.string.you_cant_take_attendance),Toast.LENGTH_SHORT).show()
                }
            }

        }

    }

    fun getListener(): AttendanceView? = listener

    fun setListener(listener: AttendanceView?) {
        this.listener = listener
    }

    /**
     * With clear true the new events replace the list, and with false they are appended. A null
     * list ignores both, but a full redraw is still triggered.
     */
    fun updateEvents(events: ArrayList<Timing>, clear: Boolean){
        if (clear) {
            timings?.clear()
        }
        timings?.addAll(events)
        notifyDataSetChanged()
    }
}
