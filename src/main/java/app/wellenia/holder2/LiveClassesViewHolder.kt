/*
 * Binds the live classes row as a pager with one class per page. The dots are linked to the pager
 * once in init. Each bind sets the title and view-all link, sizes the dots from the card count,
 * and installs a new LiveClassPagerAdapter.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import app.wellenia.adapter.LiveClassPagerAdapter
import app.wellenia.holder.CardViewHolder
import app.wellenia.holder.WelleNiaView
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.data.model.wellenia.liveClasses.LiveClassesModel

/**
 * Holder for the live classes: one class per page, with dots.
 */
class LiveClassesViewHolder(itemView: View, viewType: Int, mContext: Context, private val welleNiaView: WelleNiaView?) :
    CardViewHolder(itemView, viewType, mContext) {

    init {
        dotsLayout?.setupWithViewPager(viewPager, true)
    }

    override fun bind(item: WelleNiaModel) {
        val model = item.data?.data as LiveClassesModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        // The dots are sized from the count before the adapter is attached, and a null cards list
        // counts as 0.
        setDotsVisibility(model?.cards?.size ?: 0)
        // welleNiaView may be null and is handed to the adapter as it stands, so the pages reach
        // the screen through this same reference.
        val adapter = LiveClassPagerAdapter(context, model?.cards, welleNiaView)
        adapter.setScreenName(model?.title)
        viewPager?.adapter = adapter
    }
}
