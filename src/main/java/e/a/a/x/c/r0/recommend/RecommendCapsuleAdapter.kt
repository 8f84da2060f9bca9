/*
 * Shows recommendation recipients as name capsules in a RecyclerView, backed by a mutable list
 * that the adapter edits in place. setRecipients replaces the list's contents, and getRecipients
 * returns that same list. Removals made by tapping a capsule's remove icon are therefore visible
 * to any caller that reads the list afterwards.
 */
package e.a.a.x.c.r0.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import co.classplus.app.data.model.videostore.recommendCourse.RecommendUser
import co.iron.psvql.R

class RecommendCapsuleAdapter(
        private var context: Context,
        private var receipients: ArrayList<RecommendUser>,
        private var toShowCross: Boolean,
        private var deleteItemListner: DeleteItemListener,
        private var inflater: LayoutInflater = LayoutInflater.from(context)
) : RecyclerView.Adapter<RecommendCapsuleAdapter.RecipientViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_capsule_click_to_remove, parent, false)
        return RecipientViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_name).text = receipients[position].name
        // The remove icon shows only when toShowCross was passed as true, and that flag stays
        // fixed for the adapter's life.
        if(toShowCross) holder.removeIcon.visibility = View.VISIBLE else holder.removeIcon.visibility = View.GONE
        holder.removeIcon.setOnClickListener {
            // The holder's position is read at click time rather than taken from the bound
            // position, which may be stale after earlier removals. An out-of-range value, such as
            // NO_POSITION (-1) while a layout is pending, makes the tap do nothing.
            val pos = holder.adapterPosition
            if (pos < 0 || pos >= receipients.size) return@setOnClickListener
            // Removal goes by element, so the first entry equal to the tapped one is dropped.
            receipients.remove(receipients[pos])
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = receipients.size

    /**
     * Copies the entries into the adapter's own list rather than keeping the argument, so later
     * removals leave the caller's list untouched.
     */
    fun setRecipients(receipients: ArrayList<RecommendUser>) {
        this.receipients.clear()
        this.receipients.addAll(receipients)
        notifyDataSetChanged()
    }

    fun getRecipients(): ArrayList<RecommendUser> = this.receipients

    inner class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val removeIcon = itemView.findViewById<ImageView>(R.id.iv_remove)
    }

    interface DeleteItemListener {
    }

}
