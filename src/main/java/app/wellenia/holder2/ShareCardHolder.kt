/*
 * Binds a WelleNia card that carries a ShareCardModel: heading, subheading, image and an optional
 * emblem row. Tapping the row logs the card click and opens the emblem's deeplink. The tap
 * listener is set once in init and looks up the item in optionsList by adapter position on each
 * tap.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.classplus.app.data.model.wellenia.ShareCard.ShareCardModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import app.analytics.AnalyticsTracker3
import app.wellenia.holder.CardViewHolder
import app.deeplink.DeeplinkRouter
import app.deeplink.ImageLoader

class ShareCardHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) : 
                                            CardViewHolder(itemView, viewType, mContext) {


    private var title: String? =null

    init {

        itemView.findViewById<View>(R.id.ll_change).setOnClickListener { view ->
            onShareClick(optionsList, mContext, view)
        }
    }

    private fun onShareClick(optionsList: ArrayList<WelleNiaModel>, mContext: Context, view: View) {
        // A holder with no bound position reports a negative index, so the tap is dropped instead
        // of indexing the list.
        if (adapterPosition < 0) return
        val model = optionsList[adapterPosition].data?.data as ShareCardModel?
        AnalyticsTracker3.logCardClick(
            mContext,
            adapterPosition,
            getDisplayTitle(),
            null,
            model?.emblem1?.deeplink
        )
        model?.emblem1?.deeplink?.run { DeeplinkRouter.handleDeeplink(mContext, this) }

    }


    /**
     * Returns title when it is not empty, otherwise the SIMPLE_CTA_HEADING name.
     */
    private fun getDisplayTitle(): String? {
       return if(this.title?.isNullOrEmpty() == false) this.title else AppConstants.WelleNia.SIMPLE_CTA_HEADING.name
    }

    override fun bind(option: WelleNiaModel) {
        val model = option.data?.data as ShareCardModel?

        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        headingView?.text = model?.heading
        subheadingView?.text = model?.subHeading

        val llEmblem: LinearLayout = itemView.findViewById(R.id.ll_change)
        val tvEmblem: TextView = itemView.findViewById(R.id.tv_change)
        val iv = itemView.findViewById<ImageView?>(R.id.iv_heading)

        ImageLoader.loadImage(iv, model?.imageUrl, null)

        // The emblem row, which is also the share tap target, shows only when emblem1 has
        // non-empty text; otherwise it is GONE and cannot be tapped.
        if (model?.emblem1?.text.isNullOrEmpty().not()) {
            llEmblem.visibility = View.VISIBLE
            tvEmblem.text = model?.emblem1?.text
            ImageLoader.applyTextColor(tvEmblem, model?.emblem1?.color, "#009AE0")
        } else {
            llEmblem.visibility = View.GONE
        }
    }

}
