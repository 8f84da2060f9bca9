/*
 * Shows a purchase-course card with a heading, a description, an optional background image and a
 * pager of course cards with page dots. The dots are linked to the pager once at construction.
 * Each bind fills the text, colours and image and installs a new pager adapter for the card.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import app.deeplink.ImageLoader
import app.wellenia.adapter.PurchaseCourseCardAdapter
import app.wellenia.holder.CardViewHolder
import app.store.util.isNotEmpty
import app.store.util.toVisibility
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.data.model.wellenia.purchaseCourse.PurchaseCourseDataModel
import co.iron.psvql.R

class PurchaseCourseViewHolder(itemView: View, viewType: Int, mContext: Context) :
    CardViewHolder(itemView, viewType, mContext) {

    init {
        dotsLayout?.setupWithViewPager(viewPager, true)
    }

    override fun bind(option: WelleNiaModel) {
        val model = option.data?.data as PurchaseCourseDataModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        headingView?.text = model?.heading
        descriptionView?.text = model?.description
        // The description's visibility follows whether it is non-empty; the heading's visibility
        // is never changed here.
        descriptionView?.visibility = toVisibility(model?.description?.isNotEmpty())
        headingView?.let {
            // Colours come from the model, with the primary and secondary text colours from
            // resources passed as fallbacks.
            ImageLoader.setTextColor(it, model?.headingColor, ImageLoader.getColor(context, R.color.colorPrimaryText))
        }
        descriptionView?.let {
            ImageLoader.setTextColor(it, model?.descriptionColor, ImageLoader.getColor(context, R.color.colorSecondaryText))
        }
        clBackgroundView?.visibility = toVisibility(model?.bgImage?.isNotEmpty())
        model?.bgImage?.let { ImageLoader.loadImageWithPlaceholder(clBackgroundView, it, R.drawable.course_placeholder) }
        descriptionView?.text = model?.description
        val purchaseCourseCardAdapter = PurchaseCourseCardAdapter(context, model?.cards)
        purchaseCourseCardAdapter.category = model?.title
        // A missing card list counts as 0 when setting the dots.
        val size = model?.cards?.size ?: 0
        setDotsVisibility(size)
        viewPager?.adapter = purchaseCourseCardAdapter
    }
}
