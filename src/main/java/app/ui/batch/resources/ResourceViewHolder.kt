/*
 * Binds one resource row: thumbnail, title, tags, creator, a live badge or duration, a hidden
 * badge, and which of the actions layout, options icon and delete button are shown. Visibility
 * comes from the bind flags together with the listener's tutor, options and delete-mode checks.
 * The options icon opens a popup built from items added in code plus one inflated item retitled
 * delete. onVideoMenuItemClick then turns the chosen id into a listener call or a clipboard copy.
 * Taps on the item container and on the delete button go straight to listener callbacks through
 * the companion functions.
 */
package app.ui.batch.resources

import android.graphics.drawable.ColorDrawable
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.resources.ResourceItem
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import app.ui.binding.ResourceItemBinding
import app.ui.common.helpers.TextHelper
import app.deeplink.ClipboardHelper
import app.deeplink.ImageLoader
import app.deeplink.DateUtils2

class ResourceViewHolder(val binding: ResourceItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
        resourceItem: ResourceItem,
        listener: ResourceListAdapter.ActionListener,
        isBatchResources: Boolean,
        canEditResources: Boolean,
    ) {
        ImageLoader.loadImage(
            binding.ivThumbnail,
            resourceItem.thumbnailUrl,
            ColorDrawable(ContextCompat.getColor(binding.root.context, R.color.black)),
        )
        binding.tvTitle.text = resourceItem.title
        binding.tvTags.text = DateUtils2.formatTags(resourceItem.tags)
        // When there is a creator name, the by string and the name are joined with no separator,
        // so any spacing has to come from the string resource.
        if (TextHelper.isEmpty(resourceItem.createdByName)) {
            binding.tvCreatedBy.visibility = View.GONE
        } else {
            binding.tvCreatedBy.visibility = View.VISIBLE
            binding.tvCreatedBy.text =
                binding.root.context.getString(R.string.by) + resourceItem.createdByName
        }
        // Live items show only the live badge and hide the duration even if one is set. Other
        // items show the duration, formatted by the listener, and only when it is non-empty.
        if (resourceItem.isLive == AppConstants.STATUS.YES.value) {
            binding.liveBadge.visibility = View.VISIBLE
            binding.tvDuration.visibility = View.GONE
        } else {
            if (resourceItem.duration.isNullOrEmpty()) {
                binding.tvDuration.visibility = View.GONE
            } else {
                binding.tvDuration.text = listener.getDurationText(resourceItem.duration)
                binding.tvDuration.visibility = View.VISIBLE
            }
            binding.liveBadge.visibility = View.GONE
        }
        // In batch mode, bind leaves hiddenBadge's visibility as it already is.
        if (!isBatchResources) {
            if (resourceItem.isHidden == AppConstants.STATUS.YES.value) {
                binding.hiddenBadge.visibility = View.VISIBLE
            } else {
                binding.hiddenBadge.visibility = View.GONE
            }
        }

        // Both conditions are needed: a tutor without edit rights gets no actions layout unless
        // delete mode turns it on below.
        if (listener.isTutor() && canEditResources) {
            binding.actionsLayout.visibility = View.VISIBLE
        } else {
            binding.actionsLayout.visibility = View.GONE
        }

        if (listener.canShowOptions()) {
            binding.ivVideoOptions.visibility = View.VISIBLE
            binding.ivVideoOptions.setOnClickListener { view ->
                onOptionsClick(this, resourceItem, listener, isBatchResources, view)
            }
        } else {
            binding.ivVideoOptions.visibility = View.GONE
        }
        binding.itemContainer.setOnClickListener {
            onItemClick(listener, resourceItem, it)
        }

        // Applied last so delete mode wins over the earlier actions and options settings; when
        // delete mode is off, deleteButton is hidden here.
        if (listener.isDeleteMode()) {
            binding.actionsLayout.visibility = View.VISIBLE
            binding.ivVideoOptions.visibility = View.GONE
            binding.deleteButton.visibility = View.VISIBLE
            // The delete button's listener is set only in delete mode; outside it the button is
            // just hidden.
            binding.deleteButton.setOnClickListener { view ->
                onDeleteClick(listener, resourceItem, view)
            }
        } else {
            binding.deleteButton.visibility = View.GONE
        }

    }

    fun showPopupMenu(
        item: ResourceItem,
        view: View,
        listener: ResourceListAdapter.ActionListener,
        isBatchResources: Boolean
    ) {
        val popupMenu = PopupMenu(binding.root.context, view)
        if (!isBatchResources) {
            // Any isHidden value other than STATUS.NO is treated as hidden, so the item offers
            // make_active.
            if (item.isHidden == AppConstants.STATUS.NO.value) {
                popupMenu.menu.add(
                    0,
                    VIDEO_STATUS_MENU_ITEM_ID,
                    0,
                    binding.root.context.getString(R.string.make_inactive)
                )
            } else {
                popupMenu.menu.add(
                    0,
                    VIDEO_STATUS_MENU_ITEM_ID,
                    0,
                    binding.root.context.getString(R.string.make_active)
                )
            }
        }
        // Copy link and rename are always added, both in batch mode and outside it.
        popupMenu.menu.add(
            0,
            VIDEO_LINK_MENU_ITEM_ID,
            VIdieo_LINK_MENU_ITEM_ORDER_ID,
            binding.root.context.getString(R.string.copy_link)
        );
        popupMenu.menu.add(
            0,
            RENAME_MENU_ITEM_ID,
            RENAME_MENU_ITEM_ORDER_ID,
            binding.root.context.getString(R.string.rename)
        );
        // Inflated into the same menu after the code-added items; menu_single_option must contain
        // option_1 for findItem to return it.
        popupMenu.menuInflater.inflate(R.menu.menu_single_option, popupMenu.menu)
        popupMenu.menu.findItem(R.id.option_1).setTitle(R.string.delete)
        popupMenu.setOnMenuItemClickListener {
            onVideoMenuItemClick(listener, item, this, it)
        }
        popupMenu.show()

    }

    /**
     * Maps the chosen id to an action; the when relies on the constant ids not coinciding with
     * R.id.option_1. Unmatched ids do nothing but still return true, which marks the click as
     * handled.
     */
    private fun onVideoMenuItemClick(
        listener: ResourceListAdapter.ActionListener,
        resource: ResourceItem,
        holder: ResourceViewHolder,
        item: MenuItem
    ): Boolean {
        when (item.itemId) {
            VIDEO_STATUS_MENU_ITEM_ID -> {
                listener.onToggleVisibility(resource)
            }
            VIDEO_LINK_MENU_ITEM_ID -> {
                AppConstants.logMessage("Video link copied")
                AppConstants.showMessage(holder.binding.root.context, "Video link copied")
                ClipboardHelper.copyLink(holder.binding.root.context, resource.url)
            }
            R.id.option_1 -> {
                listener.onDeleteResource(resource)
            }
            RENAME_MENU_ITEM_ID -> {
                // absoluteAdapterPosition is read at click time, so it reflects the row's current
                // place and can be RecyclerView.NO_POSITION if the holder no longer has a
                // position.
                listener.onRenameResource(resource, holder.absoluteAdapterPosition)
            }
        }
        return true
    }

    companion object {
        // Ids of the menu items added in code next to the inflated delete option
        private const val VIDEO_STATUS_MENU_ITEM_ID: Int = 141
        private const val VIDEO_LINK_MENU_ITEM_ID: Int = 151
        /**
         * Copy link and rename share order 0, the same order given to the status item.
         */
        private const val VIdieo_LINK_MENU_ITEM_ORDER_ID: Int = 0
        private const val RENAME_MENU_ITEM_ID: Int = 152
        private const val RENAME_MENU_ITEM_ORDER_ID: Int = 0
        fun onOptionsClick(
            holder: ResourceViewHolder,
            resourceItem: ResourceItem,
            listener: ResourceListAdapter.ActionListener,
            isBatchResources: Boolean,
            view: View,
        ) {
            // The popup anchors on ivVideoOptions, the icon whose click listener calls this
            // function.
            holder.showPopupMenu(resourceItem, holder.binding.ivVideoOptions, listener, isBatchResources)
        }

        fun onItemClick(
            listener: ResourceListAdapter.ActionListener,
            resourceItem: ResourceItem,
            view: View,
        ) {
            listener.onResourceClick(resourceItem)
        }

        fun onDeleteClick(
            listener: ResourceListAdapter.ActionListener,
            resourceItem: ResourceItem,
            view: View,
        ) {
            listener.onDeleteClick(resourceItem)
        }
    }
}
