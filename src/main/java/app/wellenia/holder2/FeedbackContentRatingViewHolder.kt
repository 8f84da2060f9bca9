/*
 * Forwards view, viewType and context to CardViewHolder. It keeps the cards list and an
 * updateModel callback that takes a position and a CourseFeedbackModel. Because bind is empty,
 * binding neither calls the callback nor reads the list.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import app.wellenia.holder.CardViewHolder
import co.classplus.app.data.model.wellenia.Feedback.FeedbackModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import java.util.ArrayList

/**
 * Holder for a card type that is not drawn yet: the card keeps its row and shimmer.
 */
class FeedbackContentRatingViewHolder(itemView: View, viewType: Int, mContext: Context, private val cards: ArrayList<WelleNiaModel>, private val updateModel: (Int, CourseFeedbackModel) -> Unit) :
    CardViewHolder(itemView, viewType, mContext) {

    override fun bind(item: WelleNiaModel) {
    }
}
