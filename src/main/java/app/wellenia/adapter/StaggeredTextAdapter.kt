/*
 * A RecyclerView adapter that shows short text items, each heading tinted with the item's color.
 * Tapping a row sends a tracking event whose name combines the adapter's title with the
 * STAGGERED_TEXT constant, then opens the item's deeplink. Holders attach their click listener
 * once and resolve the position on each tap.
 */
package app.wellenia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.data.model.wellenia.StaggeredText.StaggeredTextItemModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import app.analytics.AnalyticsTracker3

import app.deeplink.DeeplinkRouter
import app.deeplink.ImageLoader

class StaggeredTextAdapter(private val context: Context, private val items: ArrayList<StaggeredTextItemModel>?, private val title: String?) : RecyclerView.Adapter<StaggeredTextAdapter.StaggeredTextViewHolder>() {

    /**
     * Created once from the constructor context and reused for every holder.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var label: String? = null
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: StaggeredTextViewHolder, position: Int) {
        val item = items?.get(position)
        item?.let {
            holder.heading.text = item.heading
            // The item's color is passed with the literal hex string as the default argument.
            ImageLoader.setTextColor(holder.heading, item.color, "#000000")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StaggeredTextViewHolder {
        val view = inflater.inflate(R.layout.staggered_item, parent, false)
        return StaggeredTextViewHolder(view)
    }

    inner class StaggeredTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.heading)
        init {
            // Set once per holder; the tapped item is found from adapterPosition when the click
            // happens.
            itemView.setOnClickListener { onItemClick(this, it) }
        }
    }

    private fun onItemClick(holder: StaggeredTextAdapter.StaggeredTextViewHolder, view: View) {
        // A null title becomes the text "null", since toString on a null reference returns that; a
        // title "Topics" gives "Topics" followed by a space and the constant's name.
        val eventName = title.toString() + " " + AppConstants.WelleNia.STAGGERED_TEXT.name
        val tracker = AnalyticsTracker3
        // The position argument is always -1 here rather than the row index; the deeplink is null
        // when no item is found.
        tracker.trackCard(context, -1, AppConstants.WelleNia.STAGGERED_TEXT.name, null, items?.getOrNull(holder.adapterPosition)?.deeplink, eventName)
        // The item is looked up again at tap time; a NO_POSITION index (-1) finds none, as in the
        // tracking call.
        items?.getOrNull(holder.adapterPosition)?.let { items ->
            items.deeplink?.let { deeplink ->
                DeeplinkRouter.handleDeeplink(context, deeplink)
            }
        }
    }
}
