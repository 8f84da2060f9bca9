/*
 * Binds one homework entry into a RecyclerView row, filling in the topic, the tutor line, the
 * formatted submission date and a status shown in one of two views depending on isSubmitted. For
 * homework that is not yet submitted, the status background is also tinted with the item's color.
 * The whole homeworkItems list is held only to tell whether this row is the last one. A tap on the
 * row hands the bound item to the HomeworkItemListener.
 */
package app.homework.dates

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DateUtils2
import app.deeplink.ImageLoader
import app.homework.list.HomeworkAdapter
import app.store.util.toVisibility
import app.ui.binding.HomeworkDateBinding
import co.classplus.app.data.model.homework.HomeworkDateItem
import co.iron.psvql.R

class HomeworkDateViewHolder(
    private val binding: HomeworkDateBinding,
    private val homeworkClickedListener: HomeworkAdapter.HomeworkItemListener,
    private val homeworkItems: ArrayList<HomeworkDateItem>,
    private val isSubmitted: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(homeworkItem: HomeworkDateItem) {
        binding.topic.text = homeworkItem.topic
        // Exactly one of the two status views is visible: status for pending homework,
        // submittedStatus for submitted homework.
        binding.status.visibility = (!isSubmitted).toVisibility()
        binding.submittedStatus.visibility = isSubmitted.toVisibility()
        if (isSubmitted)
            binding.submittedStatus.text = homeworkItem.status
        else {
            binding.status.text = homeworkItem.status
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // pending item must carry a color such as #RRGGBB in statusColor.
            ImageLoader.tintDrawable(binding.status.background, Color.parseColor(homeworkItem.statusColor))
        }
        binding.tutorName.text =
            itemView.context.getString(R.string.by_person, homeworkItem.tutorName)
        binding.submissionDate.text = DateUtils2.formatDate(homeworkItem.submissionDate, "dd MMM yyyy, hh:mm aa")
        // The footer divider is shown only for the last item in the list
        binding.footer.divider.visibility =
            (this@HomeworkDateViewHolder.absoluteAdapterPosition == homeworkItems.size - 1).toVisibility()
        // The listener is replaced on every bind, so a recycled row always reports the item it
        // currently shows.
        itemView.setOnClickListener(onItemClicked(homeworkItem))
    }

    private fun onItemClicked(homeworkItem: HomeworkDateItem): View.OnClickListener =
        View.OnClickListener { homeworkClickedListener.onHomeworkClicked(homeworkItem) }

}
