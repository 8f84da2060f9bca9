/*
 * A RecyclerView adapter that turns a nullable list of listing models into cards, filling two
 * headings, footer texts and up to two optional emblems per row. Tapping a row opens that item's
 * deeplink through DeeplinkRouter. onCreateViewHolder inflates a row and its holder attaches a
 * click listener once. onBindViewHolder then refills every text and emblem visibility on each
 * bind, because holders are reused for other positions.
 */
package app.wellenia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import co.classplus.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel
import co.iron.psvql.R

/**
 * The list may be null; getItemCount then reports zero rows, so binding and clicks never index
 * into it.
 */
class ListingWithoutFilterAdapter(private val context: Context, private val items: ArrayList<ListingWithoutFilterItemModel>?) : RecyclerView.Adapter<ListingWithoutFilterAdapter.ListingViewHolder>() {
    var filter: String? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ListingViewHolder, position: Int) {
        // RecyclerView only binds positions below getItemCount, so get stays in range; a null
        // element skips the let block and leaves the holder's views as they were.
        val item = items?.get(position)
        // One drawable is fetched per emblem, and each is handed to only one emblem's background
        // call.
        val backgroundDrawable1 = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context)
        val backgroundDrawable2 = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context)
        item?.let {
            holder.heading.text = it.heading
            holder.subHeading.text = it.subHeading
            // A missing footer yields null here, and a TextView given null text shows nothing.
            holder.heading1.text = it.footer?.heading1
            holder.subHeading1.text = it.footer?.subHeading1
            holder.heading2.text = it.footer?.heading2
            holder.subHeading2.text = it.footer?.subHeading2
            // A missing footer, emblem or text all collapse to "", so the single isNotEmpty check
            // below covers each case.
            val emblem1Text: String = it.footer?.emblem1?.text ?: ""
            // Visibility is set on every bind, so a recycled row does not keep an emblem shown by
            // an earlier item.
            if (emblem1Text.isNotEmpty()) {
                holder.emblem1.visibility = View.VISIBLE
                holder.emblem1.text = emblem1Text
                // The model's color is passed with the literal hex string as the default argument;
                // the same pair is used for the background below.
                ImageLoader.setTextColor(holder.emblem1, it.footer?.emblem1?.color, "#F5A623")
                ImageLoader.setBackgroundDrawable(backgroundDrawable1, holder.emblem1,
                    it.footer?.emblem1?.bgColor, "#F5A623")
            } else {
                holder.emblem1.visibility = View.GONE
            }
            // Same rule as the first emblem, applied to the second emblem's text, color and
            // background.
            val emblem2Text: String = it.footer?.emblem2?.text ?: ""
            if (emblem2Text.isNotEmpty()) {
                holder.emblem2.visibility = View.VISIBLE
                holder.emblem2.text = emblem2Text
                ImageLoader.setTextColor(holder.emblem2, it.footer?.emblem2?.color, "#F5A623")
                ImageLoader.setBackgroundDrawable(backgroundDrawable2, holder.emblem2, it.footer?.emblem2?.bgColor, "#F5A623")
            } else {
                holder.emblem2.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListingViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params are resolved.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_card, parent, false)
        return ListingViewHolder(v)
    }

    private fun onItemClick(holder: ListingViewHolder, view: View?) {
        // adapterPosition is read at tap time and can be NO_POSITION (-1) during changes;
        // getOrNull then gives null, and a null model or deeplink does nothing.
        items?.getOrNull(holder.adapterPosition)?.let { model ->
            model.deeplink?.let { deeplink ->
                DeeplinkRouter.handleDeeplink(context, deeplink)
            }
        }
    }
    /**
     * Declared inner so its listener can call the adapter's onItemClick, which reads items and
     * context.
     */
    inner class ListingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val threeDotsLayout: LinearLayout = itemView.findViewById(R.id.ll_threedots)
        val heading: TextView = itemView.findViewById(R.id.heading)
        val subHeading: TextView = itemView.findViewById(R.id.subHeading)
        val heading1: TextView = itemView.findViewById(R.id.heading1)
        val subHeading1: TextView = itemView.findViewById(R.id.subHeading1)
        val heading2: TextView = itemView.findViewById(R.id.heading2)
        val subHeading2: TextView = itemView.findViewById(R.id.subHeading2)
        val emblem1: TextView = itemView.findViewById(R.id.emblem1)
        val emblem2: TextView = itemView.findViewById(R.id.emblem2)
        /**
         * The listener is set once per holder, not per bind; it looks up the position on each tap,
         * so it follows whatever item the holder shows now.
         */
        init {
            itemView.setOnClickListener {
                onItemClick(this, it)
            }
        }
    }

}
