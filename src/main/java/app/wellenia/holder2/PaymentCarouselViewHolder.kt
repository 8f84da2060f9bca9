/*
 * Binds a payment carousel card: a horizontal list of items, an optional call-to-action button and
 * a view-all link. The constructor sets layout and spacing and installs both click listeners. Each
 * listener resolves the card from optionsList by adapterPosition at click time, logs analytics
 * under getSectionTitle, and then opens the matching deeplink. bind only refreshes the views and
 * swaps in a new ListingWithoutFilterAdapter.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View

import co.classplus.app.data.model.wellenia.PaymentCarousel.PaymentCarouselCardModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.utils.AppConstants.WelleNia
import co.iron.psvql.R

import app.util.analytics.AnalyticsTracker
import app.store.util.SpacingItemDecoration
import app.wellenia.holder.CardViewHolder
import app.deeplink.DeeplinkRouter
import app.wellenia.adapter.ListingWithoutFilterAdapter

import java.util.ArrayList

class PaymentCarouselViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>): CardViewHolder(itemView, viewType, mContext){
    init {
        recyclerView?.layoutManager = horizontalLayoutManager(mContext)
        val itemDecoration = SpacingItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(),0)
        recyclerView?.addItemDecoration(itemDecoration)

        ctaView?.setOnClickListener { view ->
            val paymentCarouselCardModel = optionsList.getOrNull(adapterPosition)?.data?.data as PaymentCarouselCardModel?
            AnalyticsTracker.trackClick(mContext, adapterPosition, getSectionTitle(), paymentCarouselCardModel?.cta, null)
            paymentCarouselCardModel?.cta?.deeplink?.let { DeeplinkRouter.handleDeeplink(mContext, it) }
        }

        viewAllView?.setOnClickListener { view ->
            val paymentCarouselCardModel = optionsList.getOrNull(adapterPosition)?.data?.data as PaymentCarouselCardModel?
            AnalyticsTracker.trackClick(mContext, adapterPosition, getSectionTitle(), null, paymentCarouselCardModel?.viewAll?.deeplink)
            paymentCarouselCardModel?.viewAll?.deeplink?.let { DeeplinkRouter.handleDeeplink(mContext, it) }
        }
    }

    @JvmField
    var sectionTitle: String? = null

    // Falls back to the card type name when no section title is set
    fun getSectionTitle(): String {
        return if (sectionTitle.isNullOrEmpty()) {
            WelleNia.PAYMENT_CAROUSEL_CARDS.name
        } else {
            // Reached only with a non-empty title; the elvis just satisfies the non-null return
            // type.
            sectionTitle ?: ""
        }
    }


    override fun bind(option: WelleNiaModel) {
        val paymentCarouselCardModel = option.data?.data as PaymentCarouselCardModel?
        setTitle(paymentCarouselCardModel?.title)
        bindViewAll(paymentCarouselCardModel?.viewAll)

        // The button is hidden when the card has no cta, so the listener set in the constructor
        // cannot fire for that card.
        if (paymentCarouselCardModel?.cta != null) {
            ctaView?.visibility = View.VISIBLE
            ctaView?.text = paymentCarouselCardModel.cta?.text
        } else {
            ctaView?.visibility = View.GONE
        }

        val adapter = ListingWithoutFilterAdapter(context, paymentCarouselCardModel?.items)
        recyclerView?.adapter = adapter
        adapter.filter = paymentCarouselCardModel?.title
    }
}
