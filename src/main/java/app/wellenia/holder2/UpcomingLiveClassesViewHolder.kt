/*
 * Binds a live-classes card: it reads the card's payload as LiveClassesModelNew, sets the title
 * and view-all from it, and pages the classes through a new UpcomingLiveAdapter on each bind.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import app.store.util.isYesStatus
import app.wellenia.adapter.UpcomingLiveAdapter
import app.wellenia.holder.CardViewHolder
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.data.model.wellenia.liveClasses.LiveClassesModelNew

/**
 * Holder for the upcoming live classes: one class per page, with dots.
 */
class UpcomingLiveClassesViewHolder(itemView: View, viewType: Int, mContext: Context) :
    CardViewHolder(itemView, viewType, mContext) {

    init {
        // Linked once per holder in init, before any bind sets the pager's adapter.
        dotsLayout?.setupWithViewPager(viewPager, true)
    }

    override fun bind(item: WelleNiaModel) {
        // Every read below goes through ?., so a null payload reaches the calls as nulls.
        val model = item.data?.data as LiveClassesModelNew?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        // The class count, 0 when the model or its list is null.
        setDotsVisibility(model?.liveClasses?.size ?: 0)
        // A fresh adapter on every bind replaces the one left from the holder's previous card.
        viewPager?.adapter = UpcomingLiveAdapter(context, model?.liveClasses,
            model?.showFaculty.isYesStatus(), model?.isTrial.isYesStatus())
    }
}
