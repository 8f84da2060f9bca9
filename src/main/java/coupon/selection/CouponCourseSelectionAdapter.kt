/*
 * Shows courses in a RecyclerView so the user can pick the ones a coupon covers, keeping each
 * course's checked state in a map keyed by course id. Binding fills in the price, discount,
 * purchase status and tag for each row. When minimumPrice is set, a row whose payable price is
 * below it is disabled and its checkbox hidden. Checkbox clicks go through the companion helpers,
 * which update the map and selectedCount and then tell the listener. minimumPrice and selectable
 * are read during binding, so set them before the list is refreshed.
 */
package coupon.selection

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import co.classplus.app.data.model.videostore.course.CourseBaseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import java.text.SimpleDateFormat
import java.util.Locale

class CouponCourseSelectionAdapter (
    context: Context,
    courseList: ArrayList<CourseBaseModel>,
    private val listener: CourseSelectionListener
) : RecyclerView.Adapter<CouponCourseSelectionAdapter.CourseViewHolder>() {

    private var context: Context? = context
    var courseList: ArrayList<CourseBaseModel>? = courseList
    /**
     * Maps course id to its checked state. A course with no entry binds as unchecked. setCourses
     * does not clear this map, so states carry over to a new list that reuses the same ids.
     */
    val selectionMap = HashMap<Int, Boolean>()
    private var inflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * Changed only by checkbox clicks; selectAll and deselectAll leave it as it is.
     */
    var selectedCount = 0
    /**
     * Set by selectAll and cleared by deselectAll and setCourses. While it is true, addCourses
     * marks appended courses as checked.
     */
    var allSelected = false
        private set
    /**
     * A null value turns off the eligibility check, so every row stays enabled unless a holder was
     * disabled earlier.
     */
    var minimumPrice: Float? = null
    var selectable : Boolean = false
    /**
     * Shared by all binds: each bind writes it when minimumPrice is set and reads it at the end to
     * decide whether the checkbox shows. When minimumPrice is null it keeps the last value
     * written.
     */
    private var priceEligible = true

    override fun getItemCount(): Int {
        // Throws if courseList is null.
        return courseList!!.size
    }

    /**
     * A null argument leaves the list and display unchanged but still clears allSelected.
     */
    fun setCourses(courses: ArrayList<CourseBaseModel>?) {
        allSelected = false
        if (courses != null) {
            courseList = courses;
            notifyDataSetChanged()
        }
    }

    fun addCourses(courses: ArrayList<CourseBaseModel>?) {

        if (courses != null) {
            // Appends to the same list object passed in earlier; nothing is appended when
            // courseList is null.
            courseList.run {
                this?.addAll(courses)
            }
            if(allSelected) {
                courses.forEach(fun(course : CourseBaseModel) {
                    selectionMap[course.id] = true
                })
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Marks every current course as checked in the map and rebinds all rows.
     */
    fun selectAll() {
        allSelected = true
        if(courseList != null) {
            courseList!!.forEach(fun(course : CourseBaseModel) {
                selectionMap[course.id] = true
            })
        }
        notifyDataSetChanged()
    }

    /**
     * Marks every current course as unchecked, keeping entries rather than removing them.
     */
    fun deselectAll() {
        allSelected = false
        if(courseList != null) {
            courseList!!.forEach(fun(course : CourseBaseModel) {
                selectionMap[course.id] = false
            })
        }
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n", "Range")
    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val context = context
        val course = courseList!![position]

        ImageLoader.load(holder.thumbnail, course.thumbnail,
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_default_placeholder_course))

        if(selectionMap.containsKey(course.id)) {
            // A holder is reused, so the checked state is set explicitly in both branches.
            holder.checkBox.isChecked = selectionMap[course.id] ?: false
        }
        else {
            holder.checkBox.isChecked = false
        }
        // The listener is replaced on every bind, so a click always refers to the course currently
        // bound to this holder.
        holder.checkBox.setOnClickListener { v ->
            onCheckboxChanged(holder, this, course, v)
        }

        // Resets optional sections to hidden before the branches below turn some of them back on.
        holder.freeContentLayout.visibility = View.GONE
        holder.priceDetailsLayout.visibility = View.GONE
        holder.purchasedLabel.visibility = View.GONE
        holder.courseEndCautionLayout.visibility = View.GONE
        holder.priceFromWeb.visibility = View.GONE
        holder.leftLabelLayout.visibility = View.GONE

        if (course.faded == 1) {
            holder.itemView.alpha = 0.6f
        } else {
            holder.itemView.alpha = 1f
        }
        holder.title.text = course.name
        // The description is set only when it is non-empty, and otherwise the text is cleared
        // because the holder is reused.
        if (course.courseDescription != null && !TextUtils.isEmpty(course.courseDescription)) {
            holder.description.text = course.courseDescription + "\n"
        } else {
            holder.description.text = null
        }
        holder.newLabel.visibility = if (course.isNew == AppConstants.STATUS.YES.value) View.VISIBLE else View.GONE
        holder.freeContentText.text = context?.getString(R.string.x_free_content_inisde, course.freeResources)
        // For example, price 499.4 shows as the rupee symbol followed by "499/-", using the
        // default locale.
        holder.price.text = context!!.getString(R.string.rupee_symbol) + " " + String.format("%.0f", course.price) + "/-"
        // With no discount, the full price is checked against minimumPrice. For example, price 300
        // with minimum 500 marks the row not applicable and disables it.
        if (course.discount == 0f) {
            if (minimumPrice != null) {
                if (course.price < minimumPrice!!) {
                    holder.labelText.text = context?.getString(R.string.not_appplicable_on_this_course)
                    holder.mainLayout.isEnabled = false
                    priceEligible = false
                }
                else {
                    holder.labelText.text = null
                    holder.mainLayout.isEnabled = true
                    priceEligible = true
                }
            }
            holder.discountPrice.visibility = View.GONE
            holder.discount.visibility = View.GONE
            holder.price.setTextSize(14f)
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.black))
            // Setting and then clearing the strike-through flag leaves the price without
            // strike-through. This undoes a strike-through left by a discounted row that used this
            // holder before.
            holder.price.setPaintFlags(holder.price.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
            holder.price.setPaintFlags(holder.price.getPaintFlags() and (Paint.STRIKE_THRU_TEXT_FLAG.inv()))
        } else {
            holder.discountPrice.visibility = View.VISIBLE
            holder.discount.visibility = View.VISIBLE
            holder.price.setTextSize(12f)
            holder.price.setTextColor(ContextCompat.getColor(context!!, R.color.colorSecondaryText))
            holder.price.setPaintFlags(holder.price.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)

            if (minimumPrice != null) {
                // With a discount, the payable price is price minus discount. For example, price
                // 1000, discount 600 and minimum 500 give 400, which is below the minimum, so the
                // row is disabled.
                if (course.price - course.discount < minimumPrice!!) {
                    holder.labelText.text = context?.getString(R.string.not_appplicable_on_this_course)
                    holder.mainLayout.isEnabled = false
                    priceEligible = false
                }
                else {
                    holder.labelText.text = null
                    holder.mainLayout.isEnabled = true
                    priceEligible = true
                }
            }
        }
        // Computed even when the discount views are hidden.
        holder.discountPrice.text = context!!.getString(R.string.rupee_symbol) + " " + String.format("%.0f", course.price - course.discount) + "/-"
        // Percentage with one decimal. For example, discount 250 on price 1000 gives "25.0% "
        // followed by the off label. A zero price yields NaN or Infinity in float division rather
        // than throwing.
        holder.discount.text = String.format("%.1f", course.discount / course.price * 100) + "% " + context?.getString(R.string.off_caps)
        // Not purchased: a reselling value of -1 shows price details. Otherwise, a global course
        // shows the view price details label, and any other course shows price details.
        if (course.isPurchased != -1 && course.isPurchased == AppConstants.STATUS.NO.value) {
            if (course.isReselling != null && course.isReselling == -1) {
                holder.priceDetailsLayout.visibility = View.VISIBLE
            } else {
                if (course.isGlobal != null && course.isGlobal == 1) {
                    holder.purchasedLabel.text = context?.getString(R.string.view_price_details)
                    holder.purchasedLabel.visibility = View.VISIBLE
                } else {
                    holder.priceDetailsLayout.visibility = View.VISIBLE
                }
            }
        } else if (course.isPurchased == AppConstants.STATUS.YES.value) {
            holder.purchasedLabel.visibility = View.VISIBLE
            holder.purchasedLabel.text = context?.getString(R.string.start_learning)
            // Only a non-lifetime course with an expiry string shows the ending caution.
            // SimpleDateFormat.parse throws ParseException if expiresAt does not match the
            // pattern.
            if (course.isLifetime != null && course.isLifetime == AppConstants.STATUS.NO.value && !TextUtils.isEmpty(course.expiresAt)) {
                val dateFormat = SimpleDateFormat(holder.itemView.context.getString(R.string.date_format_Z_gmt), Locale.ENGLISH)
                val date = dateFormat.parse(course.expiresAt)
                val dateFormat2 = SimpleDateFormat(holder.itemView.context.getString(R.string.date_format_day_month_year_slash), Locale.ENGLISH)
                holder.courseEndCautionLayout.visibility = View.VISIBLE
                holder.courseEndCautionText.text = context?.getString(R.string.your_course_is_ending_on_date, dateFormat2.format(date))
            }
        }

        // Dims a disabled row. Enabled state is written above only when minimumPrice is set, so it
        // may come from an earlier bind.
        if (!holder.mainLayout.isEnabled) {
            holder.mainLayout.alpha = 0.5f
        } else {
            holder.mainLayout.alpha = 1.0f
        }

        // The tag label shows only when the tag text is non-empty. Color.parseColor throws
        // IllegalArgumentException for an unrecognised color string.
        if (course.tag != null) {
            val tag = course.tag
            if (tag != null) {
                if (!TextUtils.isEmpty(tag.text)) {
                    holder.leftLabelLayout.visibility = View.VISIBLE
                    holder.leftLabelText.text = tag.text
                    if (!TextUtils.isEmpty(tag.color)) {
                        holder.leftLabelText.setTextColor(Color.parseColor(tag.color))
                    }
                    if (!TextUtils.isEmpty(tag.bgColor)) {
                        holder.leftLabelText.setBackgroundColor(Color.parseColor(tag.bgColor))
                    }
                    // The triangle takes the same background color so it matches the label.
                    if (!TextUtils.isEmpty(tag.bgColor)) {
                        holder.leftLabelTriangle.setColorFilter(Color.parseColor(tag.bgColor))
                    }
                } else {
                    holder.leftLabelLayout.visibility = View.GONE
                }
            }
        } else {
            holder.leftLabelLayout.visibility = View.GONE
        }

        holder.mainLayout.setOnClickListener { v -> onCourseDetailsClicked(this, course, v) }

        // Rows are selectable only when selection mode is on and this row passed the price check.
        if(selectable && priceEligible) {
            holder.checkBox.visibility = View.VISIBLE
        }
        else {
            holder.checkBox.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        // The view is not attached here because the RecyclerView attaches it.
        val itemView = inflater!!.inflate(R.layout.coupon_course_detail_selection_item, parent, false)
        return CourseViewHolder(itemView)
    }

    /**
     * Looks up every child view once per created row so binds reuse the references.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val newLabel: TextView = itemView.findViewById(R.id.tv_new)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val description: TextView = itemView.findViewById(R.id.tv_description)
        val discountPrice: TextView = itemView.findViewById(R.id.tv_disc_price)
        val price: TextView = itemView.findViewById(R.id.tv_price)
        val priceFromWeb: TextView = itemView.findViewById(R.id.tv_price_from_web)
        val discount: TextView = itemView.findViewById(R.id.tv_discount)
        val freeContentLayout: View = itemView.findViewById(R.id.ll_free_content)
        val freeContentText: TextView = itemView.findViewById(R.id.tv_free_content)

        val purchasedLabel: TextView = itemView.findViewById(R.id.tv_purchased)
        val priceDetailsLayout: View = itemView.findViewById(R.id.ll_price_details)

        val courseEndCautionLayout: LinearLayout = itemView.findViewById(R.id.ll_course_end_caution)
        val courseEndCautionText: TextView = itemView.findViewById(R.id.tv_course_end_caution)

        val leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val leftLabelText: TextView = itemView.findViewById(R.id.tv_left_label)
        val leftLabelTriangle: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)

        val mainLayout: RelativeLayout = itemView.findViewById(R.id.rv_main)

        val labelLayout: LinearLayout = itemView.findViewById(R.id.llLabel)
        val labelText: TextView = itemView.findViewById(R.id.tvLabel)

        val checkBox: CheckBox = itemView.findViewById(R.id.course_selection_checkbox)
    }

    companion object {
        /**
         * Runs after the click has toggled the box, so isChecked already holds the new state. The
         * count and listener follow that state, and the id is passed as a string.
         */
        private fun onCheckboxChanged(holder : CouponCourseSelectionAdapter.CourseViewHolder, adapter : CouponCourseSelectionAdapter, course: CourseBaseModel, view: View) {
            if(holder.checkBox.isChecked) {
                adapter.selectionMap[course.id] = true
                adapter.selectedCount++
                adapter.listener.onCourseSelected(course.id.toString())
            }
            else {
                adapter.selectionMap[course.id] = false
                adapter.selectedCount--
                adapter.listener.onCourseDeselected(course.id.toString())
            }
        }

        /**
         * Forwards row taps to the listener with the full course model.
         */
        private fun onCourseDetailsClicked(adapter: CouponCourseSelectionAdapter, course: CourseBaseModel, view: View) {
                adapter.listener.onCourseDetailsClicked(course)
        }
    }

    /**
     * Implemented by the screen hosting the list. Selection callbacks carry the course id as a
     * string, while details callbacks carry the model.
     */
    interface CourseSelectionListener {
        fun onCourseSelected(courseId: String)

        fun onCourseDeselected(courseId: String)

        fun onCourseDetailsClicked(course : CourseBaseModel)
    }
}
