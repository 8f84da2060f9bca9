package app.wellenia.holder2

import android.content.Context
import android.view.View
import app.wellenia.adapter.AcceptRejectCarouselAdapter
import app.wellenia.holder.CardViewHolder
import app.store.util.SpacingItemDecoration
import co.classplus.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.iron.psvql.R

/**
 * Holder for a horizontal carousel of cards with accept and reject actions under a heading and a
 * description.
 */
class CarouselCardsWithTextViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
) : CardViewHolder(itemView, viewType, mContext) {
    /**
     * Selection lives in the holder, so it survives rebinding of the same card and starts from 0
     * when the holder shows a different card.
     */
    private var selectedPosition = 0

    private var boundModel: CarouselCardsWithTextModel? = null

    init {
        recyclerView?.layoutManager = horizontalLayoutManager(mContext)
        recyclerView?.addItemDecoration(
            SpacingItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        )
    }

    private fun updateUserResponse(position: Int) {
        selectedPosition = position
    }

    override fun bind(option: WelleNiaModel) {
        val carouselModel = option.data?.data as CarouselCardsWithTextModel?
        setTitle(carouselModel?.title)
        bindViewAll(carouselModel?.viewAll)

        headingView?.text = carouselModel?.heading
        descriptionView?.text = carouselModel?.description
        if (carouselModel != boundModel) {
            selectedPosition = 0
            boundModel = carouselModel
        }
        // The adapter reports taps through updateUserResponse and starts from the position
        // stored for this card.
        val adapter = AcceptRejectCarouselAdapter(context, carouselModel?.cards, this::updateUserResponse, selectedPosition)
        recyclerView?.adapter = adapter
        adapter.setCardAction(carouselModel?.title)
    }
}
