/*
 * Shows a carousel of cards, each with a heading, a call-to-action label and an optional
 * background image, and turns a tap into deeplink navigation plus an analytics event. The adapter
 * binds from the shared nullable card list, and its inner holder reads the same list to size
 * itself and to find the tapped card, so the holder depends on the list the adapter counts.
 */
package app.wellenia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.deeplink.DeeplinkRouter
import app.deeplink.ImageLoader
import co.classplus.app.data.model.wellenia.CardImageResponse
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import app.analytics.AnalyticsTracker3

class AdvertisementAdapter
/**
 * @param context    This specifies the Context of the Activity/Fragment
 * @param cards This contains the list of card models shown in the carousel
 */
constructor(
    private val context: Context,
    private val cards: ArrayList<CardImageResponse>?,
    private var sectionTitle: String?,
    private val sourceKey: String?,
    private val screenName: String?
) : RecyclerView.Adapter<AdvertisementAdapter.AdvertisementViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // A null card list gives zero items, so no holders are created or bound.
    override fun getItemCount(): Int = cards?.size ?: 0

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int) {
        val model = cards?.get(position)
        model?.let {
            holder.titleView.text = it.heading
            holder.ctaView.text = it.cta?.text
            // Holders are recycled, so the image is hidden for a null or empty URL and explicitly
            // made visible again for the next card that has one.
            if (it.bgImage.isNullOrEmpty()) {
                holder.imageView.visibility = View.GONE
            } else {
                holder.imageView.visibility = View.VISIBLE
                ImageLoader.loadImageOptional(holder.imageView, it.bgImage, null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHolder {
        val itemView = inflater.inflate(R.layout.item_advertisement_card, parent, false)
        return AdvertisementViewHolder(itemView)
    }

    inner class AdvertisementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val titleView: TextView = itemView.findViewById(R.id.heading)
        internal val ctaView: TextView = itemView.findViewById(R.id.cta)
        internal val imageView: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener { v -> handleClick(v) }
            // Width is fixed when the holder is created, not when it is bound: a lone card spans
            // the screen width minus 16dp converted to pixels, while several cards each take 80%
            // of the screen, e.g. 864 px on a 1080 px screen, so the next card peeks in.
            val width = context.resources.displayMetrics.widthPixels
            if (cards?.size == 1)
                itemView.layoutParams = RecyclerView.LayoutParams(width - ImageLoader.toPx(16f), ViewGroup.LayoutParams.WRAP_CONTENT)
            else
                itemView.layoutParams = RecyclerView.LayoutParams((width * 0.80).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        private fun handleClick(v: View) {
            // The deeplink's click source is set before routing: a source key containing
            // "tutorBannerForSpecific" gets a fixed label, and any other key is combined with the
            // screen name by ImageLoader.buildClickSource. With no deeplink, navigation is skipped
            // but the analytics step below still runs.
            cards?.get(adapterPosition)?.cta?.deeplink?.let {
                it.clickSource = if (sourceKey?.contains("tutorBannerForSpecific") == true) {
                    "Home_Screen_Sale_Banner"
                } else {
                    ImageLoader.buildClickSource(screenName, sourceKey)
                }
                DeeplinkRouter.handleDeeplink(context, it, null)
            }
            // Analytics fires only when the card has a cta, under the banner-carousel name, with a
            // label made of the screen name, a space and that name.
            cards?.get(adapterPosition)?.let {
                it.cta?.let { cta ->
                    AnalyticsTracker3.trackCardClick(
                        context,
                        position,
                        AppConstants.WelleNia.BANNER_CAROUSEL.name,
                        cta,
                        null,
                        "$screenName " + AppConstants.WelleNia.BANNER_CAROUSEL.name
                    )
                }
            }
        }
    }
}
