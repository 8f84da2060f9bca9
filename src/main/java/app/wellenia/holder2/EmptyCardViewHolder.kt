/*
 * Forwards view, viewType and context to CardViewHolder. Because bind is empty, every item bound
 * to this row leaves it as constructed.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import app.wellenia.holder.CardViewHolder
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel

/**
 * Holder for a card type that is not drawn yet: the card keeps its row and shimmer.
 */
class EmptyCardViewHolder(itemView: View, viewType: Int, mContext: Context) :
    CardViewHolder(itemView, viewType, mContext) {

    override fun bind(item: WelleNiaModel) {
    }
}
