/*
 * Shows batches as rows with name and code, hides the students count, and passes a tapped row's
 * batch to one listener. The adapter fills, in place, the list it was given, so updateBatches also
 * changes the caller's list. Every change redraws all rows.
 */
package app.ui.student.batches

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.batchV2.BatchesListingModel.BatchNew
import co.iron.psvql.R

/**
 * The rows of the student's batches: a tap on a row opens the batch.
 */
class BatchesAdapter(private val context: Context, private val batches: ArrayList<BatchNew>) :
    RecyclerView.Adapter<BatchesAdapter.BatchViewHolder>() {

    private var listener: OnBatchClickListener? = null

    interface OnBatchClickListener {
        fun onBatchClick(batch: BatchNew)
    }

    /**
     * Only one listener is kept, so a second call replaces the first; until the first call, taps
     * do nothing.
     */
    fun setOnBatchClickListener(listener: OnBatchClickListener) {
        this.listener = listener
    }

    /** A new list (addData true) replaces the rows; a following page is added after them. */
    fun updateBatches(list: ArrayList<BatchNew>, addData: Boolean?) {
        // Any addData other than true keeps the rows, null included. A page of 20 followed by one
        // of 7 gives 27 rows.
        if (addData == true) batches.clear()
        batches.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = batches.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BatchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_batch, parent, false))

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]
        holder.name.text = batch.name
        holder.code.text = batch.batchCode
        // item_batch is also the tutor list's layout; here its students line is always hidden.
        holder.students.visibility = View.GONE
    }

    inner class BatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_batch_name)
        val code: TextView = view.findViewById(R.id.tv_batch_code)
        val students: TextView = view.findViewById(R.id.tv_students)

        init {
            view.setOnClickListener {
                // adapterPosition is NO_POSITION while a row is being removed or has not been laid
                // out yet, so such a tap is dropped instead of indexing the list with -1.
                adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { listener?.onBatchClick(batches[it]) }
            }
        }
    }
}
