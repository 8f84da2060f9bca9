/*
 * A list of video templates, replaced or appended to, each row showing a name and a thumbnail. A
 * tap goes to the listener set through setOnTemplateClickListener; with none set, taps do nothing.
 */
package app.core.main.ui.grow.videos.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import co.classplus.app.data.model.grow.videos.VideoTemplate
import co.iron.psvql.R

/**
 * The video templates of a category; a tap on one hands it to the listener.
 */
class VideoTemplatesAdapter : RecyclerView.Adapter<VideoTemplatesAdapter.TemplateViewHolder>() {

    interface OnTemplateClickListener {
        fun onTemplateClick(videoTemplate: VideoTemplate)
    }

    private val templates = ArrayList<VideoTemplate>()
    private var listener: OnTemplateClickListener? = null

    fun setOnTemplateClickListener(listener: OnTemplateClickListener) {
        this.listener = listener
    }

    /** With clear the list is replaced, otherwise the templates are appended (the next page). */
    fun setTemplates(items: ArrayList<VideoTemplate>, clear: Boolean) {
        if (clear) templates.clear()
        templates.addAll(items)
        // Rebinds every row even when only a page was appended.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = templates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder =
        TemplateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_template, parent, false))

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val template = templates[position]
        holder.name.text = template.name
        ImageLoader.loadImage(holder.thumbnail, template.thumbnail)
        // The listener is read when tapped, not when bound, so one set after binding still gets
        // taps; the template is the one last bound to this holder.
        holder.itemView.setOnClickListener { listener?.onTemplateClick(template) }
    }

    class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once when the holder is created, not on every bind.
         */
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_template_thumbnail)
        val name: TextView = itemView.findViewById(R.id.tv_template_name)
    }
}
