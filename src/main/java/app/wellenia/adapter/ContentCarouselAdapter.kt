/*
 * Binds each image card of a content carousel: its heading, its call-to-action text, and a
 * background image loaded through ImageLoader. Every tap is reported through AnalyticsTracker3,
 * even when the card has nowhere to go. Only a call to action that has a link is then routed. The
 * screen name given at construction labels taps, and setTitle names the carousel.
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
import co.classplus.app.data.model.wellenia.CardImageResponse
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import java.util.ArrayList

/**
 * The images of a content carousel, each with its heading and call to action.
 */
class ContentCarouselAdapter(
    private val context: Context,
    private val images: ArrayList<CardImageResponse>?,
    private val screenName: String?
) : RecyclerView.Adapter<ContentCarouselAdapter.ContentViewHolder>() {

    /**
     * Reported as the carousel's name. When it is unset, the CONTENT_CAROUSEL constant's name is
     * used.
     */
    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun getItemCount(): Int = images?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder =
        ContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_advertisement_card, parent, false))

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val image = images?.get(position) ?: return
        holder.heading.text = image.heading
        // A card without a call to action gets null text, which a TextView shows as empty.
        holder.cta.text = image.cta?.text
        ImageLoader.loadImage(holder.image, image.bgImage)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.heading)
        val cta: TextView = itemView.findViewById(R.id.cta)
        val image: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener {
                val model = images?.get(adapterPosition) ?: return@setOnClickListener
                AnalyticsTracker3.trackCardClick(context, adapterPosition, title ?: AppConstants.WelleNia.CONTENT_CAROUSEL.name,
                    model.cta, null, "$screenName ${AppConstants.WelleNia.CONTENT_CAROUSEL.name}")
                // Only the call to action's link is followed. A card whose call to action is
                // missing or has no link is tracked but opens nothing.
                model.cta?.deeplink?.let { DeeplinkRouter.handleDeeplink(context, it, null) }
            }
        }
    }
}
