/*
 * Keeps folders and attachments in two lists and shows them as one. Positions below the folder
 * count are folders, and the rest are attachments offset by that count. setItems replaces both
 * lists and redraws everything. Each holder gets the listener when it is created and the
 * constructor flags when it is bound, with null passed as the second bind argument.
 */
package app.ui.material.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AttachmentItemBinding
import app.ui.binding.FolderItemBinding
import co.classplus.app.data.model.freeresources.FolderModel
import co.classplus.app.data.model.notices.history.Attachment

/**
 * The study material list: the folders first, then the files. The flags are handed to the rows
 * as they are.
 */
class MaterialAdapter(
    private val listener: ActionListener?,
    private val isActionLayoutVisible: Boolean,
    private val canDownload: Boolean,
    private val openAttachmentInViewer: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val folders = ArrayList<FolderModel>()
    private val attachments = ArrayList<Attachment>()

    /** What the rows ask of the screen; the owner's actions do nothing unless a screen has them. */
    interface ActionListener {
        fun onFolderClick(model: FolderModel)
        fun getFolderName(): String?
        fun isActionInProgress(): Boolean = false
        fun onOpenRestricted() {}
        fun onRenameRequired(fileName: String?) {}
        fun getDuplicateCount(fileName: String?): Int = 0
        fun onEditFolder(model: FolderModel) {}
        fun onDeleteFolder(model: FolderModel) {}
        fun onDeleteAttachment(model: Attachment) {}
        fun onRenameAttachment(model: Attachment, position: Int) {}
    }

    /**
     * With 3 folders and 2 files, positions 0 to 2 are folders and positions 3 and 4 are files.
     * The view type decides which holder onBindViewHolder receives.
     */
    override fun getItemViewType(position: Int): Int = if (position < folders.size) TYPE_FOLDER else TYPE_ATTACHMENT

    override fun getItemCount(): Int = folders.size + attachments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_FOLDER) {
            FolderViewHolder(FolderItemBinding.inflate(inflater, parent, false), listener)
        } else {
            AttachmentViewHolder(AttachmentItemBinding.inflate(inflater, parent, false), listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With 3 folders, position 4 binds attachments[1]. A holder of neither type is left
        // unchanged.
        when (holder) {
            is FolderViewHolder -> holder.bind(folders[position], null, isActionLayoutVisible)
            is AttachmentViewHolder -> holder.bind(attachments[position - folders.size], null,
                isActionLayoutVisible, canDownload, openAttachmentInViewer)
        }
    }

    /**
     * The items are copied into the adapter's own lists, so later changes to the caller's lists do
     * not reach the rows until setItems is called again.
     */
    fun setItems(folderList: List<FolderModel>, attachmentList: List<Attachment>) {
        folders.clear()
        folders.addAll(folderList)
        attachments.clear()
        attachments.addAll(attachmentList)
        notifyDataSetChanged()
    }

    companion object {
        private const val TYPE_FOLDER = 1
        private const val TYPE_ATTACHMENT = 2
    }
}
