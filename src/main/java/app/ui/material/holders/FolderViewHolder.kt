/*
 * Binds one folder row, showing its formatted tags, the creator line and the folder name with the
 * first case-insensitive match of the search term in bold colorPrimary. The options icon and the
 * row itself forward to MaterialAdapter.ActionListener through companion handlers. The icon goes
 * through an edit/delete popup built from the two-option menu resource. Each listener call is
 * skipped when the listener is null.
 */
package app.ui.material.holders

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DateUtils2
import app.store.util.toVisibility
import app.ui.binding.FolderItemBinding
import co.classplus.app.data.model.freeresources.FolderModel
import co.iron.psvql.R
import java.util.Locale

class FolderViewHolder(
    private val binding: FolderItemBinding,
    private val listener: MaterialAdapter.ActionListener?
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(model: FolderModel, name: String?, isActionLayoutVisible: Boolean) {
        binding.tvTags.text = DateUtils2.formatTags(model.tags)
        binding.tvCreatedBy.text = binding.root.context.getString(R.string.by_person,model.createdByName)
        if (name!=null){
            // The highlight works as in attachment rows but on model.name; for example name "Phys"
            // in "Physics Notes" gives pos1 0 and pos2 4.
            val pos1 = model.name.lowercase(Locale.ROOT).indexOf(name.lowercase(Locale.ROOT))
            val pos2 = pos1+name.length
            if (pos1 != -1) {
                val spannable: Spannable = SpannableString(model.name)
                val colors = intArrayOf(ContextCompat.getColor(binding.root.context, R.color.colorPrimary))
                // The empty state set matches every state, so the colour is always colorPrimary,
                // and the span's size of -1 keeps the current text size.
                val states = arrayOf(intArrayOf())
                val colorList = ColorStateList(states, colors)
                val highlightAppearanceSpan =
                    TextAppearanceSpan(null, Typeface.BOLD, -1, colorList, null)
                spannable.setSpan(highlightAppearanceSpan, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.tvFolderName.text = spannable
            }else{
                binding.tvFolderName.text = model.name
            }
        }else{
            binding.tvFolderName.text = model.name
        }

        // The click listener is set even when the icon is hidden, and onOptionsClick checks
        // isActionLayoutVisible again so that a stale tap opens nothing.
        binding.ivOptions.visibility = isActionLayoutVisible.toVisibility()
        binding.ivOptions.setOnClickListener {
            onOptionsClick(isActionLayoutVisible, this, model, it)
        }
        itemView.setOnClickListener { onItemClick(this, model, it) }
    }

    private fun showMoreMenu(context: Context, model: FolderModel, view: View) {
        val popup = PopupMenu(context, view)
        // The resource's option_1 and option_2 are retitled edit and delete, and onMenuItemClick
        // maps them back by those same ids.
        popup.menuInflater.inflate(R.menu.menu_two_options, popup.menu)
        popup.menu.findItem(R.id.option_1).setTitle(R.string.edit)
        popup.menu.findItem(R.id.option_2).setTitle(R.string.delete)
        popup.setOnMenuItemClickListener {
            onMenuItemClick(this, model, it)
        }
        popup.show()
    }

    companion object {
        private fun onOptionsClick(
            isActionLayoutVisible: Boolean,
            holder: FolderViewHolder,
            model: FolderModel,
            it: View
        ) {
            if (isActionLayoutVisible) holder.showMoreMenu(
                holder.binding.root.context,
                model,
                holder.binding.ivOptions
            )
        }

        /**
         * Returns true for any item, which consumes the click even when neither id matches.
         */
        private fun onMenuItemClick(holder: FolderViewHolder, model: FolderModel, item: MenuItem): Boolean {
            if (item.itemId == R.id.option_1) {
                holder.listener?.onEditFolder(model)
            } else if (item.itemId == R.id.option_2) {
                holder.listener?.onDeleteFolder(model)
            }
            return true
        }

        /**
         * A row tap always forwards to onFolderClick, with no in-progress check like the one
         * attachment rows make.
         */
        private fun onItemClick(holder: FolderViewHolder, model: FolderModel, it: View) {
            holder.listener?.onFolderClick(model)
        }
    }

}
