/*
 * Binds the items of a listing card as rows of heading and subheading, and routes a tapped item's
 * link through DeeplinkRouter. A null item list shows no rows.
 */
package app.wellenia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import co.classplus.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel
import co.iron.psvql.R
import java.util.ArrayList

/**
 * The items of a listing card, one under the other: heading and subheading; a tap opens the item's
 * link.
 */
class ListingAdapter(private val context: Context, private val items: ArrayList<ListingWithoutFilterItemModel>?) :
    RecyclerView.Adapter<ListingAdapter.ListingItemViewHolder>() {

    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListingItemViewHolder =
        ListingItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_listing, parent, false))

    override fun onBindViewHolder(holder: ListingItemViewHolder, position: Int) {
        val item = items?.get(position) ?: return
        holder.heading.text = item.heading
        holder.subHeading.text = item.subHeading
    }

    inner class ListingItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.heading)
        val subHeading: TextView = itemView.findViewById(R.id.subHeading)

        init {
            itemView.setOnClickListener {
                // Routing uses the adapter's own Context rather than the row view's. An item
                // without a link ignores the tap.
                items?.get(adapterPosition)?.deeplink?.let { DeeplinkRouter.handleDeeplink(context, it) }
            }
        }
    }
}
