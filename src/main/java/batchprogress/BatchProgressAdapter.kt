/*
 * A RecyclerView adapter over its own copy of a batch list. updateBatches replaces the copy and
 * redraws every row, and each bound row forwards taps to the single Listener given to setListener.
 * The isStudent flag, fixed at construction, works with each batch's isActive value to decide
 * whether the inactive label shows.
 */
package batchprogress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.studentprofile.batch.BatchProgressModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

/**
 * The student's batches on the profile: name, code and attendance; tapping a card opens the batch,
 * its menu opens the batch options. Others than the student see whether the student is inactive.
 */
class BatchProgressAdapter(private val isStudent: Boolean) : RecyclerView.Adapter<BatchProgressAdapter.Holder>() {

    interface Listener {
        fun onCardClicked(isAssigned: Boolean, batchCode: String)
        fun onBatchOptionsClicked(batchId: Int, batchCode: String, active: Int, createdDate: String)
    }

    /**
     * Callers' lists are copied in, so later changes to them appear only after another
     * updateBatches.
     */
    private val batches = ArrayList<BatchProgressModel>()
    /**
     * Null until setListener is called; taps before then do nothing.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun updateBatches(list: ArrayList<BatchProgressModel>) {
        batches.clear()
        batches.addAll(list)
        // The whole list is redrawn, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_batch_name)
        val code: TextView = view.findViewById(R.id.tv_batch_code)
        val attendance: TextView = view.findViewById(R.id.tv_batch_attendance)
        val inactive: TextView = view.findViewById(R.id.tv_batch_inactive)
        val options: ImageView = view.findViewById(R.id.iv_batch_options)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_batch_progress, parent, false))

    override fun getItemCount() = batches.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val batch = batches[position]
        val context = holder.itemView.context
        holder.name.text = batch.batchName
        holder.code.text = batch.batchCode
        // The attendance value fills the batch_attendance_percent string's format.
        holder.attendance.text = context.getString(R.string.batch_attendance_percent, batch.attendance)
        // Shown only when the viewer is not the student and isActive equals STATUS.NO; for the
        // student it is always gone.
        holder.inactive.visibility =
            if (!isStudent && batch.isActive == AppConstants.STATUS.NO.value) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // A null batch code reaches the listener as an empty string, so it never gets null.
            listener?.onCardClicked(batch.isAssigned == AppConstants.STATUS.YES.value, batch.batchCode ?: "")
        }
        holder.options.setOnClickListener {
            // A null createdDate becomes an empty string in the same way; batchId and isActive
            // pass through unchanged.
            listener?.onBatchOptionsClicked(batch.batchId, batch.batchCode ?: "", batch.isActive, batch.createdDate ?: "")
        }
    }
}
