/*
 * Binds a WelleNia card whose payload is a KycVideoModel: an optional header with image and
 * emblem, a nested list of videos laid out horizontally or vertically, and an optional
 * call-to-action. Taps on the emblem, the call-to-action and the view-all link each open a
 * deeplink through DeeplinkRouter, and the view-all tap also logs the card with AnalyticsTracker3.
 * The emblem and CTA listeners are set again on each bind so they hold the current model. The
 * view-all listener is set once and finds the item by adapter position.
 */
package app.wellenia.holder2

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.data.model.wellenia.gamesListing.GamesModel
import co.classplus.app.data.model.wellenia.kycVideos.KycVideoModel
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import app.analytics.AnalyticsTracker3
import app.wellenia.holder.CardViewHolder
import app.wellenia.adapter.KycVideoAdapter
import app.deeplink.DeeplinkRouter
import app.deeplink.ImageLoader

class KycVideoCardHolder(itemView: View, viewType: Int,  mContext: Context, optionsList: ArrayList<WelleNiaModel>) :
                                               CardViewHolder(itemView, viewType, mContext) {


    init {
        viewAllView?.setOnClickListener { view ->
            onListingClick(optionsList, mContext, view)
        }
    }

    private fun onListingClick(optionsList: ArrayList<WelleNiaModel>, mContext: Context, view: View) {
        // The item at this position is read as a GamesModel. If the position is out of range or
        // the payload is another type, the title falls back to LISTING_VIDEOS and the tap is
        // logged without opening a deeplink.
        val model = optionsList.getOrNull(adapterPosition)?.data?.data as? GamesModel
        val title = model?.title ?: AppConstants.WelleNia.LISTING_VIDEOS.name
        AnalyticsTracker3.logCardClick(
            mContext,
            adapterPosition,
            title,
            null,
            model?.viewAll?.deeplink
        )
        model?.viewAll?.deeplink?.run { DeeplinkRouter.handleDeeplink(mContext, this) }
    }

    private fun onEmblemClick(model: KycVideoModel?, view: View) {
        model?.emblem1?.deeplink?.run { DeeplinkRouter.handleDeeplink(context, this) }
    }

    private fun onCtaClick(model: KycVideoModel?, view: View) {
        model?.cta?.deeplink?.run {
            val title = model?.title ?: AppConstants.WelleNia.LISTING_VIDEOS.name
            DeeplinkRouter.handleDeeplink(
                context,
                this,
                null)
        }
    }

    override fun bind(option: WelleNiaModel) {
        // The payload must be a KycVideoModel or null; any other type makes this cast throw.
        val model = option.data?.data as KycVideoModel?

        setTitle(model?.title)
        bindViewAll(model?.viewAll)

        val llChange: LinearLayout = itemView.findViewById(R.id.ll_change)
        val tvChange: TextView = itemView.findViewById(R.id.tv_change)
        val ivHeading: ImageView = itemView.findViewById(R.id.iv_heading)
        val tvEmblem: TextView = itemView.findViewById(R.id.tv_emblem)
        val llEmblem: LinearLayout = itemView.findViewById(R.id.ll_emblem)
        val rvVideos: RecyclerView = itemView.findViewById(R.id.rv_videos)
        val llHeader = itemView.findViewById<LinearLayout>(R.id.ll_header)

        // The header shows only when showHeader is exactly 1; a null model hides it.
        if (model?.showHeader == 1) {
            headingView?.text = model.heading
            subheadingView?.text = model?.subHeading
            ImageLoader.loadImage(ivHeading, model?.imageUrl, null)

            if (model?.emblem1?.text.isNullOrEmpty().not()) {
                llChange.visibility = View.VISIBLE
                tvChange.text = model?.emblem1?.text
                ImageLoader.applyTextColor(tvChange, model?.emblem1?.color, "#009AE0")
            } else {
                llChange.visibility = View.GONE
            }

            llHeader.visibility = View.VISIBLE
        } else {
            llHeader.visibility = View.GONE
        }

        llChange.setOnClickListener { view ->
            onEmblemClick(model, view)
        }

        // A type of 1 gives a horizontal list with the horizontal item layout; any other value,
        // null included, gives a vertical one.
        rvVideos.layoutManager =  LinearLayoutManager(context,
            if (model?.type == 1) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL,
            false)

        // A missing contents list still binds a new, empty adapter, so no videos from a previous
        // bind stay on screen.
        val list = model?.contents ?: ArrayList<KycVideoModel.KycVideoData>()

        val adapter = KycVideoAdapter(context, list, if (model?.type == 1) R.layout.item_kyc_video_horizontal  else R.layout.item_kyc_video_vertical)
        rvVideos.adapter = adapter

        // The CTA row appears only when cta is present and its text is not empty.
        if (model?.cta != null && model.cta?.text.isNullOrEmpty().not()) {
            llEmblem.visibility = View.VISIBLE
            tvEmblem.text = model.cta?.text
        } else {
            llEmblem.visibility = View.GONE
        }

        llEmblem.setOnClickListener { view ->
            onCtaClick(model, view)
        }

    }
}
