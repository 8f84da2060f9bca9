/*
 * Shows a horizontal carousel of images. When the card's autoScroll flag is 1, it moves the
 * carousel one item every 2.4 seconds through a Handler created with the holder. Each bind first
 * clears every callback on that handler, then builds a fresh adapter and, if asked, posts one new
 * scrolling loop, so a rebound holder never runs two loops.
 */
package app.wellenia.holder2

import android.content.Context
import android.os.Handler
import android.view.View
import app.deeplink.ErrorLogger
import app.wellenia.adapter.AdvertisementAdapter
import app.wellenia.holder.CardViewHolder
import app.store.util.CarouselItemDecoration
import co.classplus.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.iron.psvql.R

class ContentCarouselViewHolder(itemView: View, viewType: Int, mContext: Context, private val cacheKey: String?) :
    CardViewHolder(itemView, viewType, mContext) {
    val autoScrollDelay = 2400L
    var scrollHandler: Handler?

    init {
        recyclerView?.layoutManager = horizontalLayoutManager(mContext)
        recyclerView?.addItemDecoration(CarouselItemDecoration(mContext.resources.getDimension(R.dimen.aya_4sp).toInt(), mContext))
        scrollHandler = Handler()
    }

    override fun bind(option: WelleNiaModel) {
        scrollHandler?.removeCallbacksAndMessages(null)
        val itemList = option.data?.data as ContentCarouselModel?
        val advertisementAdapter = AdvertisementAdapter(context, itemList?.images, itemList?.title, option.cacheKey, cacheKey)
        setTitle(itemList?.title)
        bindViewAll(itemList?.viewAll)
        recyclerView?.adapter = advertisementAdapter
        val autoScroll = itemList?.autoScroll ?: return
        if (autoScroll == 1) {
            try {
                val runnable: Runnable = object : Runnable {
                    var currentIndex = 0
                    var scrollForward = true
                    override fun run() {
                        // The loop bounces between the ends. With 3 items the index goes 1, 2,
                        // then back to 1, 0, then forward again, and the runnable reposts itself
                        // each time. It stops when the adapter is gone or the index is no longer
                        // below the item count.
                        val itemCount = recyclerView?.adapter?.itemCount ?: return
                        if (currentIndex < itemCount) {
                            if (currentIndex == itemCount - 1) {
                                scrollForward = false
                            } else if (currentIndex == 0) {
                                scrollForward = true
                            }
                            currentIndex = if (scrollForward) currentIndex + 1 else currentIndex - 1
                            recyclerView?.smoothScrollToPosition(currentIndex)
                            scrollHandler?.postDelayed(this, autoScrollDelay)
                        }
                    }
                }
                // Earlier callbacks were removed at the start of bind, so only this loop runs on the
                // handler.
                scrollHandler?.postDelayed(runnable, autoScrollDelay)
            } catch (e: Exception) {
                // Only errors raised while building and posting the loop reach this block.
                // Exceptions thrown inside later run calls are not caught here.
                ErrorLogger.logError(e)
            }
        }
    }
}
