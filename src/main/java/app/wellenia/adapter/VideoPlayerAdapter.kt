/*
 * Shows a row or full-width list of inline HLS video players, one per content item, and keeps them
 * from playing over each other. Each bind of a PlayerViewHolder builds a fresh SimpleExoPlayer for
 * its PlayerView. The adapter keeps every PlayerView it inflated, so bus events and detachment can
 * pause or release them all together. Holders write the shared fields currentPlayer,
 * currentPosition and autoPlay, and the event and click handlers read them. Players are released
 * when a view is recycled or the adapter is detached, and a later bind creates a new one.
 */
package app.wellenia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.classplus.app.utils.AppConstants
import co.classplus.app.utils.Utility
import co.iron.psvql.R
import app.ViewIds
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import app.deeplink.events.InlinePlayerEvent
import app.ui.binding.VideoItemBinding
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class VideoPlayerAdapter(
    private val mContext: Context,
    private val contentList: ArrayList<ContentBaseModel>?,
    val firstItemAutoPlay: Boolean,
    val wideLayout: Boolean
) : RecyclerView.Adapter<VideoPlayerAdapter.PlayerViewHolder>() {

    /**
     * The player most recently started or paused by auto-play or a play or pause tap; those taps
     * use it to stop the previous video when another card is touched.
     */
    private var currentPlayer: Player? = null
    private var query: String? = null
    /**
     * Holds the bus subscription; it is replaced in subscribeEvents and disposed when the adapter
     * leaves its list.
     */
    private var subscription: Disposable? = null
    /**
     * Set once the first item has auto-played, so binding position 0 again later does not restart
     * it.
     */
    private var autoPlay = false

    init {
        // This runs before the property initializers below it, which works only because
        // subscribeEvents uses mContext and subscription alone.
        subscribeEvents()
    }

    private val inflater = LayoutInflater.from(mContext)
    /**
     * Every PlayerView this adapter ever inflated, recycled or not, so the pause and release loops
     * miss none; it grows by one per created holder and is never trimmed.
     */
    private val playerViews = ArrayList<PlayerView>()
    /**
     * Position of the holder bound last, not necessarily the one playing; compared with event
     * positions in onPlayerEvent.
     */
    private var currentPosition = RecyclerView.NO_POSITION

    override fun getItemCount(): Int {
        return contentList?.size ?: 0
    }

    private fun subscribeEvents() {
        // A failure to reach the bus, such as an application context that is not a
        // ClassplusApplication, is logged instead of thrown, and the adapter then gets no bus
        // events.
        try {
            subscription = CompositeDisposable()
            subscription = (mContext.applicationContext as ClassplusApplication).bus().toObservable().subscribe { event ->
                onPlayerEvent(event)
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    fun setQuery(query: String?) {
        this.query = query
    }

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        holder.bind(contentList?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        // Inflated without a parent, so the holder's init block supplies the RecyclerView layout
        // params.
        val itemBinding = VideoItemBinding.inflate(inflater)
        playerViews.add(itemBinding.playerExo)
        return PlayerViewHolder(itemBinding)
    }

    // A recycled view lets its player go; the next bind builds a new one.
    override fun onViewRecycled(holder: PlayerViewHolder) {
        holder.playerView.player?.release()
        holder.playerView.player = null
    }

    // The holder makes a new adapter on each bind, so a replaced adapter stops listening to the bus
    // and releases its players.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        subscription?.dispose()
        playerViews.forEach {
            it.player?.release()
            it.player = null
        }
    }

    /**
     * Events that are not InlinePlayerEvent, and unknown actions, are ignored.
     */
    private fun onPlayerEvent(event: Any?) {
        if (event is InlinePlayerEvent) {
            when (event.action) {
                AppConstants.InlinePlayerAction.PLAYER_ACTION_PAUSE -> {
                    pauseActivePlayers()
                }

                AppConstants.InlinePlayerAction.PLAYER_ACTION_STOP -> {
                    pauseAllPlayers()
                }

                AppConstants.InlinePlayerAction.PLAYER_ACTION -> {
                    val currPosition = event.position ?: -1
                    // Pauses only when both positions are known and differ. For example, if the
                    // last bound position is 2, an event for position 0 pauses the players, while
                    // an event for 2 or with no position does nothing.
                    if (currPosition != -1 && currentPosition != -1 && currentPosition != currPosition) {
                        pauseActivePlayers()
                    }
                }
            }
        }
    }

    /**
     * Pauses only players that are playing; pauseAllPlayers below pauses every player whatever its
     * state.
     */
    fun pauseActivePlayers() {
        playerViews.forEach {
            if (it.player?.isPlaying == true) {
                it.player?.pause()
            }
        }
    }

    fun pauseAllPlayers() {
        playerViews.forEach {
            it.player?.pause()
        }
    }

    private fun buildPlayerListener(playerSimple: SimpleExoPlayer, position: Int): Player.Listener {
        return PlayerEventListener(playerSimple, this, position)
    }

    inner class PlayerViewHolder(val binding: VideoItemBinding) : RecyclerView.ViewHolder(binding.root) {

        val playerView: PlayerView = binding.playerExo
        var seekPosition: Long = 0

        init {
            val width = mContext.resources.displayMetrics.widthPixels
            // Cards take the screen width minus 16dp when there is a single item or wideLayout is
            // set, and 80% of it otherwise; a 1080px screen gives 864px.
            itemView.layoutParams = if (contentList?.size == 1 || wideLayout) {
                RecyclerView.LayoutParams(width - ImageLoader.convertDpToPx(16f), RecyclerView.LayoutParams.WRAP_CONTENT)
            } else {
                RecyclerView.LayoutParams((width * 0.8).toInt(), RecyclerView.LayoutParams.WRAP_CONTENT)
            }
        }

        fun bind(model: ContentBaseModel?) {
            // Recorded for the PLAYER_ACTION check in onPlayerEvent.
            currentPosition = bindingAdapterPosition
            // A view bound again without being recycled still holds its old player; it is released
            // before a new one is built so decoder resources are freed. Both branches resume from
            // lastSeek, or 0.
            if (playerView.player == null) {
                seekPosition = model?.lastSeek ?: 0
            } else {
                seekPosition = model?.lastSeek ?: 0
                playerView.player?.release()
                playerView.player = null
            }
            playerView.player = SimpleExoPlayer.Builder(binding.root.context).build()
            val source: HlsMediaSource = Utility.getInstance().preparePlayerMediaSource(binding.root.context, model?.url)
            val exoPlayer = playerView.player as SimpleExoPlayer
            exoPlayer.apply {
                setMediaSource(source)
                prepare()
                seekTo(seekPosition)
                removeListener(buildPlayerListener(this, bindingAdapterPosition))
                addListener(buildPlayerListener(this, bindingAdapterPosition))
            }
            // The controller's fullscreen, play and pause buttons get these handlers so playback
            // goes through the currentPlayer tracking; null-safe lookups skip any button the
            // layout lacks.
            val ivFullscreen = (playerView.findViewById<PlayerControlView?>(R.id.exo_controller))?.findViewById<ImageView?>(ViewIds.iv_fullscreen)
            ivFullscreen?.setOnClickListener {
                onFullscreenClick(model, it)
            }

            val ivPlay = (playerView.findViewById<PlayerControlView?>(R.id.exo_controller))?.findViewById<ImageButton?>(ViewIds.exo_play)
            ivPlay?.setOnClickListener {
                onPlayClick(exoPlayer, it)
            }

            val ivPause = (playerView.findViewById<PlayerControlView?>(R.id.exo_controller))?.findViewById<ImageButton?>(ViewIds.exo_pause)
            ivPause?.setOnClickListener {
                onPauseClick(it)
            }

            (playerView.findViewById<PlayerControlView?>(R.id.exo_controller))?.findViewById<TextView>(ViewIds.tv_video_title)?.text = model?.name
            // Auto-play happens at most once per adapter, only when enabled, only for position 0
            // and only if that player is not already playing. It also makes that player
            // currentPlayer, so a later tap on another card pauses it.
            if (!autoPlay && firstItemAutoPlay && bindingAdapterPosition == 0 && playerView.player?.isPlaying == false) {
                currentPlayer = playerView.player
                currentPlayer?.playWhenReady = true
                autoPlay = true
            }
        }

        private fun onFullscreenClick(model: ContentBaseModel?, view: View) {
            // Inline playback stops before the full-screen activity opens with this item; a null
            // model opens nothing.
            pauseActivePlayers()
            model?.let {
                binding.root.context?.run {
                    startActivity(OnlineExoPlayerActivity.getForOnline(
                        context = this,
                        content = model,
                        screenMode = 2,
                        firstContent = true
                    ))
                }
            }
        }

        private fun onPlayClick(exoPlayer: SimpleExoPlayer, view: View) {
            // A finished video restarts from the beginning when play is tapped.
            if (exoPlayer.playbackState == Player.STATE_ENDED) {
                exoPlayer.seekTo(0)
            }
            if (currentPlayer == null) {
                currentPlayer = playerView.player
            }

            // Tapping play on another card pauses the previous tracked player and makes this one
            // current.
            if (currentPlayer != playerView.player) {
                currentPlayer?.playWhenReady = false
                currentPlayer = playerView.player
                currentPlayer?.playWhenReady = true
            } else {
                currentPlayer?.playWhenReady = true
            }
        }

        private fun onPauseClick(view: View) {
            // Mirrors onPlayClick: a tap on another card also stops the previous tracked player
            // before pausing this one.
            if (currentPlayer == null) {
                currentPlayer = playerView.player
            }
            if (currentPlayer != playerView.player) {
                currentPlayer?.playWhenReady = false
                currentPlayer = playerView.player
                currentPlayer?.playWhenReady = false
            } else {
                currentPlayer?.playWhenReady = false
            }
        }
    }
}
