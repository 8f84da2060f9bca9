/*
 * Renders the fields of one profile section as rows and routes each row's taps to SectionListener.
 * onBindViewHolder resets the recycled holder and fills in the title, value and footer, then takes
 * one of two paths. Parent rows of section 2 get an avatar, call, chat and more-info actions, plus
 * empty-slot handling. Every other row gets a list icon and type-specific email, mobile, upload or
 * student controls. Email, call and parent actions first log an event through AnalyticsTracker2
 * and then call the listener. The constructor flags and sectionFooter are fixed for each adapter,
 * and the holder reads subSections and parentPosition from it.
 */
package app.studentinfo

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.studentprofile.info.InfoItemModel
import co.classplus.app.data.model.studentprofile.info.SectionFooterData
import co.classplus.app.utils.AppConstants.USER_INFO
import co.classplus.app.utils.AppConstants.USER_INFO.DOCUMENT_UPLOAD
import co.classplus.app.utils.AppConstants.USER_INFO.EMAIL
import co.classplus.app.utils.AppConstants.USER_INFO.MOBILE
import co.classplus.app.utils.AppConstants.USER_INFO.PARENT
import co.classplus.app.utils.AppConstants.USER_INFO.STUDENT
import co.iron.psvql.R

import com.github.siyamed.shapeimageview.CircularImageView

import app.deeplink.DateUtils2
import app.deeplink.ImageLoader
import app.store.util.isYesStatus
import app.analytics.AnalyticsTracker2

import java.io.File

/**
 * hideEmpty decides whether an empty second parent slot offers "add parent" or is hidden. Together
 * with canEdit and studentView, it also decides whether section 1 shows the mail, call and SMS
 * icons. parentPosition is the outer section index passed with upload requests.
 */
