/*
 * Renders CoursesModel items as rows showing a thumbnail, title, creator line, full price, sale
 * price and discount percentage. onBindViewHolder passes the course at a position to
 * CourseViewHolder.bind, which fills the inflated row. addCourses appends to the backing list and
 * setCourses replaces it, and both call notifyDataSetChanged so every visible row is rebound.
 */
package app.coupon.selectedcourses

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import co.classplus.app.ui.tutor.couponManagement.couponModels.CoursesModel
import co.iron.psvql.R
import com.github.siyamed.shapeimageview.RoundedImageView

class CourseSelectedAdapter(context: Context) : RecyclerView.Adapter<CourseSelectedAdapter.CourseViewHolder>() {

    private var courses = ArrayList<CoursesModel>()
    /**
     * Must be non-null whenever bind runs, because both price lines dereference it with !!.
     */
    var context: Context? = context

    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * discount is treated as an amount in price units: the sale price is price minus discount,
         * and the percentage is derived from both.
         */
        @SuppressLint("SetTextI18n")
        fun bind(courseDetails: CoursesModel) {
            val thumbImage = itemView.findViewById<RoundedImageView>(R.id.img_Thumbnail)
            val title = itemView.findViewById<TextView>(R.id.heading)
            val subtitle = itemView.findViewById<TextView>(R.id.tv_subheading)
            val disc_price_text = itemView.findViewById<TextView>(R.id.tv_disc_price_text)
            val striked_price_text = itemView.findViewById<TextView>(R.id.tv_striked_price_text)
            val off_price_text = itemView.findViewById<TextView >(R.id.tv_off_percent_text)
            title.text = courseDetails.title
            subtitle.text =
                context?.getString(R.string.created_by) + courseDetails.createdBy?.name
            val price = context!!.getString(R.string.rupee_symbol) +
                    " " + String.format("%.0f", courseDetails.price) +
                    "/-"
            striked_price_text.text = price

            // Check if the discount is 0
            if (courseDetails.discount == 0.0f) {

                val discPrice = courseDetails.price
                // Hide the off percentage and clear the strike-through if there is no discount
                off_price_text.visibility = View.GONE
                // The flag is OR-ed in and then masked out on the next line, so the full price
                // ends up drawn without a strike. Clearing it matters because a reused row may
                // still carry the flag from a discounted course.
                striked_price_text.paintFlags = striked_price_text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                striked_price_text.paintFlags = striked_price_text.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            } else {
                // Show the struck-through price and off percentage if there is a discount
                striked_price_text.visibility = View.VISIBLE
                off_price_text.visibility = View.VISIBLE

                striked_price_text.paintFlags = striked_price_text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                val discPrice = courseDetails.price
                val disc = courseDetails.discount
            }
            // Runs for both branches. Example: price 1000.0 and discount 200.0 give 800, displayed
            // as the rupee_symbol string, a space and 800/-. With discount 0 the result equals the
            // full price.
            val price1 =
                String.format("%.0f", courseDetails.price - courseDetails.discount)
            val disc_price1 = context!!.getString(R.string.rupee_symbol) + " " + price1 + "/-"
            disc_price_text.text = disc_price1
            // Example: 200 / 1000 * 100 = 20.0, shown as 20.0% OFF. Float division by a zero price
            // gives NaN or infinity rather than an exception.
            val discPercentage =
                courseDetails.discount / courseDetails.price * 100
            off_price_text.text = "${String.format("%.1f", discPercentage)}% OFF"
            val defaultImage =
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_default_placeholder_course)
            ImageLoader.loadRoundedImage(thumbImage,courseDetails.thumbnail,defaultImage)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.coupon_course_selected_item,
            parent,
            false
        )
        return CourseViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val selectedCourse = courses[position]
        holder.bind(selectedCourse)
    }

    override fun getItemCount(): Int {
        return courses.size
    }

    fun addCourses(addCourses: ArrayList<CoursesModel>?) {
        addCourses?.let {
            courses.addAll(addCourses)
            notifyDataSetChanged()
        }
    }
    // Method to set the course list
    fun setCourses(courseList: ArrayList<CoursesModel>?) {
        // Keeps the caller's list object itself, so later addCourses calls append into that same
        // list. A null argument leaves both the list and the rows untouched.
        courseList?.let {
            courses = it
            notifyDataSetChanged()
        }
    }
}
