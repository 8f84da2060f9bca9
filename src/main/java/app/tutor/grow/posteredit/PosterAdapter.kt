/*
 * A RecyclerView adapter that shows poster template images from a list it owns. setItems appends
 * to or replaces that list and redraws every row. Binding loads each image and sets a click that
 * opens EditPosterActivity for that poster and then records an analytics event. Errors in tracking
 * are caught and logged, so they do not escape the click.
 */
package app.tutor.grow.posteredit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.common.core.data.analytics.EventTracker
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import co.classplus.app.data.model.grow.posters.PosterItemModel
import co.classplus.app.ui.tutor.grow.posters.EditPosterActivity
import co.iron.psvql.R

class PosterAdapter() : RecyclerView.Adapter<PosterAdapter.PosterViewHolder>() {

    /**
     * Changed only through setItems, and read by position in binding and in click handling.
     */
    private val posterItems = ArrayList<PosterItemModel>()

    private fun onItemClick(position: Int, holder: PosterViewHolder, view: View) {
        HashMap<String, Any>().apply {
            put("imageId", posterItems[position].id)
        }
        holder.itemView.context.startActivity(EditPosterActivity.createIntent(holder.itemView.context, posterItems[position]))
        trackPosterClick(posterItems[position].id, posterItems[position].type, holder.itemView.context)
    }

    override fun getItemCount(): Int {
        return posterItems.size
    }

    /**
     * With clear false, new items are appended after the existing ones; with clear true, the old
     * items are dropped first.
     */
    fun setItems(items: ArrayList<PosterItemModel>, clear: Boolean) {
        if (clear) this.posterItems.clear()

        posterItems.addAll(items)
        notifyDataSetChanged()

    }
    /**
     * The poster type entry is added only when the type is non-null, and any exception is handed
     * to ErrorLogger instead of being thrown.
     */
    fun trackPosterClick( posterId:Int,posterType:String?, context: Context) {
        try {
            val  args  = java.util.HashMap<String, Any>()
            args["ACTION"]="Home card click"
            args["POSTER_ID"]=posterId
            if (posterType != null)
                args["POSTER_TYPE"]=posterType
            args["CT_APP_VERSION"]="1.4.37.1"
            EventTracker.trackEvent(context, args)
        } catch (ex: java.lang.Exception) {
            ErrorLogger.logException(ex)
        }
    }

    inner class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder and reused each time the row is rebound.
         */
        val posterImage: ImageView = itemView.findViewById(ViewIds.iv_poster)
    }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        ImageLoader.loadImage(holder.posterImage, posterItems[position].templateImage)

        holder.posterImage.setOnClickListener {
            onItemClick(position, holder, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_poster_item, parent, false)
        return PosterViewHolder(v)
    }

}
