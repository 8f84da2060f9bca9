/*
 * Loads the tutor's videos once in onCreate through dataManager with the stored token, and fills a
 * private adapter. Each row opens the player or a share chooser. The request runs on an io thread
 * with results delivered on the main thread. onDestroy disposes the request, so a late reply is
 * dropped. The play button passes the video with the source "SOURCE_SCREEN_MY_VIDEOS" and no
 * category.
 */
package co.classplus.app.ui.tutor.grow.videos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import app.ui.binding.MyVideoItemBinding
import co.classplus.app.data.model.grow.videos.VideoTemplate
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The tutor's own videos: each plays or is shared.
 */
class MyVideosActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private val adapter = MyVideosAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_videos)
        findViewById<RecyclerView>(R.id.rv_my_videos).apply {
            layoutManager = LinearLayoutManager(this@MyVideosActivity)
            adapter = this@MyVideosActivity.adapter
        }
        loadVideos()
    }

    private fun loadVideos() {
        showLoading()
        disposables.add(dataManager.getMyVideos(dataManager.getToken())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                // A null list counts as empty, which shows the no-videos text.
                val videos = it.videoTemplates ?: arrayListOf()
                adapter.setVideos(videos)
                findViewById<TextView>(R.id.tv_no_videos).visibility =
                    if (videos.isEmpty()) View.VISIBLE else View.GONE
            }, {
                hideLoading()
                // A RetrofitException with its own message shows that message. Any other failure,
                // or one with no message, shows the generic error.
                onError((it as? RetrofitException)?.errorMessage ?: getString(R.string.error_occured))
            }))
    }

    private fun share(video: VideoTemplate) {
        // Only the video's link is shared, as plain text; the video file itself is not sent.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, video.videoUrl)
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * The adapter is inner so rows can start activities and call share through this activity.
     */
    private inner class MyVideosAdapter : RecyclerView.Adapter<MyVideosAdapter.VideoHolder>() {

        private val videos = ArrayList<VideoTemplate>()

        /**
         * Replaces the whole list and redraws every row, so the screen always shows exactly the
         * latest reply.
         */
        fun setVideos(items: List<VideoTemplate>) {
            videos.clear()
            videos.addAll(items)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = videos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder =
            VideoHolder(MyVideoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        /**
         * Listeners are set again on every bind, so a recycled row always acts on the video now at
         * its position.
         */
        override fun onBindViewHolder(holder: VideoHolder, position: Int) {
            val video = videos[position]
            holder.binding.tvVideoDesc.text = video.name
            holder.binding.videoOptionsImg.visibility = View.GONE
            ImageLoader.loadImage(holder.binding.ivBackground, video.thumbnail)
            holder.binding.play.setOnClickListener {
                startActivity(GrowVideoPlayActivity.newIntent(this@MyVideosActivity, video, "SOURCE_SCREEN_MY_VIDEOS", null))
            }
            // The share icon and the share text both call the same share method.
            holder.binding.ivShare.setOnClickListener { share(video) }
            holder.binding.shareText.setOnClickListener { share(video) }
        }

        inner class VideoHolder(val binding: MyVideoItemBinding) : RecyclerView.ViewHolder(binding.root)
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, MyVideosActivity::class.java)
    }
}
