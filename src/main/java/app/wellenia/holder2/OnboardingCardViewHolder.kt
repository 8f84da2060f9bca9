/*
 * Binds an onboarding card with a heading, an optional label, a progress bar and a vertical list
 * of contents separated by dividers. The constructor installs the divider, the layout manager and
 * a view-all listener. That listener looks up the current model in optionsList at click time, so
 * it must be the same list the adapter displays. Each bind fills the header views inside a try
 * block and then attaches a new OnboardingAdapter, even when the header step throws.
 */
package app.wellenia.holder2

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat.getDrawable

import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.data.model.wellenia.onboarding.OnboardingModel
import co.classplus.app.utils.AppConstants.WelleNia
import co.iron.psvql.R

import app.util.analytics.AnalyticsTracker
import app.store.util.DividerItemDecoration
import app.wellenia.holder.CardViewHolder
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import app.wellenia.adapter.OnboardingAdapter

import java.util.ArrayList

class OnboardingCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) : CardViewHolder(itemView, viewType, mContext) {
    init {
        // The !! throws if the divider drawable cannot be resolved, which fails holder creation.
        val dividerItemDecoration = DividerItemDecoration(getDrawable(mContext, R.drawable.divider)!!)
        recyclerView?.addItemDecoration(dividerItemDecoration)
        recyclerView?.layoutManager = verticalLayoutManager(mContext)

        viewAllView?.setOnClickListener { view ->
            val onboardingTemp = optionsList.getOrNull(adapterPosition)?.data?.data as OnboardingModel?
            AnalyticsTracker.trackClick(mContext, adapterPosition, onboardingTemp?.title ?: WelleNia.LISTING_WITHOUT_FILTER_SORT.name, null, onboardingTemp?.viewAll?.deeplink)
            onboardingTemp?.viewAll?.deeplink?.let { DeeplinkRouter.handleDeeplink(mContext, it) }
        }
    }

     override fun bind(option: WelleNiaModel) {
        val onboardingTemp = option.data?.data as OnboardingModel?
        try {
            itemView.findViewById<TextView>(R.id.title_heading).text = onboardingTemp?.heading ?: ""
            ImageLoader.setTextColor(itemView.findViewById(R.id.title_heading),onboardingTemp?.headingColor ?: "#DE000000","#DE000000")
            if (!TextUtils.isEmpty(onboardingTemp?.emblem?.text)) {
                itemView.findViewById<LinearLayout>(R.id.ll_label_container_heading).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.title_label_heading).text = onboardingTemp?.emblem?.text ?: ""
                ImageLoader.setTextColor(itemView.findViewById(R.id.title_label_heading),onboardingTemp?.emblem?.color ?: "#DE000000","#DE000000")
                // Color.parseColor throws on a malformed bgColor; the catch below logs it and
                // skips the progress, title and view-all steps for this bind.
                ImageLoader.setBackgroundTint(itemView.findViewById<LinearLayout>(R.id.ll_label_container_heading).background, Color.parseColor(onboardingTemp?.emblem?.bgColor ?: "#FFFFFF"))
            }else{
                itemView.findViewById<LinearLayout>(R.id.ll_label_container_heading).visibility = View.GONE
            }

            itemView.findViewById<ProgressBar>(R.id.pb_onboard_progress).max = 100
            // With max fixed at 100, a progess of 40 fills 40% of the bar, and a missing value
            // leaves it empty.
            itemView.findViewById<ProgressBar>(R.id.pb_onboard_progress).progress = onboardingTemp?.progess ?: 0

            setTitle(onboardingTemp?.title)
            bindViewAll(onboardingTemp?.viewAll)
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
        // Outside the try, so the contents list is attached even when header binding failed.
        val adapter = OnboardingAdapter(context, onboardingTemp?.contents)
        adapter.screenName = onboardingTemp?.title
        recyclerView?.adapter = adapter

    }

}
