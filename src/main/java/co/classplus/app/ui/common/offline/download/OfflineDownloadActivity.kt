package co.classplus.app.ui.common.offline.download

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.client.core.data.model.offline.ContentItem
import app.download.CourseAdapter
import app.offline.download.adapter.OfflineVideoAdapter
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R

/**
 * The downloaded videos: the videos saved for offline viewing that have a download, each with its
 * download's state; a tap on a downloaded row plays it (from the download), a row's trash icon
 * removes its download, and "remove all" removes them all.
 */
class OfflineDownloadActivity : BaseActivity(), OfflineVideoAdapter.OnVideoActionListener,
    CourseAdapter.DownloadsChangedListener {

    private lateinit var tracker: CourseAdapter
    private lateinit var adapter: OfflineVideoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_download)
        tracker = (application as ClassplusApplication).courseAdapter
        adapter = OfflineVideoAdapter(ArrayList(), this)
        findViewById<RecyclerView>(R.id.rv_offline_videos).apply {
            layoutManager = LinearLayoutManager(this@OfflineDownloadActivity)
            adapter = this@OfflineDownloadActivity.adapter
        }
        findViewById<View>(R.id.btn_remove_all).setOnClickListener { tracker.removeAllDownloads() }
        tracker.listeners.add(this)
        showVideos()
    }

    private fun showVideos() {
        val videos = LinkedHashMap<String, ContentItem>()
        for (item in dataManager.contentItems) {
            val download = tracker.getDownload(Uri.parse(item.url)) ?: continue
            item.downloadStatus = download.state
            videos[item.id] = item
        }
        adapter.updateVideos(videos)
        findViewById<View>(R.id.tv_no_videos).visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDownloadsChanged() = showVideos()

    override fun onVideoCancel(video: ContentItem) = startActivity(OnlineExoPlayerActivity.createIntent(this,
        ContentBaseModel().apply { id = video.id; name = video.contentName; url = video.url }, 2))

    override fun onVideoRemove(video: ContentItem) = tracker.removeDownload(Uri.parse(video.url))

    override fun onDestroy() {
        tracker.listeners.remove(this)
        super.onDestroy()
    }
}
