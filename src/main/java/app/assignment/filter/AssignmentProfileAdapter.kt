/*
 * Shows a student's assignments in a RecyclerView, with a header row at adapter position 0 and one
 * row per assignment after it, so every list index is the adapter position minus one. The header
 * shows the assignment count and a dot while a filter is on, and tapping its filter area calls
 * clickHandler. Tapping an assignment row passes that assignment to listener and sends an
 * analytics event. setAssignments and clearAssignments replace the backing list and redraw
 * everything.
 */
package app.assignment.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.studentprofile.Assignment.AssignmentModel
import co.iron.psvql.R
import app.analytics.AnalyticsTracker2
import android.content.Context

class AssignmentProfileAdapter(private val clickHandler: (Unit) -> Unit) :
    RecyclerView.Adapter<AssignmentViewHolder>() {

    var listener: AssignmentListener? = null
    val assignments: ArrayList<AssignmentModel> = ArrayList(0)

    /**
     * Setting this rebinds only the header row, so the filter dot follows the flag without
     * redrawing the assignment rows.
     */
    var filterApplied: Boolean = false
        set(value) {
            field = value
            notifyItemChanged(0)
        }
    private fun onItemClicked(position: Int, holder: AssignmentViewHolder, view: View) {
        // Subtracts one because the header takes position 0. The position is the one captured when
        // the row was bound.
        listener?.onAssignmentSelected(assignments[position - 1])
        trackEvent(holder.itemView.context, "Profile_Assignment_Click")
    }
    /**
     * The extra slot is the header, so an empty list still shows a header with a count of 0.
     */
    override fun getItemCount(): Int = assignments.size + 1

    fun trackEvent(context: Context, event: String) {
        val eventMap = hashMapOf<String, Any>("ACTION" to event)
        AnalyticsTracker2.trackEvent(context, eventMap, -1)
    }

    override fun onBindViewHolder(holder: AssignmentViewHolder, position: Int) {
        if (position == 0) {
            holder.bindHeader(clickHandler, assignments.size, filterApplied)
        } else {
            val assignment = assignments[position - 1]
            holder.bindAssignment(assignment)
            holder.itemView.setOnClickListener { onItemClicked(position, holder, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentViewHolder {
        val layoutId = when (viewType) {
            0 -> R.layout.fragment_assignment_profile_header
            else -> R.layout.layout_student_profile_assignment_item
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return AssignmentViewHolder(view)
    }

    /**
     * Each position is its own view type: 0 gets the header layout in onCreateViewHolder and every
     * other value gets the item layout. As a result, holders are pooled per position and are not
     * shared between assignment rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun clearAssignments() {
        assignments.clear()
        notifyDataSetChanged()
    }
    /**
     * Copies the items into the adapter's own list, so later changes to newList do not show until
     * this is called again.
     */
    fun setAssignments(newList: ArrayList<AssignmentModel>) {
        assignments.clear()
        assignments.addAll(newList)
        notifyDataSetChanged()
    }


    interface AssignmentListener {
        fun onAssignmentSelected(assignment: AssignmentModel)
    }
}
