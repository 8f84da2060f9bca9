/*
 * Lists signed-up users with name, join date, mobile number, avatar and a new-user badge, and lets
 * rows be ticked when built as selectable. Selection lives in selectedMap, keyed by user id,
 * alongside each user's isSelected flag. onBindViewHolder reconciles the two, the checkbox
 * listener updates both, and getSelectedUsers reads the map. updateUsers replaces or appends
 * users, while selectUsers pre-seeds the map so matching rows show as checked when next bound.
 */
package e.a.a.x.c.r0.recommend.signup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.deeplink.ImageLoader
import co.classplus.app.data.model.videostore.recommendCourse.RecommendUser
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.github.siyamed.shapeimageview.CircularImageView

class SignupAdapter(private var context: Context, private var selectable: Boolean) : RecyclerView.Adapter<SignupAdapter.SignupViewHolder>() {

    private var users = ArrayList<RecommendUser>()
    /**
     * Maps user id to user. Users with a null id are never added, so getSelectedUsers never
     * returns them.
     */
    var selectedMap = HashMap<Int, RecommendUser>()

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: SignupViewHolder, position: Int) {
        val user = users[position]
        holder.menuIcon.visibility = View.GONE
        holder.name.text = user.name
        holder.date.text = user.joinDate
        holder.number.text = user.mobile

        ImageLoader.loadProfileImage(holder.avatar, user.imageUrl, user.name)

        // The badge shows only when isNew equals the YES status value from AppConstants.
        holder.badge.visibility = if(user.isNew == AppConstants.STATUS.YES.value) View.VISIBLE else View.GONE

        if (selectable) {
            holder.checkBox.visibility = View.VISIBLE
        } else {
            holder.checkBox.visibility = View.GONE
        }
        // A tap anywhere on the row is routed through the checkbox, so row taps and box taps share
        // one path.
        holder.itemView.setOnClickListener { holder.checkBox.performClick() }

        // The old listener is detached before isChecked is set, so a recycled holder does not fire
        // the previous row's listener and change another user's selection.
        holder.checkBox?.setOnCheckedChangeListener(null)
        // A user found in the map is marked selected; this is how ids seeded by selectUsers become
        // checked once their row binds.
        if (selectedMap.containsKey(user.id)) user.isSelected = true
        holder.checkBox?.isChecked = user.isSelected
        holder.checkBox?.setOnCheckedChangeListener { _, isChecked ->
            if (selectable) {
                user.isSelected = isChecked
                if (user.isSelected) {
                    user.id?.let { selectedMap[it] = user }
                } else {
                    selectedMap.remove(user.id)
                }
            }
        }
    }

    /**
     * Pass append false to replace the list, or true to add a further page after the current rows;
     * either way the whole list is redrawn.
     */
    fun updateUsers(append: Boolean, data: ArrayList<RecommendUser>) {
        if (!append) users.clear()
        users.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Only fills the map and does not notify, so rows already on screen reflect it when next
     * bound. A later entry with the same id replaces an earlier one.
     */
    fun selectUsers(selectedItems: ArrayList<RecommendUser>) {
        selectedItems.forEach {
            selectedMap[it.id ?: return@forEach] = it
        }
    }

    /**
     * Resets both the map and every loaded user's isSelected flag, because binding only ever sets
     * the flag to true from the map.
     */
    fun clearSelection() {
        selectedMap.clear()
        users.forEach { it.isSelected = false }
        notifyDataSetChanged()
    }

    /**
     * Returns a fresh list, so callers may change it without affecting the selection; its order
     * follows HashMap iteration, not display order.
     */
    fun getSelectedUsers(): ArrayList<RecommendUser> = ArrayList(selectedMap.values)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_signups, parent, false)
        return SignupViewHolder(view, selectable)
    }

    class SignupViewHolder(itemView: View, var selectable: Boolean) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById(ViewIds.tv_name) as TextView
        val number = itemView.findViewById(ViewIds.tv_number) as TextView
        val date = itemView.findViewById(ViewIds.tv_date) as TextView
        val avatar = itemView.findViewById(ViewIds.imageViewUser) as CircularImageView
        val badge = itemView.findViewById(ViewIds.rl_badge) as ImageView

        val checkBox = itemView.findViewById(ViewIds.cb_select) as CheckBox
        val selectLayout = itemView.findViewById(ViewIds.ll_select) as LinearLayout

        val menuIcon = itemView.findViewById(ViewIds.iv_dots) as ImageView
    }

}