class SubSectionAdapter(
    private val canEdit: Boolean,
    private val hideEmpty: Boolean,
    private val studentView: Boolean,
    private val sectionId: Int,
    private val parentPosition: Int,
    private val subSections: ArrayList<InfoItemModel>,
    private val listener: SectionListener,
    private val sectionFooter: SectionFooterData?
) : RecyclerView.Adapter<SubSectionAdapter.SubSectionViewHolder>() {

    /**
     * Declared inner so its upload handler can reach the adapter's listener, parentPosition and
     * subSections.
     */
    inner class SubSectionViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        val mainLayout = root.findViewById<LinearLayoutCompat>(R.id.llMain)
        val titleText = root.findViewById<AppCompatTextView>(R.id.title)
        val valueInput = root.findViewById<AppCompatEditText>(R.id.value)
        val dataLayout = root.findViewById<LinearLayout>(R.id.ll_data)
        val messageText = root.findViewById<TextView>(R.id.tv_message)
        val addParentLayout = root.findViewById<LinearLayout>(R.id.ll_add_parent)

        val listIcon = root.findViewById<AppCompatImageView>(R.id.list_icon)
        val userIcon = root.findViewById<CircularImageView>(R.id.user_icon)
        val actionsLayout = root.findViewById<LinearLayoutCompat>(R.id.llActions)
        val mailIcon = root.findViewById<AppCompatImageView>(R.id.iv_mail)
        val callIcon = root.findViewById<AppCompatImageView>(R.id.iv_call)
        val smsIcon = root.findViewById<AppCompatImageView>(R.id.iv_sms)
        val moreIcon = root.findViewById<AppCompatImageView>(R.id.iv_more)
        val uploadButton = root.findViewById<AppCompatButton>(R.id.documentUploadButton)

        val inputLayout: LinearLayoutCompat = root.findViewById(R.id.inputLayout)
        val footerText = root.findViewById<TextView>(R.id.sectionFooter)

        init {
            // Set once per holder rather than on each bind, so the handler looks up the item by
            // adapterPosition at tap time instead of capturing one.
            uploadButton.setOnClickListener { view: View ->
                onUploadClicked(
                    view
                )
            }
        }

        private fun onUploadClicked(view: View) {
            listener.onDocumentUpload(parentPosition, subSections[adapterPosition])
        }

        /**
         * Hides both controls, then shows exactly one: the upload button for DOCUMENT_UPLOAD rows,
         * or the actions layout for any other type, including null.
         */
        fun setActionsForType(type: String?) {
            actionsLayout.visibility = View.GONE
            uploadButton.visibility = View.GONE
            if (type == DOCUMENT_UPLOAD.value) uploadButton.visibility =
                View.VISIBLE else actionsLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Forwards only the item id, and only when isValueEditable passes isYesStatus; otherwise the
     * tap does nothing.
     */
    private fun onIdEditClicked(item: InfoItemModel, view: View) {
        if (item.isValueEditable.isYesStatus()) {
            listener.onInfoItemSelected(item.id)
        }
    }

    /**
     * Uses the same editable check as onIdEditClicked, but a refused tap shows a short
     * faculty_access_error toast instead of doing nothing.
     */
    private fun onFacultyRestrictedClick(item: InfoItemModel, view: View) {
        if (item.isValueEditable.isYesStatus())
            listener.onAddParent()
        else
            Toast.makeText(
                view.context,
                view.context.getString(R.string.faculty_access_error),
                Toast.LENGTH_SHORT
            ).show()
    }

    /**
     * Row taps in the general layout reach the listener only for STUDENT-type items; other types
     * ignore them.
     */
    private fun onStudentItemClicked(item: InfoItemModel, view: View) {
        if (item.type == USER_INFO.STUDENT.value)
            listener.onInfoItemSelected(item.id)
    }

    /**
     * Logs "Profile Email Clicked", adding subSectionId when item.sectionId is not -1 and type
     * when it is non-empty, then passes the item's own type and value on. The mail icon gets this
     * handler only for rows whose type equals EMAIL.value, which the non-null assertion relies on.
     */
    private fun onEmailClicked(item: InfoItemModel, holder: SubSectionViewHolder, view: View) {
        val map = java.util.HashMap<String, Any>()
        map["ACTION"] = "Profile Email Clicked"
        if (item.sectionId != -1) {
            map["subSectionId"] = item.sectionId
        }
        if (!TextUtils.isEmpty(item.type)) {
            map["type"] = item.type.toString()
        }
        AnalyticsTracker2.trackEvent(holder.itemView.context, map, -1)
        listener.onContactAction(item.type!!, item.value)
    }

    /**
     * Bound to the call icon of MOBILE rows; it sends no analytics event.
     */
    private fun onMobileClicked(item: InfoItemModel, view: View) {
        listener.onContactAction(USER_INFO.MOBILE.value, item.value)
    }

    /**
     * Bound to the SMS icon of MOBILE rows: it logs "Profile Call Clicked" and then requests the
     * SMS contact action.
     */
    private fun onCallClicked(item: InfoItemModel, holder: SubSectionViewHolder, view: View) {
        val map = java.util.HashMap<String, Any>()
        map["ACTION"] = "Profile Call Clicked"
        if (item.sectionId != -1) {
            map["subSectionId"] = item.sectionId
        }
        if (!TextUtils.isEmpty(item.type)) {
            map["type"] = item.type.toString()
        }
        AnalyticsTracker2.trackEvent(holder.itemView.context, map, -1)
        listener.onContactAction(USER_INFO.SMS.value, item.value)
    }

    /**
     * The parent call icon logs its event and then requests the MOBILE contact action with the
     * parent's value.
     */
    private fun onParentCallClicked(item: InfoItemModel, holder: SubSectionViewHolder, view: View) {
        val map = java.util.HashMap<String, Any>()
        map["ACTION"] = "Parent Call Clicked"
        if (item.sectionId != -1) {
            map["subSectionId"] = item.sectionId
        }
        if (!TextUtils.isEmpty(item.type)) {
            map["type"] = item.type.toString()
        }
        AnalyticsTracker2.trackEvent(holder.itemView.context, map, -1)
        listener.onContactAction(USER_INFO.MOBILE.value, item.value)
    }

    /**
     * Passes the whole item, rather than its value, to openParentChat.
     */
    private fun onParentChatClicked(item: InfoItemModel, holder: SubSectionViewHolder, view: View) {
        val map = java.util.HashMap<String, Any>()
        map["ACTION"] = "Parent Chat Clicked"
        if (item.sectionId != -1) {
            map["subSectionId"] = item.sectionId
        }
        if (!TextUtils.isEmpty(item.type)) {
            map["type"] = item.type.toString()
        }
        AnalyticsTracker2.trackEvent(holder.itemView.context, map, -1)
        listener.openParentChat(item)
    }

    private fun onParentMoreInfoClicked(
        item: InfoItemModel,
        holder: SubSectionViewHolder,
        view: View
    ) {
        val map = java.util.HashMap<String, Any>()
        map["ACTION"] = "Parent More Info Clicked"
        if (item.sectionId != -1) {
            map["subSectionId"] = item.sectionId
        }
        if (!TextUtils.isEmpty(item.type)) {
            map["type"] = item.type.toString()
        }
        AnalyticsTracker2.trackEvent(holder.itemView.context, map, -1)
        listener.showParentDetails(item)
    }

    /**
     * Every row, parent or not, uses item_info_field; viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubSectionViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_info_field, parent, false)
        return SubSectionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subSections.size
    }

    /**
     * Holders are recycled, so every bind first resets row visibility and the mail icon, then sets
     * each view it uses; the later branches rely on that starting state.
     */
    override fun onBindViewHolder(holder: SubSectionViewHolder, position: Int) {
        val item = subSections[position]
        holder.itemView.visibility = View.VISIBLE
        holder.mailIcon.visibility = View.GONE
        holder.titleText.text = item.subSectionName
        // The value field is disabled, so it only displays text.
        holder.valueInput.isEnabled = false
        // TextUtils.isEmpty treats null and "" alike: both get the dashed placeholder, in its own
        // colour, instead of the value.
        if (!TextUtils.isEmpty(item.value)) {
            holder.valueInput.setText(item.value)
            holder.valueInput.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder.valueInput.setText("_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _")
            holder.valueInput.setTextColor(Color.parseColor("#E5E5E5"))
        }
        holder.setActionsForType(item.type)
        // DOCUMENT_UPLOAD rows show the upload button in place of the value field.
        if (item.type == USER_INFO.DOCUMENT_UPLOAD.value) {
            holder.valueInput.visibility = View.GONE
        } else {
            holder.valueInput.visibility = View.VISIBLE
        }

        // Only the last row shows the footer. Other rows hide footerText.
        if (position == itemCount - 1) {
            // For example, with three rows only position 2 reaches here. parseColor throws
            // IllegalArgumentException for a string it cannot parse, so textColor and
            // backgroundColor must be valid colour strings.
            if (sectionFooter != null) {
                holder.footerText.visibility = View.VISIBLE
                holder.footerText.text = (sectionFooter.text)
                holder.footerText.setTextColor(Color.parseColor(sectionFooter.textColor))
                holder.footerText.setBackgroundColor(Color.parseColor(sectionFooter.backgroundColor))
            } else {
                holder.footerText.visibility = View.GONE
            }
        } else {
            holder.footerText.visibility = View.GONE
        }

        // Parent rows of section 2 get their own layout and actions
        if (sectionId == 2 && item.type == PARENT.value) {
            holder.moreIcon.visibility = View.VISIBLE
            // Call and SMS appear only for a non-empty, editable parent. Otherwise all three icons
            // are hidden, including the moreIcon shown just above, though its click handler is
            // still attached below.
            if (!TextUtils.isEmpty(item.value) && item.isValueEditable.isYesStatus()) {
                holder.callIcon.visibility = View.VISIBLE
                holder.callIcon.setOnClickListener { view ->
                    onParentCallClicked(
                        item,
                        holder,
                        view
                    )
                }
                holder.smsIcon.visibility = View.VISIBLE
                holder.smsIcon.setOnClickListener { view ->
                    onParentChatClicked(
                        item,
                        holder,
                        view
                    )
                }
            } else {
                holder.callIcon.visibility = View.GONE
                holder.smsIcon.visibility = View.GONE
                holder.moreIcon.visibility = View.GONE
            }
            holder.moreIcon.setOnClickListener { view ->
                onParentMoreInfoClicked(
                    item,
                    holder,
                    view
                )
            }
            // Parent rows use a 16f title over a 14f value; the general branch swaps these sizes.
            holder.titleText.textSize = 16f
            holder.titleText.setTextColor(Color.parseColor("#D9000000"))
            holder.valueInput.textSize = 14f
            holder.valueInput.setTextColor(Color.parseColor("#90000000"))
            holder.listIcon.visibility = View.GONE
            holder.userIcon.visibility = View.VISIBLE
            holder.userIcon.setOnClickListener { v: View ->
                onIdEditClicked(
                    item,
                    v
                )
            }
            // The avatar uses iconUrl, with initials taken from subSectionName.
            ImageLoader.loadImageWithInitials(holder.userIcon, item.iconUrl, item.subSectionName)
            when (position) {
                0 -> {
                    // A filled first slot shows the parent data. An empty one shows the message
                    // view instead, with the no_parents_added text set only when hideEmpty is
                    // false.
                    if (!TextUtils.isEmpty(item.value)) {
                        holder.dataLayout.visibility = View.VISIBLE
                        holder.messageText.visibility = View.GONE
                        holder.addParentLayout.visibility = View.GONE
                    } else {
                        holder.dataLayout.visibility = View.GONE
                        holder.addParentLayout.visibility = View.GONE
                        holder.messageText.visibility = View.VISIBLE
                        if (!hideEmpty) {
                            holder.messageText.text =
                                ClassplusApplication.appContext.getString(R.string.no_parents_added)
                        }
                    }
                }

                1 -> {
                    if (!TextUtils.isEmpty(item.value)) {
                        holder.dataLayout.visibility = View.VISIBLE
                        holder.messageText.visibility = View.GONE
                        holder.addParentLayout.visibility = View.GONE
                    } else {
                        // An empty second parent slot either offers "add parent" or hides the
                        // whole row. Each bind starts by setting itemView back to VISIBLE.
                        if (hideEmpty) {
                            holder.dataLayout.visibility = View.GONE
                            holder.messageText.visibility = View.GONE
                            holder.addParentLayout.visibility = View.VISIBLE
                        } else {
                            holder.itemView.visibility = View.GONE
                        }
                    }
                }
            }
            // Add-parent taps go through the editable check, so a non-editable item gets the toast
            // instead of onAddParent.
            holder.addParentLayout.setOnClickListener { v: View ->
                onFacultyRestrictedClick(
                    item,
                    v
                )
            }
        } else {
            // Any row that is not a PARENT item in section 2 takes this general layout.
            holder.moreIcon.visibility = View.GONE
            holder.titleText.textSize = 14f
            holder.titleText.setTextColor(Color.parseColor("#90000000"))
            holder.valueInput.textSize = 16f

            holder.itemView.setOnClickListener { v: View ->
                onStudentItemClicked(
                    item,
                    v
                )
            }
            holder.listIcon.visibility = View.VISIBLE
            holder.callIcon.visibility = View.GONE
            holder.smsIcon.visibility = View.GONE
            holder.userIcon.visibility = View.GONE
            // With no icon URL the list icon becomes INVISIBLE rather than GONE, so it still takes
            // up its space in the layout.
            if (DateUtils2.isTextNotEmpty(item.iconUrl)) {
                holder.listIcon.visibility = View.VISIBLE
                ImageLoader.loadImage(
                    holder.listIcon,
                    item.iconUrl,
                    ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.ic_user
                    )
                )
            } else {
                holder.listIcon.visibility = View.INVISIBLE
            }
            if (item.type == EMAIL.value) {
                // && binds tighter than ||, so mail is hidden only in section 1, and only when
                // studentView is set or hideEmpty is set without canEdit. For example, sectionId 1
                // with studentView false, hideEmpty true and canEdit false hides it; the same with
                // canEdit true shows it.
                if (sectionId == 1 && (studentView || hideEmpty && !canEdit)) holder.mailIcon.visibility =
                    View.GONE else holder.mailIcon.visibility = View.VISIBLE
                holder.mailIcon.setOnClickListener { v: View ->
                    onEmailClicked(
                        item,
                        holder,
                        v
                    )
                }
            } else if (item.type == MOBILE.value) {
                // The same section 1 rule as for email, applied to the call and SMS icons
                // together.
                if (sectionId == 1 && (studentView || hideEmpty && !canEdit)) {
                    holder.callIcon.visibility = View.GONE
                    holder.smsIcon.visibility = View.GONE
                } else {
                    holder.callIcon.visibility = View.VISIBLE
                    holder.callIcon.setOnClickListener { view -> onMobileClicked(item, view) }
                    holder.smsIcon.visibility = View.VISIBLE
                    holder.smsIcon.setOnClickListener { view -> onCallClicked(item, holder, view) }
                }
            } else if (item.type == DOCUMENT_UPLOAD.value) {
                // A valid URL or an existing local file path labels the button view_file; anything
                // else gets upload_file. A null value is checked as the path "null". The button is
                // shown either way.
                if (URLUtil.isValidUrl(item.value) || File(item.value.toString()).exists()) {
                    holder.uploadButton.text =
                        ClassplusApplication.appContext.getString(R.string.view_file)
                    holder.uploadButton.visibility = View.VISIBLE
                } else {
                    holder.uploadButton.text =
                        ClassplusApplication.appContext.getString(R.string.upload_file)
                    holder.uploadButton.visibility = View.VISIBLE
                }
            } else if (item.type == STUDENT.value) {
                // Student rows swap the list icon for the avatar, with initials taken from
                // item.value rather than subSectionName.
                holder.listIcon.visibility = View.GONE
                holder.userIcon.visibility = View.VISIBLE
                ImageLoader.loadImageWithInitials(
                    holder.userIcon,
                    item.iconUrl,
                    item.value
                )
            }
        }
    }
}
