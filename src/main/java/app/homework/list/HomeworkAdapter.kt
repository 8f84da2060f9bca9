/*
 * Lists a batch's homework, with month title rows mixed in, in one flat RecyclerView. Items
 * flagged isHeader become plain inflated rows whose text is set to the formatted sortedBy date.
 * Every other item gets a HomeworkDateViewHolder, which receives the listener, the shared items
 * list and the flag !isTutor. Pages are appended with addHomeworks, which announces only the
 * inserted range. clearHomeworks empties the list before a reload.
 */
package app.homework.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DateUtils2
import app.homework.dates.HomeworkDateViewHolder
import app.ui.binding.HomeworkDateBinding
import co.classplus.app.data.model.homework.HomeworkDateItem
import co.iron.psvql.R

/**
 * A batch's homework under the titles of their months. A tutor's rows show each homework's status
 * on its colour, a student's the status of the student's submission.
 */
class HomeworkAdapter(
    private val listener: HomeworkItemListener,
    private val isTutor: Boolean,
    private val items: ArrayList<HomeworkDateItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface HomeworkItemListener {
        fun onHomeworkClicked(homeworkItem: HomeworkDateItem?)
    }

    fun addHomeworks(list: ArrayList<HomeworkDateItem>) {
        // The old size is where the new range starts: with 20 items, adding 5 announces positions
        // 20 to 24.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clearHomeworks() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns null when the list is empty, for example after clearHomeworks.
     */
    fun getLastItem(): HomeworkDateItem? = items.lastOrNull()

    override fun getItemViewType(position: Int) = if (items[position].isHeader) TYPE_MONTH else TYPE_HOMEWORK

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_MONTH) {
            // The root of item_homework_month must be a TextView, because onBindViewHolder casts
            // itemView to one.
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_homework_month, parent, false)) {}
        } else {
            HomeworkDateViewHolder(HomeworkDateBinding.inflate(inflater, parent, false), listener, items, !isTutor)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is HomeworkDateViewHolder) {
            holder.bind(item)
        } else {
            (holder.itemView as TextView).text = DateUtils2.formatDate(item.sortedBy, "MMM yyyy")
        }
    }

    override fun getItemCount() = items.size

    private companion object {
        const val TYPE_MONTH = 0
        const val TYPE_HOMEWORK = 1
    }
}
