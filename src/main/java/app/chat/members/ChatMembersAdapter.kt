/*
 * Shows a list of chat members in a RecyclerView. Each row has an avatar, a name, an optional
 * description, a role label and option controls, and their visibility depends on the list mode, on
 * whether the viewer is an admin, and on the member's permissions. onCreateViewHolder inflates a
 * row, and MemberViewHolder looks up its views once. onBindViewHolder then fills the row from one
 * ChatUser and sends avatar taps and row taps to the MemberActionListener. setMembers changes the
 * shared list and redraws all rows.
 */
package app.chat.members

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.utils.AppConstants.STATUS
import co.iron.psvql.R
import com.github.siyamed.shapeimageview.CircularImageView

class ChatMembersAdapter : RecyclerView.Adapter<ChatMembersAdapter.MemberViewHolder> {
    /**
     * Held by reference: the list passed to the constructor is the same list that setMembers
     * clears and appends to, so the caller's list changes along with it.
     */
    private var members: ArrayList<ChatUser>
    private val context: Context
    private val listener: MemberActionListener
    /**
     * Only compared against 1 and 8; any other value gets the full options handling in
     * onBindViewHolder.
     */
    private val listMode: Int
    private val isAdminView: Boolean

    /**
     * Avatar taps call onUserSelected. Row taps may call onOptionsRequested, depending on
     * listMode, isAdminView and whether the member is an admin.
     */
    interface MemberActionListener {
        fun onUserSelected(user: ChatUser)
        fun onOptionsRequested(user: ChatUser)
    }

    constructor(
        context: Context,
        members: ArrayList<ChatUser>,
        listener: MemberActionListener,
        listMode: Int,
        isAdminView: Boolean
    ) {
        this.context = context
        this.members = members
        this.listener = listener
        this.listMode = listMode
        this.isAdminView = isAdminView
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        val member = members[position]

        // Holders are reused, so the row's visibility is reset here from the current member
        // instead of relying on what an earlier bind left.
        holder.itemView.visibility = View.VISIBLE
        holder.ivUserImage.setOnClickListener { listener.onUserSelected(member) }
        holder.tvParticipantsName.setText(member.name)
        ImageLoader.load(holder.ivUserImage, member.imageUrl, member.name)


        // isEmpty treats a null subName and an empty one alike, and both hide the description.
        if (TextUtils.isEmpty(member.subName)) {
            holder.tvDescription.visibility = View.GONE
        } else {
            holder.tvDescription.visibility = View.VISIBLE
            holder.tvDescription.text = member.subName
        }

        val userPermissionModel = member.permissions
        // Member options are shown outside modes 1 and 8, and in mode 8 only for admins
        if (((listMode != 1) && (listMode != 8)) || ((listMode == 8) && isAdminView)) {
            // Admin members get INVISIBLE rather than GONE, which keeps the space the icon takes
            // in the layout.
            if ((userPermissionModel != null) && (userPermissionModel.isAdmin == STATUS.YES.value)) {
                holder.ivOptions.visibility = View.INVISIBLE
            } else {
                holder.ivOptions.visibility = View.VISIBLE
            }

            // With no permissions model, isAdmin reads as null: null != -1 passes and null == 0
            // fails, so llOptions is hidden. Only an isAdmin of exactly 0 shows it.
            if (userPermissionModel?.isAdmin != -1) {
                if (userPermissionModel?.isAdmin == 0) {
                    holder.llOptions.visibility = View.VISIBLE
                } else {
                    holder.llOptions.visibility = View.GONE
                }
            }

            // A null permissions model does not count as 0, so the reply-status icon appears only
            // when canReply is exactly 0.
            if (userPermissionModel?.canReply == 0) {
                holder.ivReplyStatus.visibility = View.VISIBLE
            } else {
                holder.ivReplyStatus.visibility = View.GONE
            }
        } else {
            holder.ivOptions.visibility = View.INVISIBLE
        }

        // Admin status outranks userType, so an admin with userType 2 still gets the admin text
        // and colours. userType 2 and 3 show the member's own label with their own colour pairs,
        // and any other user type hides the label.
        if ((userPermissionModel != null) && (userPermissionModel.isAdmin == STATUS.YES.value)) {
            // The label view may be absent from the layout, and the safe calls then turn every
            // label step into a no-op.
            holder.tvPermmissionLabel?.visibility = View.VISIBLE
            holder.tvPermmissionLabel?.text = context.getString(R.string.admin_caps)
            holder.tvPermmissionLabel?.setBackgroundColor(ContextCompat.getColor(context, R.color.admin_background))
            holder.tvPermmissionLabel?.setTextColor(ContextCompat.getColor(context, R.color.admin_text))
        } else if (member.userType == 2) {
            holder.tvPermmissionLabel?.visibility = View.VISIBLE
            holder.tvPermmissionLabel?.text = member.label
            holder.tvPermmissionLabel?.setBackgroundColor(ContextCompat.getColor(context, R.color.parent_background))
            holder.tvPermmissionLabel?.setTextColor(ContextCompat.getColor(context, R.color.parent_text))
        } else if (member.userType == 3) {
            holder.tvPermmissionLabel?.visibility = View.VISIBLE
            holder.tvPermmissionLabel?.text = member.label
            holder.tvPermmissionLabel?.setBackgroundColor(ContextCompat.getColor(context, R.color.faculty_background))
            holder.tvPermmissionLabel?.setTextColor(ContextCompat.getColor(context, R.color.faculty_text))
        } else {
            holder.tvPermmissionLabel?.visibility = View.GONE
        }

        // Example: listMode 8 with isAdminView true always requests options, and listMode 8
        // without it does nothing. Any other mode requests options unless the member's isAdmin
        // equals STATUS.YES.
        holder.itemView.setOnClickListener {
            if ((listMode == 8) && isAdminView) {
                listener.onOptionsRequested(member)
            } else {
                if (listMode != 8) {
                    if (member.permissions?.isAdmin == STATUS.YES.value) {
                        return@setOnClickListener
                    }
                    listener.onOptionsRequested(member)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are built for it.
        val memberView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_info_new, parent, false)
        return MemberViewHolder(memberView)
    }

    /**
     * isFresh true replaces the contents and false appends to them. notifyDataSetChanged then
     * rebinds every visible row, whether or not it changed.
     */
    fun setMembers(list: ArrayList<ChatUser>, isFresh: Boolean) {
        if (isFresh) {
            members.clear()
        }
        members.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Looks up each row view once when the holder is created, so every later bind reuses these
     * references.
     */
    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvParticipantsName: TextView
        var ivUserImage: CircularImageView
        var tvPermmissionLabel: TextView?
        var llOptions: LinearLayout
        var tvDescription: TextView
        var ivReplyStatus: ImageView
        var ivOptions: ImageView

        init {
            tvParticipantsName = itemView.findViewById(R.id.tv_participants_name)
            ivUserImage = itemView.findViewById(R.id.iv_user_image)
            tvPermmissionLabel = itemView.findViewById(R.id.tv_permmission_label)
            llOptions = itemView.findViewById(R.id.ll_options)
            tvDescription = itemView.findViewById(R.id.tv_description)
            ivReplyStatus = itemView.findViewById(R.id.ic_reply_status)
            ivOptions = itemView.findViewById(R.id.ivOptions)
        }
    }
}
