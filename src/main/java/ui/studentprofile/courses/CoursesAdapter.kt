/*
 * Binds a list of CourseModel to item_profile_course rows showing each course's name. Taps on a
 * row and on its options icon go to the CourseClickListener, together with the course bound to
 * that row.
 */
package ui.studentprofile.courses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.studentprofile.course.CourseModel
import co.iron.psvql.R

/** The profile's courses: each opens the course, its menu offers the purchase receipt. */
class CoursesAdapter(
    private val context: Context,
    private val courses: ArrayList<CourseModel>,
    private val listener: CourseClickListener
) : RecyclerView.Adapter<CoursesAdapter.Holder>() {

    interface CourseClickListener {
        fun onCourseClick(course: CourseModel)
        fun onCourseDownloadReceiptClick(course: CourseModel)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_course_name)
        val options: ImageView = view.findViewById(R.id.iv_course_options)
    }

    /**
     * Empties and refills the very list passed to the constructor, so the caller's list changes
     * too. Null leaves the list empty, and notifyDataSetChanged rebinds every row.
     */
    fun updateCourses(list: ArrayList<CourseModel>?) {
        courses.clear()
        list?.let { courses.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_profile_course, parent, false))

    override fun getItemCount() = courses.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val course = courses[position]
        holder.name.text = course.name
        // Both listeners are set again on each bind, so a recycled row reports the course it now
        // shows.
        holder.itemView.setOnClickListener { listener.onCourseClick(course) }
        holder.options.setOnClickListener { listener.onCourseDownloadReceiptClick(course) }
    }
}
