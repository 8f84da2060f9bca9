/*
 * Binds one folder row of a resource list: tags, creator line and folder name, with the first
 * case-insensitive match of the listener's search text shown bold in the primary color. bind also
 * decides whether the options icon is shown. Tapping the icon opens a two-item popup whose ids
 * onMenuItemClick maps to the edit and delete callbacks, while tapping the row calls onFolderOpen.
 * All click handling runs through the companion functions, which take the holder or listener as
 * arguments.
 */
package app.ui.batch.resources

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.freeresources.FolderModel
import co.iron.psvql.R
import app.ui.binding.FolderItemBinding
import app.deeplink.DateUtils2
import java.util.Locale

class FolderViewHolder(val binding: FolderItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        folderModel: FolderModel,
        listener: ResourceListAdapter.ActionListener,
        isOwner: Boolean,
        isTutor: Boolean,
    ) {

        binding.tvTags.text =
            DateUtils2.formatTags(folderModel.tags)

        binding.tvCreatedBy.text =
            binding.root.context.getString(R.string.by_person, folderModel.createdByName)

        // Highlight the searched text inside the folder name
        listener.searchText?.let {
            // Both sides are lowercased with Locale.US so the match ignores case; for example,
            // searching "math" in "Advanced Maths" gives startIndex 9 and endIndex 13, which marks
            // "Math".
            val startIndex: Int =
                folderModel.name.lowercase(Locale.US).indexOf(it.lowercase(Locale.US))
            val endIndex: Int = startIndex + it.length
            if (startIndex != -1) {
                val spannable: Spannable = SpannableString(folderModel.name)
                // One empty state set matches every view state, so the primary color applies
                // whatever state the view is in.
                val colorStateList = ColorStateList(
                    arrayOf(IntArray(0)),
                    intArrayOf(binding.root.context.resources.getColor(R.color.colorPrimary))
                )
                // A null family and a size of -1 leave the TextView's own font family and size in
                // place; only the bold style and the color change.
                val highlightSpan = TextAppearanceSpan(
                    null,
                    Typeface.BOLD,
                    -1,
                    colorStateList,
                    null
                )
                spannable.setSpan(
                    highlightSpan,
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvFolderName.text = spannable
            } else {
                binding.tvFolderName.text = folderModel.name
            }
        } ?: run {
            // Reached when the listener has no search text.
            binding.tvFolderName.text = folderModel.name
        }


        // Owners see the icon only when the listener reports both tutor and edit rights; for
        // anyone else the isTutor argument alone decides, so isOwner true with canEditResources
        // false hides it.
        val isCommunity: Boolean =
            if (isOwner) listener.isTutor() && listener.canEditResources() else isTutor
        if (isCommunity) {
            binding.ivOptions.visibility = View.VISIBLE
            binding.ivOptions.setOnClickListener {
                onOptionsClick(this, folderModel, listener, it)
            }
        } else {
            binding.ivOptions.visibility = View.GONE
        }

        itemView.setOnClickListener {
            onItemClick(listener, folderModel, it)
        }
    }

    fun showPopupMenu(
        model: FolderModel,
        view: View,
        listener: ResourceListAdapter.ActionListener,
    ) {
        val popupMenu = PopupMenu(binding.root.context, view)
        // menu_two_options must define option_1 and option_2, since findItem returns null for ids
        // that are not in the menu.
        popupMenu.menuInflater.inflate(R.menu.menu_two_options, popupMenu.menu)
        popupMenu.menu.findItem(R.id.option_1).setTitle(R.string.edit)
        popupMenu.menu.findItem(R.id.option_2).setTitle(R.string.delete)
        popupMenu.setOnMenuItemClickListener {
            onMenuItemClick(listener, model, it)
        }
        popupMenu.show()
    }

    companion object {
        fun onOptionsClick(
            holder: FolderViewHolder,
            folderModel: FolderModel,
            listener: ResourceListAdapter.ActionListener,
            view: View,
        ) {
            holder.showPopupMenu(folderModel, holder.binding.ivOptions, listener)
        }

        fun onItemClick(
            listener: ResourceListAdapter.ActionListener,
            folderModel: FolderModel,
            view: View,
        ) {
            listener.onFolderOpen(folderModel)
        }

        fun onMenuItemClick(
            listener: ResourceListAdapter.ActionListener,
            folderModel: FolderModel,
            item: MenuItem,
        ): Boolean {
            if (item.itemId == R.id.option_1) {
                listener.onEditFolder(folderModel)
            } else if (item.itemId == R.id.option_2) {
                listener.onDeleteFolder(folderModel)
            }
            // Returns true for any item, so the click counts as handled even when the id is
            // unknown.
            return true
        }
    }
}
