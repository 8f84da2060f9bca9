/*
 * Binds event cards from a list that may be null, which counts as empty, and loads each card's
 * image through ImageLoader. A tap takes the link of the card's call to action, or else the card's
 * own link. It reports the tap through AnalyticsTracker3 with the carousel's title, then routes
 * the link with DeeplinkRouter. Routing uses the adapter's Context, while rows inflate from the
 * parent's.
 */
package app.wellenia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker3
import app.deeplink.DeeplinkRouter
import app.deeplink.ImageLoader
import co.classplus.app.data.model.wellenia.CardResponseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import java.util.ArrayList

/**
 * The event cards of a carousel: heading, subheading and image; a tap opens the card's link.
 */
class CarouselEventsAdapter(private val context: Context, private val cards: ArrayList<CardResponseModel>?) :
    RecyclerView.Adapter<CarouselEventsAdapter.EventViewHolder>() {

    /**
     * The name reported with taps. Until setTitle gives one, the CAROUSEL_EVENTS constant's name
     * is reported.
     */
    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun getItemCount(): Int = cards?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder =
        EventViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_carousel_event, parent, false))

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        // A null list has no rows, so this return only satisfies the nullable type.
        val card = cards?.get(position) ?: return
        holder.heading.text = card.heading
        holder.subHeading.text = card.subHeading
        ImageLoader.loadImage(holder.image, card.imageUrl)
    }

    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.heading)
        val subHeading: TextView = itemView.findViewById(R.id.subHeading)
        val image: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener {
                val card = cards?.get(adapterPosition) ?: return@setOnClickListener
                // A card with neither link is not tracked and opens nothing.
                val deeplink = card.cta?.deeplink ?: card.deeplink ?: return@setOnClickListener
                AnalyticsTracker3.trackCardClick(context, adapterPosition, title ?: AppConstants.WelleNia.CAROUSEL_EVENTS.name, card.cta, card.deeplink)
                DeeplinkRouter.handleDeeplink(context, deeplink, null)
            }
        }
    }
}
