/*
 * Shows the navigation drawer options that come with the organization details. Each row has an
 * icon, a title and an optional badge. The option list is built once when the adapter is created,
 * so later changes to the organization's options do not appear. Row clicks are handled inside the
 * holder, which looks the option up by its current adapter position and passes it to listener.
 */
package ui.drawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import app.ui.base.BasePermissionHolder
import app.ui.binding.DrawerItemBinding
import co.classplus.app.data.model.drawer.DrawerOptionsModel
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import io.intercom.android.sdk.Intercom

class DrawerAdapter(private val context: Context, private val organization: OrganizationDetails?) : RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder>() {

    /**
     * buildOptions runs during construction, after the organization property is set. A null
     * organization, null drawerOptions or an empty list gives an empty drawer.
     */
    private val options: ArrayList<DrawerOptionsModel> = buildOptions()
    var listener: DrawerListener? = null

    fun buildOptions(): ArrayList<DrawerOptionsModel> {
        return ArrayList<DrawerOptionsModel>().apply {
            organization?.drawerOptions?.let { options ->
                if (options.size > 0) {
                    addAll(options)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: DrawerViewHolder, position: Int) {
        val optionsModel = options[position]
        // The highlight badge only stays for options with a null type. Every branch for a typed
        // option below sets the badge visibility again, which overrides this one.
        if (optionsModel.drawerActionHighlight == AppConstants.STATUS.YES.getValue()) {
            holder.binding.badgeText.text = context.getString(R.string.new_caps)
            holder.binding.badge.visibility = View.VISIBLE
        } else {
            holder.binding.badge.visibility = View.GONE
        }
        if (optionsModel.type == null) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_logo)
            // Options with no type load their icon from drawerIconUrl, and the ic_logo drawable is
            // passed along with the URL. Typed options use a local icon instead.
            ImageLoader.loadImage(holder.binding.icon, optionsModel.drawerIconUrl, drawable)
        } else {
            val drawable = ErrorLogger.getIconDrawable(optionsModel.localIcon, context)
            holder.binding.icon.setImageDrawable(drawable)
            if (optionsModel.type == AppConstants.DRAWER_OPTIONS.HELP_SUPPORT) {
                // The unread count is read from the Intercom client on every bind. For example, 3
                // unread conversations show a "+3" badge, and 0 hides the badge.
                val unreadCount = Intercom.client().unreadConversationCount
                if (unreadCount > 0) {
                    holder.binding.badgeText.text = "+$unreadCount"
                    holder.binding.badge.visibility = View.VISIBLE
                } else {
                    holder.binding.badge.visibility = View.GONE
                }
            } else if (optionsModel.type == AppConstants.DRAWER_OPTIONS.STUDY_MATERIAL) {
                holder.binding.badgeText.text = context.getString(R.string.free)
                holder.binding.badge.visibility = View.VISIBLE
            } else {
                holder.binding.badge.visibility = View.GONE
            }
        }
        holder.binding.title.text = optionsModel.displayName
    }

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerViewHolder {
        val binding = DrawerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DrawerViewHolder(binding)
    }

    interface DrawerListener {
        fun onOptionSelected(option: DrawerOptionsModel?)
    }

    /**
     * This is an inner class so that its click handler can read the adapter's options and
     * listener.
     */
    inner class DrawerViewHolder(val binding: DrawerItemBinding) : BasePermissionHolder(context, binding.root) {

        init {
            binding.root.setOnClickListener { view -> onItemClicked(view) }
        }

        private fun onItemClicked(view: View) {
            // -1 is RecyclerView.NO_POSITION. A click that arrives while the row has no adapter
            // position is ignored.
            if (adapterPosition != -1) {
                listener?.onOptionSelected(options[adapterPosition])
            }
        }
    }
}
