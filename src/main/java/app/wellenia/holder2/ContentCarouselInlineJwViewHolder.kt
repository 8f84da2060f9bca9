/*
 * Binds inline videos into a sideways list. The horizontal layout manager is set once in init.
 * Each bind builds a new VideoPlayerAdapter over the payload's contents and hands it the card's
 * query.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import app.wellenia.adapter.VideoPlayerAdapter
import app.wellenia.holder.CardViewHolder
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.data.model.wellenia.inlineVideo.InlineVideoModel

/**
 * Holder for inline videos: a sideways list of players.
 */
class ContentCarouselInlineJwViewHolder(itemView: View, viewType: Int, mContext: Context) :
    CardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = horizontalLayoutManager(mContext)
    }

    override fun bind(item: WelleNiaModel) {
        // A null payload gives a null model and an adapter with null contents, while a payload of
        // another type throws.
        val model = item.data?.data as InlineVideoModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        val adapter = VideoPlayerAdapter(context, model?.contents, false, false)
        // The query comes from the card item itself, not from the video payload.
        adapter.setQuery(item.query)
        recyclerView?.adapter = adapter
    }
}
