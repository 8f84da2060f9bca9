/*
 * Binds a share card: heading, subheading, an optional background image and a share emblem row
 * built from emblem1. All wiring happens in bind, including the row's click listener. That
 * listener is replaced on each bind, so it opens the deeplink of the card currently shown.
 */
package app.wellenia.holder2

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import co.classplus.app.data.model.wellenia.ShareCard.ShareCardModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.iron.psvql.R

import app.wellenia.holder.CardViewHolder
import app.deeplink.DeeplinkRouter
import app.deeplink.ImageLoader

import java.util.ArrayList

class ShareCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) : CardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: WelleNiaModel) {
        val sSelectedShareCardModel = option.data?.data as ShareCardModel?
        setTitle(sSelectedShareCardModel?.title)
        bindViewAll(sSelectedShareCardModel?.viewAll)

        // A null heading or subheading clears the previous text on a recycled view.
        headingView?.text = sSelectedShareCardModel?.heading
        subheadingView?.text = sSelectedShareCardModel?.subHeading

        // The background image is loaded only when bgImageUrl is non-null; otherwise this bind
        // loads nothing into imageView.
        sSelectedShareCardModel?.let {
            it.bgImageUrl?.let { it1 ->
                ImageLoader.loadImage(
                    this.imageView,
                    it1,
                    null
                )
            }
        }
        itemView.findViewById<LinearLayout>(R.id.ll_Share).let { linearLayout ->
            val icon = itemView.findViewById<ImageView>(R.id.iv_share)
            val text = itemView.findViewById<TextView>(R.id.tv_share)
            // The icon is loaded whether or not emblem1 has an icon; the visibility rule below
            // decides whether the row shows.
            ImageLoader.loadImage(
                icon,
                sSelectedShareCardModel?.emblem1?.icon,
                null
            )
            // Text and tint apply only when emblem text exists. The tint parses bgColor with no
            // fallback colour, unlike the onboarding card, and is skipped when bgColor is missing or malformed.
            if (!TextUtils.isEmpty(sSelectedShareCardModel?.emblem1?.text)) {
                text.visibility = View.VISIBLE
                text.text = sSelectedShareCardModel?.emblem1?.text
                ImageLoader.setTextColor(text, sSelectedShareCardModel?.emblem1?.color, "#FFFFFF")
                val backgroundDrawable = linearLayout.background
                sSelectedShareCardModel?.emblem1?.bgColor
                    ?.let { runCatching { Color.parseColor(it) }.getOrNull() }
                    ?.let { ImageLoader.setBackgroundTint(backgroundDrawable, it) }
            }  else {
                text.visibility = View.GONE
            }

            // The row is hidden only when both icon and text are empty; for example, an icon with
            // no text keeps the row visible while the label stays gone.
            if (TextUtils.isEmpty(sSelectedShareCardModel?.emblem1?.icon)) {
                if (TextUtils.isEmpty(sSelectedShareCardModel?.emblem1?.text)) {
                    linearLayout.visibility = View.GONE
                } else{
                    linearLayout.visibility = View.VISIBLE
                }
            }else{
                linearLayout.visibility = View.VISIBLE
            }
            // A null emblem1 or a null deeplink makes the click do nothing.
            linearLayout.setOnClickListener { view ->
                sSelectedShareCardModel?.emblem1?.deeplink?.let { DeeplinkRouter.handleDeeplink(context, it) }
            }
        }

    }
}
