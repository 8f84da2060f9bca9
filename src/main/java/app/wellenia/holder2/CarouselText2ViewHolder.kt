/*
 * Binds a text-card carousel row the same way CarouselText1ViewHolder does. The difference is that
 * TextCarouselPagerAdapter receives only the cards, and the title reaches it solely through
 * setCardAction.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import app.wellenia.adapter.TextCarouselPagerAdapter
import app.wellenia.holder.CardViewHolder
import co.classplus.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel

/**
 * Holder for a carousel of text cards (heading, sub-heading, image, emblem) paged in a ViewPager.
 */
class CarouselText2ViewHolder(itemView: View, viewType: Int, mContext: Context) :
    CardViewHolder(itemView, viewType, mContext) {

    init {
        dotsLayout?.setupWithViewPager(viewPager, true)
    }

    override fun bind(item: WelleNiaModel) {
        // A missing payload yields null here and the row binds empty, while a payload of another
        // type throws a ClassCastException.
        val model = item.data?.data as CarouselCardsWithTextModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        val adapter = TextCarouselPagerAdapter(context, model?.cards)
        adapter.setCardAction(model?.title)
        // When cards is null the count becomes 0, so the dots helper always receives a number.
        // This happens before the adapter is attached.
        setDotsVisibility(model?.cards?.size ?: 0)
        viewPager?.adapter = adapter
    }
}
