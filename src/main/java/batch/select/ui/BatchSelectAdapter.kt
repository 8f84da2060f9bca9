/*
 * Lists batches by name, each with a circle showing whether that batch is selected, and keeps the
 * selection in the BatchList objects of the passed list rather than in the adapter. Tapping a
 * circle flips that batch's flag, and selectAll sets every flag at once. Both rebind all rows so
 * the circles match, and a caller holding batchList reads the selection from it.
 */
package batch.select.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.utils.ViewUtils
import co.classplus.app.data.model.batch.list.BatchList
import co.iron.psvql.R

class BatchSelectAdapter(private val context: Context, val batchList: ArrayList<BatchList>) :
    RecyclerView.Adapter<BatchSelectAdapter.BatchViewHolder>() {

    private val inflater = LayoutInflater.from(context)


    override fun getItemCount(): Int = batchList.size

    override fun onBindViewHolder(holder: BatchSelectAdapter.BatchViewHolder, position: Int) {
        val model = batchList[position]
        holder.nameText.text = model.name
        // A filled green circle marks a selected batch, and a white circle with a gray outline
        // marks an unselected one.
        if (model.isSelected) {
            holder.selectedLayout.setBackgroundDrawable(
                ViewUtils.getDrawable(R.drawable.shape_circle_filled_green, context)
            )
        } else {
            holder.selectedLayout.setBackgroundDrawable(
                ViewUtils.getDrawable(R.drawable.shape_circle_filled_white_gray_outline, context)
            )
        }
        // The listener is replaced on each bind, so it always toggles the batch now shown in this
        // row.
        holder.selectedLayout.setOnClickListener {
            model.setIsSelected(!model.isSelected)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchSelectAdapter.BatchViewHolder {
        val view = inflater.inflate(R.layout.item_select_single, parent, false)
        return BatchViewHolder(view)
    }

    fun selectAll(isSelected: Boolean) {
        batchList.forEach { m -> m.setIsSelected(isSelected) }
        notifyDataSetChanged()
    }

    inner class BatchViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val nameText = itemView.findViewById<TextView>(R.id.tv_name)
        val selectedLayout = itemView.findViewById<RelativeLayout>(R.id.rl_selected)

        init {
            // Row clicks do nothing beyond the position check
            itemView.setOnClickListener {
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            }
        }

    }


}
