/*
 * Binds a list of offline ContentItem entries to RecyclerView rows. Each row shows a title, an
 * optional description, remaining-view and remaining-duration chips, a resume progress bar, and an
 * icon or spinner chosen by download status. The adapter keeps two stores of the same items: the
 * videos list that RecyclerView reads by position, and videoMap keyed by string id. updateVideos
 * fills both, while updateVideoStatus edits an item through the map and rebuilds the list from it,
 * so only ids earlier passed to updateVideos can have their status changed. Row taps log an
 * analytics event before reaching the listener, and the trash icon reports a removal.
 */
package app.offline.download.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.client.core.data.analytics.AnalyticsTracker
import app.client.core.data.model.offline.ContentItem
import app.deeplink.DateUtils2
import app.deeplink.ErrorLogger
import co.classplus.app.ClassplusApplication
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

/**
 * Adapter for displaying offline videos.
 */
class OfflineVideoAdapter(
    val videos: ArrayList<ContentItem>,
    val listener: OnVideoActionListener?
) : RecyclerView.Adapter<OfflineVideoAdapter.VideoViewHolder>() {

    /**
     * Id-keyed view of the same ContentItem objects held in videos; it is nullable and
     * reassignable, and when it is null both update helpers skip the map, so updateVideoStatus
     * then leaves videos empty.
     */
    var videoMap: HashMap<String, ContentItem>? = HashMap()

    /**
     * Callbacks the host implements; the adapter calls them only from row and icon clicks, and a
     * null listener leaves a tap with nothing beyond the analytics event.
     */
    interface OnVideoActionListener {
        fun onVideoCancel(video: ContentItem)
        fun onVideoRemove(video: ContentItem)
    }

    // -------------------------------------------------------------------------
    // Click handlers
    // -------------------------------------------------------------------------

    private fun onCancelClick(adapter: OfflineVideoAdapter, video: ContentItem, v: View) {
        // The icon click reports a removal whatever icon the current download status shows.
        adapter.listener?.onVideoRemove(video)
    }

    private fun onItemClick(
        video: ContentItem,
        adapter: OfflineVideoAdapter,
        holder: VideoViewHolder,
        exhausted: Boolean,
        v: View
    ) {
        // Analytics payload of the item's name and id plus the list size read at click time, not
        // at bind time.
        val map = HashMap<String, Any>()
        map["videoName"] = video.contentName
        map["contentId"] = video.id
        map["totalVideos"] = adapter.videos.size
        holder.itemView.context?.let { AnalyticsTracker.tracker.trackOfflineVideoClick(it, map) }
        // Only a status-3 row that is not exhausted forwards the tap as onVideoCancel; exhausted
        // is the value computed at bind time and captured by the click lambda, so it reflects the
        // item as last bound.
        if (video.downloadStatus == 3 && !exhausted) {
            adapter.listener?.onVideoCancel(video)
        } else {
            println("NA VIDEO")
        }
    }

    // -------------------------------------------------------------------------
    // RecyclerView.Adapter
    // -------------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent still
        // supplies layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_offline_download_video, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = videos[position]

        // Only the last row hides its divider; every other position shows it.
        holder.divider.visibility = if (position == videos.size - 1) View.GONE else View.VISIBLE
        holder.title.text = video.contentName

        // A null or empty description hides the field rather than leaving an empty gap.
        if (!TextUtils.isEmpty(video.description)) {
            holder.description.visibility = View.VISIBLE
            holder.description.text = video.description
        } else {
            holder.description.visibility = View.GONE
        }

        // Evaluates to true whenever the count limit is YES with no views left, or the duration
        // limit is YES with no time left; the combined first clause adds no case beyond these two.
        // Example: count limit YES, 0 views left, duration limit NO gives true.
        val exhausted =
            (video.viewCountLimitStatus == AppConstants.STATUS.YES.value &&
                    video.viewDurationLimitStatus == AppConstants.STATUS.YES.value &&
                    video.videoCountAvailable.toInt() <= 0 &&
                    video.videoDurationAvailable.toLong() <= 0L) ||
                    (video.viewCountLimitStatus == AppConstants.STATUS.YES.value &&
                            video.videoCountAvailable.toInt() <= 0) ||
                    (video.viewDurationLimitStatus == AppConstants.STATUS.YES.value &&
                            video.videoDurationAvailable.toLong() <= 0L)

        // Exhausted indicator
        holder.exhaustedText.visibility = if (exhausted) View.VISIBLE else View.GONE
        // Exhausted rows are dimmed to half opacity but keep their click listeners; onItemClick
        // decides what a tap does.
        holder.itemView.alpha = if (exhausted) 0.5f else 1f

        // Views-remaining chip
        if (video.videoCountAvailable != null &&
            video.viewCountLimitStatus != AppConstants.STATUS.NO.value
        ) {
            // -1 hides the chip even while the count limit is active; any other value, including
            // 0, is shown through the views_remaining format string.
            if (video.videoCountAvailable != -1) {
                holder.viewsRemaining.visibility = View.VISIBLE
                holder.viewsRemaining.text =
                    String.format(
                        ClassplusApplication.context.getString(R.string.views_remaining),
                        video.videoCountAvailable
                    )
                holder.viewsRemaining.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_remove_red_eye_secondary, 0, 0, 0
                )
            } else {
                holder.viewsRemaining.visibility = View.GONE
            }
        } else {
            holder.viewsRemaining.visibility = View.GONE
        }

        // View-duration chip
        if (video.videoDurationAvailable != null &&
            video.viewDurationLimitStatus != AppConstants.STATUS.NO.value
        ) {
            // Same rule as the count chip: -1L hides it, and other values go through
            // DateUtils2.formatDuration into the max_view_duration_available string.
            if (video.videoDurationAvailable != -1L) {
                holder.duration.visibility = View.VISIBLE
                holder.duration.text =
                    String.format(
                        ClassplusApplication.context.getString(R.string.max_view_duration_available),
                        DateUtils2.formatDuration(video.videoDurationAvailable.toLong())
                    )
                holder.duration.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_clock_time_colorsecondarytext_small, 0, 0, 0
                )
            } else {
                holder.duration.visibility = View.GONE
            }
        } else {
            holder.duration.visibility = View.GONE
        }

        // Resume-position progress bar
        holder.lastSeekBar.visibility = View.GONE
        // The bar was hidden first so a recycled row never shows a stale position; it appears only
        // for a position of at least 1 and below totalDuration. Example: lastSeekPosition 30 with
        // totalDuration 120 gives 30 / 120 * 100 = 25 percent, truncated to an int; a position
        // equal to the duration stays hidden.
        video.lastSeekPosition?.let { lastPos ->
            if (lastPos >= 1 && lastPos < video.totalDuration.toLong()) {
                val pct = ((lastPos.toFloat() / video.totalDuration.toLong()) * 100).toInt()
                holder.lastSeekBar.visibility = View.VISIBLE
                holder.lastSeekBar.progress = pct
            }
        }

        // Download-status icon / loading spinner
        when (video.downloadStatus) {
            -1,
            0,
            2 -> {
                // Statuses -1, 0 and 2 swap the icon for a spinner, so there is no icon to click
                // while these last.
                holder.trashIcon.visibility = View.GONE
                holder.loadingBar.visibility = View.VISIBLE
            }
            // Status 4 shows the red cross, 3 the trash icon, and 1 or any unlisted value the
            // download icon; each of these hides the spinner.
            4 -> {
                holder.trashIcon.visibility = View.VISIBLE
                holder.loadingBar.visibility = View.GONE
                holder.trashIcon.setImageDrawable(
                    ErrorLogger.getDrawable(R.drawable.ic_close_cross_red, holder.itemView.context)
                )
            }
            3 -> {
                holder.trashIcon.visibility = View.VISIBLE
                holder.loadingBar.visibility = View.GONE
                holder.trashIcon.setImageDrawable(
                    ErrorLogger.getDrawable(R.drawable.ic_trash, holder.itemView.context)
                )
            }
            1 -> {
                holder.trashIcon.visibility = View.VISIBLE
                holder.loadingBar.visibility = View.GONE
                holder.trashIcon.setImageDrawable(
                    ErrorLogger.getDrawable(R.drawable.ic_offline_dowload, holder.itemView.context)
                )
            }
            else -> {
                holder.trashIcon.visibility = View.VISIBLE
                holder.loadingBar.visibility = View.GONE
                holder.trashIcon.setImageDrawable(
                    ErrorLogger.getDrawable(R.drawable.ic_offline_dowload, holder.itemView.context)
                )
            }
        }

        // Listeners are replaced on every bind and capture this row's video, so a recycled holder
        // reports the item it currently shows.
        holder.trashIcon.setOnClickListener { v -> onCancelClick(this, video, v) }

        holder.itemView.setOnClickListener { v ->
            onItemClick(video, this, holder, exhausted, v)
        }
    }

    /**
     * Counts the list, not videoMap, which can differ when the map is null.
     */
    override fun getItemCount(): Int = videos.size

    // -------------------------------------------------------------------------
    // Data update helpers
    // -------------------------------------------------------------------------

    fun updateVideos(videos2: HashMap<String, ContentItem>) {
        // Replaces both stores with the given entries; the list takes the HashMap's iteration
        // order, not insertion order, so rows may reorder on each update.
        videoMap?.clear()
        videoMap?.putAll(videos2)
        videos.clear()
        videos.addAll(videos2.values)
        notifyDataSetChanged()
    }

    /**
     * Mutates the shared ContentItem in place; an unknown id changes nothing, yet the list is
     * still rebuilt from the map and the whole view refreshed.
     */
    fun updateVideoStatus(videoId: String, status: Int) {
        videoMap?.get(videoId)?.setDownloadStatus(status)
        videos.clear()
        videoMap?.values?.let { videos.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Looks up each child view once per inflated row so every later bind reuses the references;
     * being inner, it holds a reference to the adapter.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var thumbnail: ImageView    = itemView.findViewById(ViewIds.iv_thumbnail)
        var title: TextView         = itemView.findViewById(ViewIds.tv_title)
        var viewsRemaining: TextView = itemView.findViewById(ViewIds.tv_viewsremaining)
        var description: TextView   = itemView.findViewById(ViewIds.tv_desc)
        var trashIcon: ImageView    = itemView.findViewById(ViewIds.iv_trash)
        var duration: TextView      = itemView.findViewById(ViewIds.tv_duration)
        var exhaustedText: TextView = itemView.findViewById(ViewIds.tv_exhausted)
        var loadingBar: ProgressBar = itemView.findViewById(ViewIds.pb_loading)
        var lastSeekBar: ProgressBar = itemView.findViewById(ViewIds.pb_last_seek)
        var divider: View           = itemView.findViewById(ViewIds.v_line)
    }
}
