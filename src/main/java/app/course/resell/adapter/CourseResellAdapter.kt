/*
 * Shows resell permissions, and each row has a label, a description and a switch whose state comes
 * from the model's status. When canEdit is 1, toggling a switch writes 1 or 0 into the model.
 * Otherwise the switch is set back to the model's status and the CourseResellListener is told. The
 * same ArrayList instance is refilled by replacePermissions and returned by getPermissions, so
 * edits made through the switches show up there.
 */
package app.course.resell.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.data.model.videostore.overview.ResellPermissionModel
import co.iron.psvql.R

class CourseResellAdapter(
    private var context: Context,
    private var permissionList: ArrayList<ResellPermissionModel>,
    private var courseResellListener: CourseResellListener,
    private var canEdit: Int = 0,
    private var inflater: LayoutInflater = LayoutInflater.from(context)
) :
    RecyclerView.Adapter<CourseResellAdapter.PermissionHolder>() {

    /**
     * Clears and refills the held list in place instead of replacing the reference, so a list
     * returned earlier by getPermissions sees the new items.
     */
    fun replacePermissions(permission: ArrayList<ResellPermissionModel>) {
        permissionList.clear()
        permissionList.addAll(permission)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return permissionList.size
    }

    override fun onBindViewHolder(holder: PermissionHolder, position: Int) {
        val model = permissionList[position]
        holder.nameView.text = model.getLabel()
        holder.descriptionView.text = model.getDescription()
        // Removes the listener left from the row this holder showed last, so that setting
        // isChecked below does not fire it against the old model.
        holder.switchView.setOnCheckedChangeListener(null)
        setCheckStatus(holder, model.getStatus())

        holder.switchView.setOnCheckedChangeListener { _, isChecked ->
            if (canEdit == 1) {
                if (isChecked) {
                    model.setStatus(1)
                } else {
                    model.setStatus(0)
                }
                setCheckStatus(holder, model.getStatus())
            } else {
                setCheckStatus(holder, model.getStatus())
                courseResellListener.onPermissionSwitchClicked(model)
            }
        }
    }

    fun getPermissions(): ArrayList<ResellPermissionModel> {
        return permissionList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionHolder {
        val itemView = inflater.inflate(R.layout.item_course_resell_permission, parent, false)
        return PermissionHolder(itemView)
    }

    /**
     * A status of -1, or any value other than 0 or 1 (such as 2), hides the switch with INVISIBLE,
     * which keeps its space in the row. A status of 0 shows it unchecked and 1 shows it checked.
     */
    fun setCheckStatus(holder: PermissionHolder, status: Int) {
        when (status) {
            -1 -> {
                holder.switchView.visibility = View.INVISIBLE
            }
            0 -> {
                holder.switchView.visibility = View.VISIBLE
                holder.switchView.isChecked = false
            }
            1 -> {
                holder.switchView.visibility = View.VISIBLE
                holder.switchView.isChecked = true
            }
            else -> {
                holder.switchView.visibility = View.INVISIBLE
            }
        }
    }

    inner class PermissionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_permission_name)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_permission_description)
        val switchView: Switch = itemView.findViewById(R.id.permission_switch)
    }

    interface CourseResellListener {
        fun onPermissionSwitchClicked(permission: ResellPermissionModel)
    }
}
