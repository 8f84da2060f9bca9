/*
 * Supplies ViewPager pages for a text carousel. For each position it inflates
 * item_carousel_with_text_two, fills in the heading, subheading, image (with a placeholder) and
 * optional emblem, and attaches a tap handler that logs the click and then opens the card's
 * deeplink. Pages are added to and removed from the container directly, and the page view also
 * serves as the pager's key object.
 */
package app.wellenia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.analytics.AnalyticsTracker3
import app.deeplink.DeeplinkRouter
import app.deeplink.ImageLoader
import co.classplus.app.data.model.wellenia.CardResponseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

class TextCarouselPagerAdapter(private val mContext: Context, private val cards: ArrayList<CardResponseModel>?) : PagerAdapter() {

    /**
     * The getter falls back to the CAROUSEL_CARDS_WITH_TEXT_3 enum name when the value is null or
     * empty.
     */
    private var cardAction: String? = null
        get() {
            return if (field.isNullOrEmpty()) AppConstants.WelleNia.CAROUSEL_CARDS_WITH_TEXT_3.name
            else field
        }

    private fun onCardClick(position: Int, model: CardResponseModel?, view: View) {
        val hashMap = HashMap<String, Any>().apply { put("ACTION", AppConstants.WelleNia.ACTION_CAROUSEL) }
        // The click is logged under the current cardAction name before the deeplink is routed.
        AnalyticsTracker3.trackCardClick(mContext, position, cardAction, null, model?.deeplink)
        model?.deeplink?.let { DeeplinkRouter.handleDeeplink(mContext, it, null) }
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return cards?.size ?: 0
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val layout = inflater.inflate(R.layout.item_carousel_with_text_two, collection, false) as ViewGroup
        cards?.get(position)
        val model = cards?.get(position)

        val tvHeading = layout.findViewById<TextView>(R.id.heading)
        tvHeading.text = model?.heading
        val tvSubheading = layout.findViewById<TextView>(R.id.subHeading)
        tvSubheading.text = model?.subHeading
        val ivBoard = layout.findViewById<ImageView>(R.id.image)
        val emblem = layout.findViewById<TextView>(R.id.tvEmblem)

        // course_placeholder is passed to the loader as the fallback image for this card.
        ImageLoader.loadImage(ivBoard, model?.imageUrl, R.drawable.course_placeholder)

        // The emblem is filled only when the card has an emblem object. Its text colour falls back
        // to the white resource and its background to color_FF5454.
        model?.emblem?.apply {
            emblem.text = this.text
            ImageLoader.applyColor(emblem, this.color, ImageLoader.getColor(mContext, R.color.white))
            ImageLoader.applyBgColor(emblem, this.bgColor, ImageLoader.getColor(mContext, R.color.color_FF5454))
        }

        layout.setOnClickListener { view -> onCardClick(position, model, view) }
        collection.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * The value is read only when a page is clicked, so it can be set at any time before that.
     */
    fun setCardAction(cardAction: String?) {
        this.cardAction = cardAction
    }
}
