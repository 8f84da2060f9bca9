/*
 * Shows each card of an action carousel as a heading and an icon in a RecyclerView. A tap on a
 * card records an analytics event and then routes the card's deeplink. The card list is taken from
 * the carousel in the init block. Each view holder sets its click listener once, when it is
 * created, and the handler looks up the card from the holder's position at click time rather than
 * at bind time.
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
import co.classplus.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.classplus.app.data.model.wellenia.CTAModel
import co.classplus.app.data.model.wellenia.CardResponseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

class ActionCarouselAdapter(private val context: Context, private val carousel: ActionCarouselModel, private val screenName: String?) : RecyclerView.Adapter<ActionCarouselAdapter.ActionCarouselViewHolder>() {

    private val inflater: LayoutInflater
    /**
     * Null when the carousel has no card list; every reader then treats the adapter as empty or
     * does nothing.
     */
    private val cards: ArrayList<CardResponseModel>?
    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    override fun onBindViewHolder(holder: ActionCarouselViewHolder, position: Int) {
        val cardModel = cards?.get(position)
        cardModel?.let {
            holder.heading.text = cardModel.heading
            // "#000000" is passed as the fallback text colour for the card's colour value.
            ImageLoader.setTextColor(holder.heading, cardModel.color, "#000000")
            ImageLoader.loadImage(holder.icon, cardModel.image, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionCarouselViewHolder {
        val view = inflater.inflate(R.layout.item_major_card, parent, false)
        return ActionCarouselViewHolder(view)
    }

    inner class ActionCarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.heading)
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)

        init {
            // Set once per holder, so rebinding a recycled row never replaces it; the handler must
            // find its card from the holder's current position.
            itemView.setOnClickListener { onCardClick(this) }
        }

        private fun onCardClick(holder: ActionCarouselViewHolder) {
            // The title falls back to the ACTION_CAROUSEL constant name when the carousel has
            // none. The event label joins screenName and that name with a space, so a null
            // screenName puts the text "null" in front.
            val title: String? = if (carousel.title != null) carousel.title else AppConstants.WelleNia.ACTION_CAROUSEL.name
            val ctaModel: CTAModel? = cards?.get(holder.position)?.cta
            AnalyticsTracker3.trackCardClick(context, holder.position, title, ctaModel, null, "$screenName ${AppConstants.WelleNia.ACTION_CAROUSEL.name}")
            // Tracking runs before this check, so a card without a cta or deeplink still records a
            // click but navigates nowhere. getOrNull also returns here when the position is
            // NO_POSITION (-1).
            val deeplinkModel = cards?.getOrNull(holder.adapterPosition)?.cta?.deeplink ?: return
            DeeplinkRouter.handleDeeplink(context, deeplinkModel, null)

            // A web view card whose heading mentions whatsapp also fires an analytics event
            if (deeplinkModel.screen.equals("UTIL_WEBVIEW", ignoreCase = false) && cards!![holder.adapterPosition].heading?.contains("whatsapp") == true) {
                val hashMap: HashMap<String, Any> = HashMap()
                AnalyticsTracker3.trackWhatsappClick(context, hashMap)
            }
        }
    }

    /**
     * Runs after the constructor properties are assigned, so context and carousel can be read to
     * fill the two vals declared above.
     */
    init {
        inflater = LayoutInflater.from(context)
        cards = carousel.cards
    }
}
