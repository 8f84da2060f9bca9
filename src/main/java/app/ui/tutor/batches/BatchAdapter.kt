/*
 * Shows the tutor's batches as rows with name, code and a pluralised students count. Taps go to
 * one listener through two calls: one for the row, one for the count. Both calls always pass false
 * for isBatchGroupCase. The constructor's list is updated in place, and every change redraws all
 * rows.
 */
package app.ui.tutor.batches

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.batchV2.BatchesListingModel
import co.iron.psvql.R

/**
 * The rows of the tutor's batches: a tap on the row opens the batch, a tap on its students count
 * opens it on its students.
 */
class BatchAdapter(private val context: Context, private val batches: ArrayList<BatchesListingModel.BatchNew>) :
    RecyclerView.Adapter<BatchAdapter.BatchViewHolder>() {

    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClicked(batch: BatchesListingModel.BatchNew, isBatchGroupCase: Boolean)
        fun onItemActionClicked(batch: BatchesListingModel.BatchNew, isBatchGroupCase: Boolean)
    }

    /**
     * A later call replaces the listener; before any call, taps do nothing.
     */
    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** A new list replaces the rows; a following page is added after them. */
    fun updateBatches(list: ArrayList<BatchesListingModel.BatchNew>, isNewSearch: Boolean) {
        // With isNewSearch false the page is appended, so 20 rows plus a page of 20 gives 40.
        if (isNewSearch) batches.clear()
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
        // studentsCount is used twice: first to pick the plural form, then as the number shown in
        // it. So 1 takes the singular form and 3 the plural.
        holder.students.text = context.resources.getQuantityString(R.plurals.x_student, batch.studentsCount, batch.studentsCount)
    }

    inner class BatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_batch_name)
        val code: TextView = view.findViewById(R.id.tv_batch_code)
        val students: TextView = view.findViewById(R.id.tv_students)

        init {
            view.setOnClickListener { batchAt()?.let { listener?.onItemClicked(it, false) } }
            // The count has its own click listener, so a tap on it calls onItemActionClicked alone
            // and does not also reach the row's onItemClicked.
            students.setOnClickListener { batchAt()?.let { listener?.onItemActionClicked(it, false) } }
        }

        /**
         * Null while the row has no adapter position, such as during removal, so such a tap
         * reaches no listener.
         */
        private fun batchAt() = adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { batches[it] }
    }
}
