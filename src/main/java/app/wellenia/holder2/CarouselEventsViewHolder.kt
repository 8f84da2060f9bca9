/*
 * Binds a horizontally scrolling carousel-events card. The constructor sets spacing and the
 * horizontal layout once per holder. Each bind reads the card's payload, fills the title and
 * view-all row, installs a fresh CarouselEventsAdapter, and rewires the view-all click to log
 * analytics and open the view-all deeplink.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View

import co.classplus.app.data.model.wellenia.CarouselEvents.CarouselEventsModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.utils.AppConstants.WelleNia
import co.iron.psvql.R

import app.util.analytics.AnalyticsTracker
import app.store.util.SpacingItemDecoration
import app.wellenia.holder.CardViewHolder
import app.deeplink.DeeplinkRouter
import app.wellenia.adapter.CarouselEventsAdapter

class CarouselEventsViewHolder(itemView: View, viewType: Int, mContext: Context): CardViewHolder(itemView, viewType, mContext){
    init {
        val itemDecoration = SpacingItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(),0)
        recyclerView?.addItemDecoration(itemDecoration)
        recyclerView?.layoutManager = horizontalLayoutManager(mContext)
    }

    @JvmField
    var sectionTitle: String? = null

    // Falls back to the card type name when no section title is set
    fun getSectionTitle(): String {
        return if (sectionTitle.isNullOrEmpty()) {
            WelleNia.CAROUSEL_EVENTS.name
        } else {
            // Reached only with a non-empty title, so the elvis never yields the empty string.
            sectionTitle ?: ""
        }
    }


    override fun bind(option: WelleNiaModel) {
        // A null payload gives a null model, and every later step takes its null path; a payload
        // of another type throws ClassCastException.
        val carouselEventsModel = option.data?.data as CarouselEventsModel?
        setTitle(carouselEventsModel?.title)
        bindViewAll(carouselEventsModel?.viewAll)
        val adapter = CarouselEventsAdapter(context, carouselEventsModel?.cards)
        recyclerView?.adapter = adapter
        adapter.setTitle(carouselEventsModel?.title)
        // Set again on each bind so the closure holds this bind's model; the position passed to
        // the tracker is -1 rather than adapterPosition.
        viewAllView?.setOnClickListener { view ->
            AnalyticsTracker.trackClick(context, -1, getSectionTitle(), carouselEventsModel?.viewAll, null)
            carouselEventsModel?.viewAll?.deeplink?.let { DeeplinkRouter.handleDeeplink(context, it, null) }
        }
    }

}
