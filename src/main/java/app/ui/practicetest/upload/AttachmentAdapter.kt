/*
 * Shows each attachment's file name, or its url when the name is null, next to a remove button.
 * The button hands that attachment to the listener, and the adapter does not take it out of the
 * list itself. Since the list is shared, the rows change only when setAttachments or
 * updateAttachmentAt redraws them.
 */
package app.ui.practicetest.upload

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.notices.history.Attachment
import co.iron.psvql.R

/** The question paper's files, each with a button that removes it. */
class AttachmentAdapter(
    private val context: Context?,
    private var attachments: ArrayList<Attachment>,
    private val batchCode: String
) : RecyclerView.Adapter<AttachmentAdapter.Holder>() {

    interface AttachmentAdapterListener {
        fun onAddAttachmentClick()
        fun onAttachmentRemoved(attachment: Attachment)
    }

    private var listener: AttachmentAdapterListener? = null
    private var permissionGranted = false

    fun setListener(listener: AttachmentAdapterListener) {
        this.listener = listener
    }

    fun setPermissionGranted(granted: Boolean) {
        permissionGranted = granted
    }

    /** Shows that list (the screen keeps it and changes it in place). */
    fun setAttachments(list: ArrayList<Attachment>) {
        attachments = list
        notifyDataSetChanged()
    }

    fun updateAttachmentAt(position: Int, attachment: Attachment) {
        // Replaces the item in the shared list and redraws only that row; position must be within
        // the list.
        attachments[position] = attachment
        notifyItemChanged(position)
    }

    override fun getItemCount() = attachments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_practice_attachment, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val attachment = attachments[position]
        holder.name.text = attachment.fileName ?: attachment.url
        // The click captures the attachment bound here, so a removal reports the item itself
        // rather than a position that may have shifted.
        holder.remove.setOnClickListener { listener?.onAttachmentRemoved(attachment) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_attachment_name)
        val remove: View = view.findViewById(R.id.iv_remove)
    }
}
