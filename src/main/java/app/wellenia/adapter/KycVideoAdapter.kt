/*
 * Lists KYC video entries in a RecyclerView; each row shows a thumbnail, a title and up to two
 * coloured emblems, and a tap opens the entry's deeplink. The caller supplies the row layout,
 * which must contain every view id the holder looks up, or creating the holder throws. Binding a
 * row installs a new click listener that captures that position's video. Each emblem is then shown
 * or hidden on its own through bindEmblem.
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
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.wellenia.EmblemModel
import co.classplus.app.data.model.wellenia.kycVideos.KycVideoModel
import co.iron.psvql.R

class KycVideoAdapter(
    private val context: Context,
    private val videos: ArrayList<KycVideoModel.KycVideoData>,
    private var layoutResource: Int
) : RecyclerView.Adapter<KycVideoAdapter.KycVideoViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Looks up all six views once per inflated row, so each of these ids must exist in
     * layoutResource.
     */
    class KycVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val emblem1Text: TextView = itemView.findViewById(R.id.tv_emblem1)
        val emblem1Layout: LinearLayout = itemView.findViewById(R.id.ll_emblem1)
        val emblem2Text: TextView = itemView.findViewById(R.id.tv_emblem2)
        val emblem2Layout: LinearLayout = itemView.findViewById(R.id.ll_emblem2)
    }

    override fun getItemCount(): Int = videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KycVideoViewHolder {
        val view = inflater.inflate(layoutResource, parent, false)
        return KycVideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: KycVideoViewHolder, position: Int) {
        val video = videos[position]

        // Thumbnail
        ImageLoader.loadImage(holder.thumbnail, video.icon, R.drawable.ic_dummy_bkg)

        // Title
        holder.title.text = video.title

        // Emblem 1
        bindEmblem(video.emblem1, holder.emblem1Layout, holder.emblem1Text)

        // Emblem 2
        bindEmblem(video.emblem2, holder.emblem2Layout, holder.emblem2Text)

        // Click listener
        holder.itemView.setOnClickListener { openVideoDeeplink(video) }
    }

    private fun openVideoDeeplink(video: KycVideoModel.KycVideoData) {
        // Tapping an entry without a deeplink does nothing.
        val deeplinkModel: DeeplinkModel = video.deeplinkModel ?: return
        DeeplinkRouter.handleDeeplink(context, deeplinkModel, null)
    }

    /**
     * An emblem appears only when it exists and has non-empty text; otherwise its whole layout is
     * hidden. Both branches set visibility, so a recycled row does not keep an emblem left over
     * from an earlier item. "#FFFFFF" is the fallback text colour.
     */
    private fun bindEmblem(emblem: EmblemModel?, layout: LinearLayout, textView: TextView) {
        try {
            if (emblem != null && !TextUtils.isEmpty(emblem.text)) {
                layout.visibility = View.VISIBLE
                textView.text = emblem.text
                ImageLoader.setTextColor(textView, emblem.color, "#FFFFFF")
                // Color.parseColor throws on a malformed or null colour string; the catch below
                // logs it, leaving the emblem with its own text but whatever colour it had before.
                ImageLoader.setDrawableColor(layout.background, Color.parseColor(emblem.bgColor))
            } else {
                layout.visibility = View.GONE
            }
        } catch (e: Exception) {
            // The exception is logged and swallowed, so a bad first emblem does not stop the
            // second emblem or the click listener from being bound.
            ErrorLogger.logException(e)
        }
    }
}
