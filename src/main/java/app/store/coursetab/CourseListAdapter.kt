/*
 * Shows a list of course models as RecyclerView rows, all built from one item layout. The adapter
 * keeps a mutable list: addCourses appends to it, clearCourses empties it, and both then call a
 * full notifyDataSetChanged. onBindViewHolder reads that list by position. Each bind first hides
 * the optional sections and then turns on only the ones the course's fields call for, so a
 * recycled row never keeps another course's state. A tap on a row's main layout is passed to the
 * listener given at construction, and the public featured flag decides whether the featured icon
 * can show.
 */
package app.store.coursetab

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import app.store.util.isYesStatus
import app.store.util.toVisibility
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.videostore.course.CourseBaseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import java.text.SimpleDateFormat
import java.util.Locale

class CourseListAdapter(context: Context, courseList: ArrayList<CourseBaseModel>, private val clickListener: OnCourseClickListener) : RecyclerView.Adapter<CourseListAdapter.CourseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var context: Context = context
    /**
     * Only the adapter can replace this list. Callers can still read it, and addCourses and
     * clearCourses change its contents in place.
     */
    var courseList: ArrayList<CourseBaseModel>? = courseList
        private set
    /**
     * Points to the same list object as courseList, so appends and clears made through courseList
     * also show up here.
     */
    private var allCourses: ArrayList<CourseBaseModel>? = courseList
    /**
     * Stays false until a caller sets it. While false, the featured icon is hidden even for
     * courses marked as featured.
     */
    var featured = false

    interface OnCourseClickListener {
        fun onCourseClick(course: CourseBaseModel)
    }

    // Method to add courses to the adapter
    fun addCourses(courses: ArrayList<CourseBaseModel>?) {
        // A null argument is ignored and causes no refresh. An empty list still causes a full
        // refresh.
        if (courses != null) {
            courseList?.addAll(courses)
            notifyDataSetChanged()
        }
    }

    fun clearCourses() {
        if (courseList != null) {
            courseList!!.clear()
        }
        // The refresh runs even when courseList is null, so the view re-queries getItemCount.
        notifyDataSetChanged()
    }

    /**
     * viewType is ignored because every row uses the same course layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val view: View = inflater.inflate(R.layout.item_video_store_course, parent, false)
        return CourseViewHolder(view)
    }

    @SuppressLint("SetTextI18n", "Range")
    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        // position comes from RecyclerView and stays inside 0 until getItemCount, which reads the
        // same list.
        val course: CourseBaseModel = courseList!![position]
        ImageLoader.loadImageWithPlaceholder(
            holder.thumbnail,
            course.thumbnail,
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_default_placeholder_course)
        )
        // These sections are hidden first. The purchase and tag branches below only make views
        // visible, so without this reset a recycled row could show another course's tag or
        // caution.
        holder.freeContentLayout.visibility = View.GONE
        holder.priceDetailsLayout.visibility = View.GONE
        holder.purchasedTag.visibility = View.GONE
        holder.courseEndCautionLayout.visibility = View.GONE
        holder.priceFromWeb.visibility = View.GONE
        holder.leftLabelLayout.visibility = View.GONE
        // A faded value of 1 dims the whole row to 60% opacity. Any other value restores full
        // opacity, which also undoes the dimming on recycled rows.
        if (course.faded == 1) {
            holder.itemView.alpha = .6f
        } else {
            holder.itemView.alpha = 1f
        }
        holder.title.text = course.name
        // The description is set when present and cleared otherwise, so a recycled row never
        // keeps the previous course's text.
        if (course.courseDescription != null && !TextUtils.isEmpty(course.courseDescription)) {
            holder.description.text = "${course.courseDescription}\n"
        } else {
            holder.description.text = ""
        }
        holder.newTag.visibility = if (course.isNew == AppConstants.STATUS.YES.value) View.VISIBLE else View.GONE
        holder.freeContent.text =
            String.format(ClassplusApplication.context.getString(R.string.free_content_inside), course.freeResources)
        // "%.0f" rounds to whole units: a price of 499.6 becomes "500", followed by "/-".
        holder.price.text = context.getString(R.string.rupee_symbol) + " " + String.format("%.0f", course.price) + "/-"

        // When the discount is exactly zero, the discounted price and percentage are hidden. The
        // flag is first set and then cleared, so the price always ends up without a strike-through
        // line.
        if(course.discount == 0.0f) {
            holder.discountPrice.visibility = View.GONE
            holder.discount.visibility = View.GONE
            holder.price.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.price.paintFlags = holder.price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        } else {
            // When there is a discount, the original price is struck through and the reduced price
            // and percentage are shown next to it.
            holder.discountPrice.visibility = View.VISIBLE
            holder.discount.visibility = View.VISIBLE
            holder.price.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Both texts are filled for every row, even when hidden. Example: price 500 and discount
        // 100 give the rupee symbol then "400/-", and 100/500*100 gives "20.0% OFF".
        holder.discountPrice.text = context.getString(R.string.rupee_symbol) + " " + String.format("%.0f", (course.price - course.discount)) + "/-"
        holder.discount.text = String.format("%.1f", ((course.discount /course.price) * 100)) + "% OFF"

        // An isPurchased value of -1 skips the whole purchase block, so the price details,
        // purchased tag and expiry caution all stay hidden from the reset above.
        if (course.isPurchased != -1) {
            if (course.isPurchased == AppConstants.STATUS.NO.value) {
                // For a course that isn't bought, a reselling value of -1 shows the price details
                // layout. If not, an isGlobal value of 1 reuses the purchased tag as a "view price
                // details" prompt, and every other case falls back to the price details layout.
                if (course.isReselling != null && course.isReselling == -1) {
                    holder.priceDetailsLayout.visibility = View.VISIBLE
                } else if(course.isGlobal != null && course.isGlobal == 1){
                    holder.purchasedTag.text = ClassplusApplication.context.getString(R.string.view_price_details)
                    holder.purchasedTag.visibility = View.VISIBLE
                } else {
                    holder.priceDetailsLayout.visibility = View.VISIBLE
                }
            } else if (course.isPurchased == AppConstants.STATUS.YES.value) {
                // A bought course shows the "start learning" tag in place of the price details.
                holder.purchasedTag.visibility = View.VISIBLE
                holder.purchasedTag.text = ClassplusApplication.context.getString(R.string.start_learning)

                // The end-date caution is shown only for courses marked as not lifetime that have
                // a non-empty expiresAt.
                if(course.isLifetime != null && course.isLifetime == AppConstants.STATUS.NO.value && !TextUtils.isEmpty(course.expiresAt)) {
                    val inputSdf = SimpleDateFormat(holder.itemView.context.getString(R.string.date_format_Z_gmt), Locale.ENGLISH)
                    // SimpleDateFormat.parse throws ParseException when expiresAt does not match
                    // the input pattern, and nothing here catches it. The parsed date is then
                    // written out again in the day/month/year pattern.
                    val oCalendar = inputSdf.parse(course.expiresAt)
                    val outSdf = SimpleDateFormat(holder.itemView.context.getString(R.string.date_format_day_month_year_slash), Locale.ENGLISH)

                    holder.courseEndCautionLayout.visibility = View.VISIBLE
                    holder.courseEndCaution.text = String.format(ClassplusApplication.context.getString(R.string.your_course_is_ending_on_date), outSdf.format(oCalendar))
                }
            }
        }

        // Label Bindings

        if (course.label != null) {
            course.label?.let { label ->
                if (!TextUtils.isEmpty(label.text)) {
                   // The label icon is shown only when iconUrl is non-empty. The label itself is
                   // shown only when its text is non-empty.
                   if(!TextUtils.isEmpty(label.iconUrl)){
                       holder.labelImage.visibility = View.VISIBLE
                       ImageLoader.loadImage(holder.labelImage, label.iconUrl, null)
                   } else {
                       holder.labelImage.visibility = View.GONE
                   }
                    holder.labelLayout.visibility = View.VISIBLE
                    // Color.parseColor throws IllegalArgumentException on a malformed or empty
                    // colour string, so an empty bgColor leaves the background as it is.
                    if (!TextUtils.isEmpty(label.bgColor)) {
                        ImageLoader.setDrawableColor(holder.labelLayout.background, Color.parseColor(label.bgColor))
                    }
                    holder.labelText.text = label.text
                    // "#DE000000" is passed as the fallback colour for the label text.
                    ImageLoader.setTextColorOrDefault(holder.labelText, label.color, "#DE000000")
                } else {
                    holder.labelLayout.visibility = View.GONE
                }
            }
        } else {
            holder.labelLayout.visibility = View.GONE
        }
        // Like Bindings

        if (course.likes != null) {
            course.likes?.let { likes ->
                if (!TextUtils.isEmpty(likes.value) && !TextUtils.equals(likes.value, "0")) {
                    holder.likeStatusLayout.visibility = View.VISIBLE
                    holder.likesValue.text = likes.value
                    ImageLoader.loadImageWithPlaceholder(holder.likesIcon, likes.icon, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like_placeholder))
                } else {
                    holder.likeStatusLayout.visibility = View.GONE
                }
            }
        } else {
            holder.likeStatusLayout.visibility = View.GONE
        }
        if (course.tag != null) {
            course.tag?.let { tag ->
                if (!TextUtils.isEmpty(tag.text)) {
                    // The left tag's text colour and background are changed only when their
                    // strings are non-empty, so an empty value keeps whatever colour the view
                    // already had. The background colour is also applied to the triangle image so
                    // the two pieces match.
                    holder.leftLabelLayout.visibility = View.VISIBLE
                    holder.leftLabel.text = tag.text

                    if (!TextUtils.isEmpty(tag.color)) {
                        holder.leftLabel.setTextColor(Color.parseColor(tag.color))
                    }

                    if (!TextUtils.isEmpty(tag.bgColor)) {
                        holder.leftLabel.setBackgroundColor(Color.parseColor(tag.bgColor))
                    }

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

        // A new listener is set on every bind so that it captures this row's course and not the
        // one the recycled view showed before.
        holder.mainLayout.setOnClickListener {
            onCourseClicked(course, it)
        }

        // Shown only when the course's isFeatured passes isYesStatus and the adapter's featured
        // flag is true.
        holder.featuredIcon.visibility = (course.isFeatured.isYesStatus() && featured).toVisibility()
    }

    /**
     * Only the course is passed on. The tapped view is not given to the listener.
     */
    private fun onCourseClicked(course: CourseBaseModel, view: View) {
        clickListener.onCourseClick(course)
    }

    override fun getItemCount(): Int {
        return courseList!!.size
    }

    /**
     * Each view is looked up once, when the holder is created, so binding a row only sets values
     * and does no findViewById lookups.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val featuredIcon: ImageView = itemView.findViewById(R.id.iv_featured_course)
        val newTag: TextView = itemView.findViewById(R.id.tv_new)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val description: TextView = itemView.findViewById(R.id.tv_description)
        val discountPrice: TextView = itemView.findViewById(R.id.tv_disc_price)
        val price: TextView = itemView.findViewById(R.id.tv_price)
        val priceFromWeb: TextView = itemView.findViewById(R.id.tv_price_from_web)
        val discount: TextView = itemView.findViewById(R.id.tv_discount)
        val freeContentLayout: View = itemView.findViewById(R.id.ll_free_content)
        val freeContent: TextView = itemView.findViewById(R.id.tv_free_content)
        val purchasedTag: TextView = itemView.findViewById(R.id.tv_purchased)
        val priceDetailsLayout: View = itemView.findViewById(R.id.ll_price_details)
        val courseEndCautionLayout: LinearLayout = itemView.findViewById(R.id.ll_course_end_caution)
        val courseEndCaution: TextView = itemView.findViewById(R.id.tv_course_end_caution)
        val leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val leftLabel: TextView = itemView.findViewById(R.id.tv_left_label)
        val leftLabelTriangle: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)
        val mainLayout: RelativeLayout = itemView.findViewById(R.id.rv_main)
        val labelLayout: LinearLayout = itemView.findViewById(R.id.llLabel)
        val labelImage: ImageView = itemView.findViewById(R.id.ivLabelImage)
        val labelText: TextView = itemView.findViewById(R.id.tvLabel)
        val likesValue: TextView = itemView.findViewById(R.id.tv_likes_value)
        val likesIcon: ImageView = itemView.findViewById(R.id.iv_likes_icon)
        val likeStatusLayout: LinearLayout = itemView.findViewById(R.id.ll_like_status)
    }
}
