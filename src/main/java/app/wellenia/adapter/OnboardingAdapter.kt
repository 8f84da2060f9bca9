/*
 * Shows onboarding tracks in a RecyclerView; each row has a heading, a description, an icon and an
 * optional coloured label, and a tap opens the track's deeplink. Colours come from each track,
 * with hard-coded defaults when a value is missing. Binding errors are logged rather than thrown.
 * Each holder registers its click listener once and finds its track by the current adapter
 * position at click time.
 */
package app.wellenia.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import co.classplus.app.data.model.wellenia.onboarding.OnboardingModel
import co.iron.psvql.R

class OnboardingAdapter(
    private val context: Context, private val tracks: ArrayList<OnboardingModel.OnboardingTrack>?
) : RecyclerView.Adapter<OnboardingAdapter.OnboardingViewHolder>() {

    override fun getItemCount(): Int {
        return tracks?.size ?: 0
    }

    override fun onBindViewHolder(holder: OnboardingViewHolder, position: Int) {
        val track = tracks?.get(position)
        // Set outside the try, so the heading still shows if later styling throws.
        holder.title.text = track?.heading
        try {
            // A missing heading colour uses "#DE000000" both as the value and as the fallback; the
            // description uses "#99000000" the same way.
            ImageLoader.setTextColor(holder.title, track?.headingColor ?: "#DE000000", "#DE000000")
            holder.subheading.text = track?.description
            ImageLoader.setTextColor(holder.subheading, track?.descriptionColor ?: "#99000000", "#99000000")
            // The chevron drawable is passed together with the track's icon URL.
            ImageLoader.loadImageWithDrawable(
                holder.icon, track?.icon, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_chevron_right_black)
            )
            // The label shows only for non-empty emblem text. A missing bgColor becomes "#FFFFFF",
            // but a malformed one throws in parseColor and is logged, leaving the label visible
            // without a new background colour.
            if (!TextUtils.isEmpty(track?.emblem?.text ?: "")) {
                holder.labelContainer.visibility = View.VISIBLE
                holder.labelHeading.text = track?.emblem?.text ?: ""
                ImageLoader.setTextColor(holder.labelHeading, track?.emblem?.color ?: "#DE000000", "#DE000000")
                ImageLoader.setDrawableColor(holder.labelContainer.background, Color.parseColor(track?.emblem?.bgColor ?: "#FFFFFF"))
            } else {
                holder.labelContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_progress_track, parent, false)
        return OnboardingViewHolder(view)
    }

    inner class OnboardingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title_heading)
        val subheading: TextView = itemView.findViewById(R.id.tv_title_subheading)
        val labelHeading: TextView = itemView.findViewById(R.id.title_label_heading)
        val labelContainer: LinearLayout = itemView.findViewById(R.id.ll_label_container_heading)
        val icon: ImageView = itemView.findViewById(R.id.iv_right)

        init {
            itemView.setOnClickListener { onTrackClick(this) }
        }

        private fun onTrackClick(holder: OnboardingViewHolder) {
            // getOrNull covers NO_POSITION (-1) while the row is being removed or rebound; a track
            // with no deeplink ignores the tap.
            tracks?.getOrNull(holder.adapterPosition)?.deeplink?.apply {
                DeeplinkRouter.handleDeeplink(context, this)
            }
        }
    }

    var screenName: String? = null

}
