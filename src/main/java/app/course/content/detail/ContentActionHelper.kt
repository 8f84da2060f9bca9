/*
 * A RecyclerView adapter of course content rows; every action is forwarded to the fragment, which
 * must implement AdapterListener. setItems replaces the rows in place in the list given to the
 * constructor, and each bind wires the row's tap, long press, share and add icons.
 */
package app.course.content.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.iron.psvql.R

/**
 * The content items of a course (its updates): a tap opens the item as its type asks (a video,
 * a PDF, a test), share shares it, add adds it (only where updating is allowed).
 */
class ContentActionHelper(
    private val contentItems: ArrayList<ContentBaseModel>,
    fragment: Fragment,
    private val canDownload: Boolean,
    private val canUpdate: Boolean,
    private val courseId: Int
) : RecyclerView.Adapter<ContentActionHelper.ContentViewHolder>() {

    /**
     * The cast runs at construction, so a fragment without AdapterListener throws
     * ClassCastException right away.
     */
    private val listener = fragment as AdapterListener

    interface AdapterListener {
        fun onContentOptionSelected(contentModel: ContentBaseModel, isLongClicked: Boolean)
        fun onContentAdded(contentModel: ContentBaseModel)
        fun onContentAction(contentModel: ContentBaseModel, isAdd: Boolean)
        fun onContentShare(context: Context, contentModel: ContentBaseModel)
        fun onContentPreview(contentBaseModel: ContentBaseModel)
        fun openPdf(contentModel: ContentBaseModel)
        fun openTest(contentModel: ContentBaseModel, isStudent: Boolean)
        fun openContent(contentModel: ContentBaseModel)
        fun onContentSelected(contentModel: ContentBaseModel)
    }

    fun setItems(items: ArrayList<ContentBaseModel>) {
        contentItems.clear()
        contentItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder =
        ContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_content_update, parent, false))

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val item = contentItems[position]
        holder.name.text = item.name
        // Set on every bind, both ways, because holders are reused across rows.
        holder.add.visibility = if (canUpdate) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Type 1 calls onContentSelected, 2 openPdf, 3 openTest, anything else
            // onContentPreview.
            when (item.type) {
                TYPE_VIDEO -> listener.onContentSelected(item)
                TYPE_FILE -> listener.openPdf(item)
                // isStudent is the reverse of canUpdate: with canUpdate false this calls
                // openTest(item, true).
                TYPE_TEST -> listener.openTest(item, !canUpdate)
                else -> listener.onContentPreview(item)
            }
        }
        holder.itemView.setOnLongClickListener {
            listener.onContentOptionSelected(item, true)
            // Returning true consumes the long press, so the plain click handler does not also
            // run.
            true
        }
        // The tapped icon's context is passed, so the listener gets the context of this row's
        // view.
        holder.share.setOnClickListener { listener.onContentShare(it.context, item) }
        holder.add.setOnClickListener { listener.onContentAdded(item) }
    }

    override fun getItemCount(): Int = contentItems.size

    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder.
         */
        val name: TextView = itemView.findViewById(R.id.tv_content_name)
        val share: ImageView = itemView.findViewById(R.id.iv_share)
        val add: ImageView = itemView.findViewById(R.id.iv_add)
    }

    companion object {
        const val TYPE_VIDEO = 1
        const val TYPE_FILE = 2
        const val TYPE_TEST = 3
    }
}
