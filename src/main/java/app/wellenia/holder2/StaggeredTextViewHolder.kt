/*
 * Binds staggered text as two sideways rows of headings. The layout manager and screenName are set
 * once at construction. Each bind then sets the title and view-all link and installs a new
 * StaggeredTextAdapter over the items.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import app.wellenia.adapter.StaggeredTextAdapter
import app.wellenia.holder.CardViewHolder
import co.classplus.app.data.model.wellenia.StaggeredText.StaggeredTextModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import java.util.ArrayList

/**
 * Holder for staggered text: the items' headings in two rows that scroll sideways.
 */
class StaggeredTextViewHolder(itemView: View, viewType: Int, mContext: Context, private val cards: ArrayList<WelleNiaModel>, private val screenKey: String?) :
    CardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = staggeredLayoutManager()
        // screenName is taken from screenKey before any bind, so it is set even when a row never
        // gets a payload.
        screenName = screenKey
    }

    override fun bind(item: WelleNiaModel) {
        // A missing payload makes the model null and the adapter receives null items, while a
        // payload of another type throws.
        val model = item.data?.data as StaggeredTextModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        recyclerView?.adapter = StaggeredTextAdapter(context, model?.items, model?.title)
    }
}
