/*
 * Shows a horizontally scrolling row of action items for one carousel card, with a title, a
 * view-all link and either a background image or left and right arrow buttons. Construction adds
 * spacing, a horizontal layout manager and the arrow click handlers once. Each bind replaces the
 * adapter and picks image mode or arrow mode. In arrow mode it registers one ScrollListener, built
 * from the layout manager, this holder and the new adapter, and the listener from the previous
 * bind is always removed first so listeners never pile up.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import app.deeplink.ImageLoader
import app.wellenia.adapter.ActionCarouselAdapter
import app.wellenia.holder.CardViewHolder
import app.store.util.SpacingItemDecoration
import co.classplus.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.iron.psvql.R

class ActionCarouselViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val source: String?,
) : CardViewHolder(itemView, viewType, mContext) {
    private val noPosition = -1
    var linearLayoutManager: LinearLayoutManager
    private var actionsCard: CardView
    private var scrollListener: ScrollListener? = null

    init {
        val spacingItemDecoration = SpacingItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        recyclerView?.addItemDecoration(spacingItemDecoration)
        linearLayoutManager = horizontalLayoutManager(mContext)
        recyclerView?.layoutManager = horizontalLayoutManager(mContext)
        actionsCard = itemView.findViewById(R.id.cv_actions)
        // Each arrow tap scrolls the list by 200 pixels through the companion helpers: a negative
        // offset for left and a positive one for right.
        leftArrowView?.setOnClickListener { scrollLeft(this) }
        rightArrowView?.setOnClickListener { scrollRight(this) }
    }

    override fun bind(option: WelleNiaModel) {
        // A null payload returns before any view is changed, so the holder keeps showing the
        // previous card.
        val carouselModel = option.data?.data as ActionCarouselModel? ?: return

        setTitle(carouselModel.title)
        bindViewAll(carouselModel.viewAll)

        val linearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager
        val adapter = ActionCarouselAdapter(context, carouselModel, source)
        recyclerView?.adapter = adapter
        // The old listener is removed before the mode is chosen, so an image-mode card also drops
        // a listener left by an earlier bind.
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        scrollListener = null

        if (!carouselModel.imageUrl.isNullOrEmpty()) {
            val padding = ImageLoader.dpToPx(16f)
            ImageLoader.loadImage(backgroundImageView, carouselModel.imageUrl)
            recyclerView?.setPadding(padding, 0, padding, 0)
            rightArrowView?.visibility = View.GONE
            leftArrowView?.visibility = View.GONE
        } else {
            backgroundImageView?.setImageDrawable(null)
            recyclerView?.setPadding(0, 0, 0, 0)
            // Both positions are -1 when nothing is fully on screen, such as before the new
            // adapter has been laid out. Otherwise the arrow visibility is left as it was.
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == noPosition &&
                linearLayoutManager.findLastCompletelyVisibleItemPosition() == noPosition
            ) {
                // No item is fully visible yet, so show only the right arrow
                rightArrowView?.visibility = View.VISIBLE
                leftArrowView?.visibility = View.INVISIBLE
            }
            // Set up the scroll listener
            scrollListener = ScrollListener(linearLayoutManager, this, adapter).also { recyclerView?.addOnScrollListener(it) }
        }
    }

    companion object {
        private fun scrollLeft(carouselCardsWithTextViewHolder: ActionCarouselViewHolder) {
            carouselCardsWithTextViewHolder.recyclerView?.smoothScrollBy(-200, 0)
        }

        private fun scrollRight(carouselCardsWithTextViewHolder: ActionCarouselViewHolder) {
            carouselCardsWithTextViewHolder.recyclerView?.smoothScrollBy(200, 0)
        }
    }
}
