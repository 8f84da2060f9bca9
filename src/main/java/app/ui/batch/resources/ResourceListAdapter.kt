/*
 * Shows two lists as one: positions below folders.size are folders and the rest are videos offset
 * by that size, a mapping that getItemViewType, onBindViewHolder and renameItem share. The adapter
 * mutates the very lists it was given, so a caller holding them sees clearItems and the adds.
 * ActionListener's default members forward the names the row holders use to the screen's own
 * methods.
 */
package app.ui.batch.resources

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FolderItemBinding
import app.ui.binding.ResourceItemBinding
import co.classplus.app.data.model.freeresources.FolderModel
import co.classplus.app.data.model.resources.ResourceItem

/**
 * The resources list: the folders first, then the videos, each page appended to the ones before.
 * isBatchResources and canEditResources are handed to the rows as they are.
 */
class ResourceListAdapter(
    private val folders: ArrayList<FolderModel>,
    private val videos: ArrayList<ResourceItem>,
    private val listener: ActionListener,
    private val isBatchResources: Boolean,
    private val canEditResources: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * What the rows ask of the screen. The screen implements the first group; the rows' own names
     * for the same actions lead to them.
     */
    interface ActionListener {
        fun isBatchOwner(): Boolean
        fun canEditBatchResources(): Boolean
        fun hasSharingData(): Boolean
        fun hasFullAccess(): Boolean
        fun formatDuration(duration: String): String
        fun getSearchQuery(): String
        fun onResourceClick(item: ResourceItem)
        fun onAddVideoClickDialog(item: ResourceItem)
        fun onResourceDeleteClick(item: ResourceItem)
        fun onResourceRename(item: ResourceItem, position: Int)
        fun onResourceDeleted()
        fun onShareClick(item: ResourceItem)
        fun onFolderClick(folderModel: FolderModel)
        fun onFolderOpen(folderModel: FolderModel)
        fun onFolderDeleteClick(folderModel: FolderModel)

        /**
         * An empty query gives null, any other query gives itself.
         */
        val searchText: String?
            get() = getSearchQuery().ifEmpty { null }

        fun isTutor(): Boolean = isBatchOwner()
        fun canEditResources(): Boolean = canEditBatchResources()
        fun canShowOptions(): Boolean = isBatchOwner() && canEditBatchResources()
        fun isDeleteMode(): Boolean = false
        fun getDurationText(duration: String): String = formatDuration(duration)
        fun onToggleVisibility(item: ResourceItem) = onAddVideoClickDialog(item)
        fun onDeleteResource(item: ResourceItem) = onResourceDeleteClick(item)
        fun onDeleteClick(item: ResourceItem) = onResourceDeleteClick(item)
        fun onRenameResource(item: ResourceItem, position: Int) = onResourceRename(item, position)
        fun onEditFolder(folderModel: FolderModel) = onFolderClick(folderModel)
        fun onDeleteFolder(folderModel: FolderModel) = onFolderDeleteClick(folderModel)
    }

    /**
     * With 2 folders and 3 videos, positions 0 and 1 are folders and 2 to 4 are videos.
     */
    override fun getItemViewType(position: Int): Int = if (position < folders.size) TYPE_FOLDER else TYPE_VIDEO

    override fun getItemCount(): Int = folders.size + videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_FOLDER) {
            FolderViewHolder(FolderItemBinding.inflate(inflater, parent, false))
        } else {
            ResourceViewHolder(ResourceItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Chooses the list by holder type, then maps the position, so position 3 with 2 folders
        // binds videos[1]; the when has no else, so another holder type is left unbound.
        when (holder) {
            is FolderViewHolder -> holder.bind(folders[position], listener, canEditResources, false)
            is ResourceViewHolder -> holder.bind(videos[position - folders.size], listener, isBatchResources, canEditResources)
        }
    }

    fun clearItems() {
        // Clears the given lists themselves, then redraws everything, since every row's position
        // changes.
        folders.clear()
        videos.clear()
        notifyDataSetChanged()
    }

    fun addFolders(list: List<FolderModel>) {
        // start is the old folder count: with 2 folders, adding 3 inserts rows 2 to 4 and pushes
        // every video row down by 3.
        val start = folders.size
        folders.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun addVideos(list: List<ResourceItem>) {
        // Taken before the add, itemCount is the first new row: with 2 folders and 3 videos, new
        // videos start at 5.
        val start = itemCount
        videos.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** The row at that adapter position (a video's) gets the new title. */
    fun renameItem(name: String, position: Int) {
        // Converts the adapter position to a video index; a folder position gives a negative index
        // and one past the end gives too large an index, and both are ignored.
        val index = position - folders.size
        if (index in videos.indices) {
            videos[index].title = name
            notifyItemChanged(position)
        }
    }

    companion object {
        private const val TYPE_FOLDER = 1
        private const val TYPE_VIDEO = 2
    }
}
