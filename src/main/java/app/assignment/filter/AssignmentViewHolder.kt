/*
 * Binds one view holder type to either the assignment profile header layout or an assignment row
 * layout. The adapter chooses which bind method to call from the row position. Each bind looks its
 * views up again with findViewById and sets all of their content, so a rebind fully overwrites the
 * old state.
 */
package app.assignment.filter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DateUtils2
import app.deeplink.ImageLoader
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.studentprofile.Assignment.AssignmentModel
import co.iron.psvql.R

class AssignmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bindAssignment(assignment: AssignmentModel) {
        val tvAssignmentName = itemView.findViewById<TextView>(R.id.tvAssignmentName)
        val tvCreatorName = itemView.findViewById<TextView>(R.id.tvCreatorName)
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        val tvStatus = itemView.findViewById<TextView>(R.id.tv_hw_status)

        tvAssignmentName.text = assignment.topic
        // Concatenates the created_by resource text directly with the tutor name and adds no
        // separator.
        tvCreatorName.text =
            ClassplusApplication.context.getString(R.string.created_by) + assignment.tutorName
        // The pattern gives a two-digit day, short month name, four-digit year and a 12-hour time
        // followed by the AM/PM marker.
        tvDate.text = DateUtils2.formatDate(assignment.submissionDate, "dd MMM yyyy, hh:mm aa")
        tvStatus.text = assignment.status
        // Color.parseColor accepts forms such as #RRGGBB or a named color and throws
        // IllegalArgumentException for any other string. The parsed color tints the status label's
        // background drawable.
        ImageLoader.setDrawableColor(tvStatus.background, Color.parseColor(assignment.statusColor))
    }

    fun bindHeader(clickHandler: (Unit) -> Unit, count: Int, filterApplied: Boolean) {
        val tvAssignmentText = itemView.findViewById<TextView>(R.id.tvAssignmentText)
        val ll_filter = itemView.findViewById<RelativeLayout>(R.id.ll_filter)
        val viewDot = itemView.findViewById<ImageView>(R.id.iv_dot)
        // Dot
        if (filterApplied) {
            viewDot.visibility = View.VISIBLE
        } else {
            viewDot.visibility = View.GONE
        }

        val string = ClassplusApplication.context.getString(R.string.assignment_count)
        // The count is substituted into the assignment_count resource string, which is expected to
        // hold one integer placeholder.
        val stringFormatted = String.format(string, count)
        tvAssignmentText.text = stringFormatted
        // The click listener is set again on every bind, so the latest clickHandler replaces the
        // earlier one.
        ll_filter.setOnClickListener { clickHandler.invoke(Unit) }
    }
}
