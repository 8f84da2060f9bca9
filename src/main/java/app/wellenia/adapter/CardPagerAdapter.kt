/*
 * Feeds a ViewPager with one page per card, inflating item_assignment_status whenever the pager
 * asks for a position and removing the page when the pager destroys it. Each page shows a heading,
 * a subheading, a first footer line with icon, an optional second footer, and up to two optional
 * tinted emblems, hiding the parts whose text is empty. Tapping a page logs a card click under the
 * card-action name and then opens the card's deeplink.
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
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import co.classplus.app.data.model.wellenia.CardResponseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

/**
 * A null cards list gives a count of zero, so the pager shows no pages.
 */
class CardPagerAdapter(private val mContext: Context, private val cards: ArrayList<CardResponseModel>?, cardAction: String?) : PagerAdapter() {


    // Falls back to the default card name when no action name is set
    private var cardAction: String? = null
        get() {
            return if (field.isNullOrEmpty()) AppConstants.WelleNia.CAROUSEL_CARDS_WITH_TEXT_1.name
            else field
        }

    /**
     * position is the page index captured when the page was built, and the click is logged before
     * the deeplink is routed.
     */
    private fun onCardClick(position: Int, model: CardResponseModel?, view: View) {
        AnalyticsTracker3.trackCardClick(mContext, position, cardAction, null, model?.deeplink)
        model?.deeplink?.let { DeeplinkRouter.handleDeeplink(mContext, it, null) }
    }

    /**
     * view is the layout returned by instantiateItem, so removing it from the container undoes the
     * addView there.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return cards?.size ?: 0
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val layout = inflater.inflate(R.layout.item_assignment_status, collection, false) as ViewGroup
        val model = cards?.get(position)

        // One drawable is fetched for each emblem, and each is passed only to that emblem's tint
        // call.
        val boardBackground = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, mContext)
        val mediumBackground = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, mContext)

        val tvHeading = layout.findViewById<TextView>(R.id.tv_heading)
        val tvSubheading = layout.findViewById<TextView>(R.id.tv_subheading)
        val iv_ios_my_attempt = layout.findViewById<TextView>(R.id.tvEmblem1)
        val tvBoardDate = layout.findViewById<ImageView>(R.id.image)
        val tvDate = layout.findViewById<TextView>(R.id.tvEmblem2)
        val tvStartDate = layout.findViewById<TextView>(R.id.tv_dateTime)
        val tvTime = layout.findViewById<TextView>(R.id.tv_heading2)
        val tvEndDate = layout.findViewById<ImageView>(R.id.image2)

        tvHeading.setText(model?.heading)
        tvSubheading.setText(model?.subHeading)
        tvStartDate.setText(model?.footer1?.heading)
        ImageLoader.loadImage(tvBoardDate, model?.footer1?.icon, null)
        // When the second footer heading is empty, only its icon is hidden and tvTime is left
        // untouched.
        if (!model?.footer2?.heading.isNullOrEmpty()){
            tvEndDate.visibility = View.VISIBLE
            ImageLoader.loadImage(tvEndDate, model?.footer2?.icon, null)
            tvTime.setText(model?.footer2?.heading)
        }else{
            tvEndDate.visibility = View.GONE
        }
        // The first emblem's text colour falls back to "ffffff". Its background tint is applied
        // only when bgColor is present, with "#F5A623" passed as the helper's fallback.
        if (!model?.emblem1?.text.isNullOrEmpty()) {
            iv_ios_my_attempt.visibility = View.VISIBLE
            ImageLoader.applyColor(iv_ios_my_attempt, model?.emblem1?.color, "ffffff")
            iv_ios_my_attempt.setText(model?.emblem1?.text)
            if(!model?.emblem1?.bgColor.isNullOrEmpty()) ImageLoader.applyDrawableTint(boardBackground, iv_ios_my_attempt, model?.emblem1?.bgColor, "#F5A623")
        } else {
            iv_ios_my_attempt.visibility = View.GONE
        }

        if (!model?.emblem2?.text.isNullOrEmpty()) {
            tvDate.visibility = View.VISIBLE
            tvDate.setText(model?.emblem2?.text)
            ImageLoader.applyColor(tvDate, model?.emblem2?.color, "ffffff")
            if (!model?.emblem2?.bgColor.isNullOrEmpty()) ImageLoader.applyDrawableTint(mediumBackground, tvDate, model?.emblem2?.bgColor, "#F5A623")
        } else {
            tvDate.visibility = View.GONE
        }

        // position and model are captured here, so the click handler works on the card this page
        // was built from.
        layout.setOnClickListener { view -> onCardClick(position, model, view) }
        collection.addView(layout)
        return layout
    }

    /**
     * instantiateItem returns the page view itself as the key object, so an identity check is
     * enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * The getter is read when a page is clicked, so calling this after the pages are built still
     * changes the logged name.
     */
    fun setCardAction(cardAction: String?) {
        this.cardAction = cardAction
    }
}
