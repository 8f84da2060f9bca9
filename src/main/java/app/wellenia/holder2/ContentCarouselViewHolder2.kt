/*
 * Binds a horizontal content carousel card. Spacing and the layout manager are set once in the
 * constructor. Each bind casts the payload to ContentCarouselModel, fills the title and view-all
 * row, and installs a new ContentCarouselAdapter built from the model's images and the holder's
 * screenName.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View

import co.classplus.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.iron.psvql.R

import app.store.util.SpacingItemDecoration
import app.wellenia.holder.CardViewHolder
import app.wellenia.adapter.ContentCarouselAdapter

class ContentCarouselViewHolder2(itemView: View, viewType: Int, mContext: Context): CardViewHolder(itemView, viewType, mContext){
    init {
        val itemDecoration = SpacingItemDecoration(mContext.resources.
            getDimension(R.dimen.ayp_8dp).toInt(),0)
        recyclerView?.addItemDecoration(itemDecoration)
        recyclerView?.layoutManager = horizontalLayoutManager(mContext)
    }

    override fun bind(option: WelleNiaModel) {
        // A null payload leaves the model null, so the adapter receives null images.
        val model = option.data?.data as ContentCarouselModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        val adapter = ContentCarouselAdapter(context, model?.images, screenName)
        adapter.setTitle(model?.title)
        recyclerView?.adapter = adapter
        adapter.setTitle(model?.title)
    }
}
