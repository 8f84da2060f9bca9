/*
 * Lists one course's content fetched from the backend and lets each video be downloaded through
 * the app-wide CourseAdapter tracker. In onCreate the activity registers as the tracker's listener
 * and as the application's download listener, and onDestroy undoes both. Tracker callbacks redraw
 * the rows, and while any download runs a main-thread tick keeps redrawing them. Each row's state
 * is read from the application's download manager.
 */
package co.classplus.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.client.core.data.model.offline.ContentItem
import app.course.content.detail.ContentActionHelper
import app.download.CourseAdapter
import app.download.DownloadListener
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.leaderboard.LeaderboardActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.offline.Download
import io.reactivex.disposables.CompositeDisposable

/**
 * A course's content ("PARAM_COURSE_ID"): its items from the backend; a video can be downloaded
 * for offline viewing (CourseAdapter), its download's state and progress shown, and removed; "remove
 * all" removes every download. A test opens its leaderboard in the course.
 */
class ContentActivity : BaseActivity(), CourseAdapter.DownloadsChangedListener, DownloadListener {

    private lateinit var app: ClassplusApplication
    private lateinit var tracker: CourseAdapter
    private val items = ArrayList<ContentBaseModel>()
    /**
     * Sent with every toggle; it stays NO until the content response says otherwise.
     */
    private var jwSignatureEnabled = AppConstants.STATUS.NO.value
    private val disposables = CompositeDisposable()
    private val handler = Handler(Looper.getMainLooper())
    private val list by lazy { findViewById<RecyclerView>(R.id.rv_course_content) }

    /** While a download runs, its row's progress is refreshed every half second. */
    private val progressTick = object : Runnable {
        override fun run() {
            list.adapter?.notifyDataSetChanged()
            // The tick re-posts itself only while some download is in STATE_DOWNLOADING, so the
            // chain stops on its own once none is running.
            if (app.downloadManager.currentDownloads.any { it.state == Download.STATE_DOWNLOADING }) {
                handler.postDelayed(this, 500)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_content)
        app = application as ClassplusApplication
        tracker = app.courseAdapter
        // Both registrations point app-wide objects at this activity and are removed in onDestroy.
        // Skipping that would leave a destroyed activity referenced.
        tracker.listeners.add(this)
        app.downloadListener = this
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ContentListAdapter()
        findViewById<View>(R.id.btn_remove_all).setOnClickListener { tracker.removeAllDownloads() }
        val schedulers = app.appComponent.schedulerProvider()
        // A missing course id is sent as -1. A success replaces the whole list; a failure only
        // shows a toast and leaves the previous list in place.
        disposables.add(dataManager.getCourseContent(dataManager.token, intent.getIntExtra("PARAM_COURSE_ID", -1))
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ response ->
                jwSignatureEnabled = response.data?.jwSignatureEnabled ?: AppConstants.STATUS.NO.value
                items.clear()
                response.data?.courseContent?.let { items.addAll(it) }
                list.adapter?.notifyDataSetChanged()
            }, { showToast(R.string.error_loading) }))
    }

    private fun download(item: ContentBaseModel) {
        // The offline record is saved before the download is toggled on.
        dataManager.saveContentItem(ContentItem().apply {
            id = item.id
            contentName = item.name
            url = item.url
            // A limit counts as set unless it is null or -1. For example, videoMaxCount 3 gives
            // YES and -1 gives NO; the duration limit follows the same rule with -1L.
            viewCountLimitStatus = if (item.videoMaxCount == null || item.videoMaxCount == -1)
                AppConstants.STATUS.NO.value else AppConstants.STATUS.YES.value
            viewDurationLimitStatus = if (item.videoMaxDuration == null || item.videoMaxDuration == -1L)
                AppConstants.STATUS.NO.value else AppConstants.STATUS.YES.value
            // An unknown remaining count or duration is stored as -1, and an unknown total
            // duration as 0.
            videoCountAvailable = item.videoCountAvailable ?: -1
            videoDurationAvailable = item.videoDurationAvailable?.toLong() ?: -1L
            lastSeekPosition = item.lastSeek
            totalDuration = item.durationInMiliSecond ?: 0L
        })
        toggle(item, false)
    }

    private fun toggle(item: ContentBaseModel, remove: Boolean) {
        // The same call starts or removes a download, as remove chooses; the format is always
        // passed as mp4.
        tracker.toggleDownload(supportFragmentManager, item.id, Uri.parse(item.url), "mp4",
            DefaultRenderersFactory(this), remove, jwSignatureEnabled)
    }

    override fun onDownloadsChanged() {
        // Cancelling before running keeps a single tick chain, so repeated change events do not
        // stack extra half-second refreshes.
        handler.removeCallbacks(progressTick)
        progressTick.run()
    }

    override fun onDownloadToggled(removed: Boolean) {
        list.adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        handler.removeCallbacks(progressTick)
        tracker.listeners.remove(this)
        // The listener is cleared only if it still points here, since another screen may have
        // registered itself since.
        if (app.downloadListener === this) app.downloadListener = null
        disposables.dispose()
        super.onDestroy()
    }

    private fun stateText(download: Download): String {
        // The live entry from the download manager, matched by request id, is preferred over the
        // possibly stale one passed in.
        val current = app.downloadManager.currentDownloads.firstOrNull { it.request.id == download.request.id } ?: download
        val name = getString(when (current.state) {
            Download.STATE_COMPLETED -> R.string.exo_download_completed
            Download.STATE_FAILED -> R.string.exo_download_failed
            Download.STATE_REMOVING -> R.string.exo_download_removing
            else -> R.string.exo_download_downloading
        })
        // Any state other than completed, failed or removing reads as downloading. An unknown
        // percentage, which ExoPlayer reports as negative, shows as 0.
        return getString(R.string.download_state, name, maxOf(0, current.percentDownloaded.toInt()))
    }

    private inner class ContentListAdapter : RecyclerView.Adapter<ContentListAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_content_name)
            val state: TextView = view.findViewById(R.id.tv_download_state)
            val download: View = view.findViewById(R.id.btn_download)
            val remove: View = view.findViewById(R.id.btn_remove)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_course_content, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.name.text = item.name
            // Only videos with a URL can be downloaded; other rows show no state and neither
            // button.
            val isVideo = item.type == ContentActionHelper.TYPE_VIDEO && item.url != null
            val download = if (isVideo) tracker.getDownload(Uri.parse(item.url)) else null
            holder.state.text = download?.let { stateText(it) } ?: ""
            // Download is offered while no download for the URL is running. Remove appears
            // whenever the tracker has any record of it, whatever its state.
            holder.download.visibility =
                if (isVideo && !tracker.isDownloading(Uri.parse(item.url))) View.VISIBLE else View.GONE
            holder.remove.visibility = if (download != null) View.VISIBLE else View.GONE
            holder.download.setOnClickListener { download(item) }
            holder.remove.setOnClickListener { toggle(item, true) }
            // A test's row opens the course's leaderboard of that test.
            holder.itemView.setOnClickListener(if (item.type != ContentActionHelper.TYPE_TEST) null else View.OnClickListener {
                startActivity(Intent(this@ContentActivity, LeaderboardActivity::class.java)
                    .putExtra(LeaderboardActivity.PARAM_TYPE_VIEW, "COURSE")
                    .putExtra(LeaderboardActivity.PARAM_COURSE_ID, intent.getIntExtra("PARAM_COURSE_ID", -1))
                    .putExtra(LeaderboardActivity.PARAM_CONTENT_ID, item.id?.toIntOrNull() ?: -1))
            })
        }

        override fun getItemCount() = items.size
    }
}
