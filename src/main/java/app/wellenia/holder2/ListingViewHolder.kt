/*
 * Shows a vertical, divider-separated list of items for a listing card with a title and a view-all
 * link. The view-all click is wired once in the constructor. When tapped, it finds the card's
 * model by the holder's current position in the shared optionsList, records an analytics event and
 * opens the view-all deeplink if there is one.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsTracker3
import app.deeplink.DeeplinkRouter
import app.wellenia.adapter.ListingAdapter
import app.wellenia.holder.CardViewHolder
import app.store.util.DividerItemDecoration
import co.classplus.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

class ListingViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<WelleNiaModel>
) : CardViewHolder(itemView, viewType, mContext) {

    init {
        val itemDecoration = DividerItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.divider)!!)
        recyclerView?.addItemDecoration(itemDecoration)
        recyclerView?.layoutManager = verticalLayoutManager(mContext)
        // The listener never uses the model passed to bind, so optionsList must keep the same
        // order as the adapter that positions this holder.
        viewAllView?.setOnClickListener { openListing(optionsList, holder = this, mContext) }
    }

    override fun bind(option: WelleNiaModel) {
        val listingWithoutFilterModel = option.data?.data as ListingWithoutFilterModel?
        setTitle(listingWithoutFilterModel?.title)
        bindViewAll(listingWithoutFilterModel?.viewAll)
        val adapter = ListingAdapter(context, listingWithoutFilterModel?.items)
        adapter.setTitle(listingWithoutFilterModel?.title)
        recyclerView?.adapter = adapter
    }

    companion object {
        private fun openListing(
            optionsList: ArrayList<WelleNiaModel>,
            holder: ListingViewHolder,
            mContext: Context
        ) {
            // adapterPosition is -1 when the holder is not attached to a position, which finds no
            // model.
            val listingWithoutFilterModel = optionsList.getOrNull(holder.adapterPosition)?.data?.data as ListingWithoutFilterModel?
            val cardName = listingWithoutFilterModel?.title
                ?: AppConstants.WelleNia.LISTING_WITHOUT_FILTER_SORT.name
            // The event carries the position, the title (or the LISTING_WITHOUT_FILTER_SORT name
            // when the model or title is missing) and the deeplink, which may be null.
            AnalyticsTracker3.track(
                mContext,
                holder.adapterPosition,
                cardName,
                null,
                listingWithoutFilterModel?.viewAll?.deeplink
            )
            // Without a deeplink the tap is still tracked, but nothing opens.
            listingWithoutFilterModel?.viewAll?.deeplink?.let { DeeplinkRouter.handleDeeplink(mContext, it) }
        }
    }
}
