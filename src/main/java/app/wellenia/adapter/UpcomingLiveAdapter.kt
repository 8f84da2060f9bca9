/*
 * Builds the pages of a ViewPager of scheduled live sessions, each showing a title, course and
 * faculty text, a formatted start time, status labels and an action button. The isTrial flag,
 * fixed at construction, chooses between two page variants (a background image with a trial date
 * row, or an upcoming date row) and also decides what a button tap does. instantiateItem inflates,
 * fills and adds each page to the container, destroyItem removes it, and isViewFromObject matches
 * the page view itself as the page key. For the first page, a main-thread callback can reveal the
 * button once the session time arrives.
 */
package app.wellenia.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import co.classplus.app.data.model.liveClasses.courseList.LiveCourseModel
import co.classplus.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.iron.psvql.R

import app.store.util.isNotEmpty
import app.store.util.isYesStatus
import app.store.util.toVisibility
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader

import java.util.Calendar
import java.util.Date

class UpcomingLiveAdapter(
    private val context: Context,
    private val liveModels: ArrayList<UpcomingLiveModel>?,
    private val showFaculty: Boolean,
    private val isTrial: Boolean
) : PagerAdapter() {
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    /**
     * instantiateItem returns the page view itself, so the key is matched by equality with the
     * view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = (view == obj)

    /**
     * A null or empty colour leaves the background untouched; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private fun applyBackgroundColor(color: String?, v: View) {
        if (color.isNotEmpty()) {
            ImageLoader.tintDrawable(v.background, Color.parseColor(color))
        }
    }

    override fun getCount(): Int = liveModels?.size ?: 0

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // Inflated without attaching because the page is added to the container at the end of this
        // method.
        val layout: ViewGroup = LayoutInflater.from(context).inflate(R.layout.listitem_upcoming_live_classes_new, collection, false) as ViewGroup
        val tvTitle: TextView = layout.findViewById(R.id.tv_upcoming_live_title)

        val ctaLayout = layout.findViewById<ConstraintLayout>(R.id.ll_upcoming_overview)
        val upcomingLive = layout.findViewById<TextView>(R.id.tv_schedule_label)
        val llLiveNowLabel = layout.findViewById<LinearLayout>(R.id.ll_live_now_label)
        val tvLiveNow = layout.findViewById<TextView>(R.id.tv_live_now_label)
        layout.findViewById<ImageView>(R.id.iv_live_now_play)

        val ivBack = layout.findViewById<ImageView>(R.id.iv_back_image)
        val tvTrial = layout.findViewById<TextView>(R.id.tv_trial_label)

        val tvFacultyName = layout.findViewById<TextView>(R.id.tv_faculty_name)
        val tvInCourse = layout.findViewById<TextView>(R.id.tv_in_course_label)
        val ivDot = layout.findViewById<ImageView>(R.id.iv_dot)

        val dateAndJoinTrial = layout.findViewById<LinearLayout>(R.id.ll_date_join_trial)
        val dateAndJoinUpcoming = layout.findViewById<LinearLayout>(R.id.ll_date_join_upcoming)
        val model: UpcomingLiveModel? = liveModels?.get(position)
        val tvDate: TextView

        // The date and button views are taken from the row matching the variant, so all later text
        // and visibility changes go to the row that is shown.
        val tvGoLive: TextView = if (isTrial) {
            tvDate = layout.findViewById(R.id.tv_trial_live_date)
            layout.findViewById(R.id.tv_trial_go_live)
        } else {
            tvDate = layout.findViewById(R.id.tv_upcoming_live_date)
            layout.findViewById(R.id.tv_upcoming_go_live)
        }

        // The trial variant loads the background image with the splash drawable as fallback, and
        // tints the trial date row with the model colour, defaulting to white.
        if (isTrial) {
            val image = model?.bgImageModel?.imgUrl
            ImageLoader.loadImage(ivBack, image, ContextCompat.getDrawable(context, R.drawable.splash_background))
            val bgColor = model?.bgImageModel?.bgColor
            if (bgColor.isNotEmpty()) {
                ImageLoader.setBackgroundColor(dateAndJoinTrial, model?.bgImageModel?.bgColor, ImageLoader.getColor(context, R.color.white))
            }
        }
        dateAndJoinTrial.visibility = isTrial.toVisibility()
        ivBack.visibility = isTrial.toVisibility()
        dateAndJoinUpcoming.visibility = (!isTrial).toVisibility()

        tvGoLive.setOnClickListener {
            onItemClick(model, tvGoLive, it)
        }

        tvTitle.text = model?.title
        tvInCourse.text = model?.courseText
        tvFacultyName.text = model?.liveCard?.text2
        tvFacultyName.visibility = showFaculty.toVisibility()
        tvInCourse.visibility = model?.courseText.isNotEmpty().toVisibility()
        // The separator dot appears only when both the faculty and course texts are visible.
        ivDot.visibility = (tvFacultyName.visibility == View.VISIBLE && tvInCourse.visibility == View.VISIBLE).toVisibility()

        model?.liveCard?.cta?.let {
            tvGoLive.text = it.text
        }

        model?.let {
            // With no schedule time the block exits early: the date, status labels and button
            // visibility keep their layout defaults and no delayed callback is posted.
            val time: Long = it.scheduleTime?.toLong() ?: return@let
            val date = Date(time)
            val day = DateFormat.format("dd", date) as String
            val month = DateFormat.format("MMM", date) as String
            val hour = DateFormat.format("hh:mm aa", date) as String
            // For example, the three parts format as "05 Mar, 04:30 PM".
            val datetime = String.format("%s %s, %s", day, month, hour)
            tvDate.text = datetime
            // Positive means the session is still ahead; zero or negative means it has started.
            var todayScheduleTime: Long = time - Calendar.getInstance().timeInMillis
            if (!isTrial) {
                // The upcoming variant shows the schedule label only for future sessions, and the
                // trial label only when the model's own trial field is a yes status.
                upcomingLive.visibility = (todayScheduleTime > 0).toVisibility()
                tvTrial.visibility = it.isTrial.isYesStatus().toVisibility()
            } else {
                // The trial variant always labels the button with the view-course string, which
                // onItemClick later compares against.
                tvGoLive.text = context.getString(R.string.view_course)
            }

            llLiveNowLabel.visibility = (todayScheduleTime <= 0).toVisibility()
            // The button is always shown in the trial variant, but in the upcoming variant only
            // once the session has started.
            tvGoLive.visibility = (isTrial || todayScheduleTime <= 0).toVisibility()

            // Only the first page gets the timer. An already started session is clamped to a 1 ms
            // delay, and the callback is posted only within 1,800,000 ms; e.g. a start 10 minutes
            // away posts a 600,000 ms delay, while one 40 minutes away posts nothing.
            if (position == 0) {
                if (todayScheduleTime < 0) todayScheduleTime = 1L
                if (todayScheduleTime < 1800000) { //half hour
                    try {
                        Handler(Looper.getMainLooper()).postDelayed({
                            showCtaText(it, tvGoLive)
                        }, todayScheduleTime)
                    } catch (e: Exception) {
                        ErrorLogger.logException(e)
                    }
                }
            }
        }

        // Emblems style only labels that the time logic made visible: emblem1 the live-now label,
        // emblem2 the schedule label and emblem3 the trial label, each with its own fallback text
        // colour.
        model?.emblem1?.let {
            if (llLiveNowLabel.visibility == View.VISIBLE) {
                tvLiveNow.text = it.text
                ImageLoader.setTextColor(tvLiveNow, it.color, ImageLoader.getColor(context, R.color.white))
                applyBackgroundColor(it.bgColor, llLiveNowLabel)
            }
        }
        model?.emblem2?.let {
            if (upcomingLive.visibility == View.VISIBLE) {
                upcomingLive.text = it.text
                ImageLoader.setTextColor(upcomingLive, it.color, ImageLoader.getColor(context, R.color.gray_deep_dark))
                applyBackgroundColor(it.bgColor, upcomingLive)
            }
        }
        model?.emblem3?.let {
            if (tvTrial.visibility == View.VISIBLE) {
                tvTrial.text = it.text
                ImageLoader.setTextColor(tvTrial, it.color, ImageLoader.getColor(context, R.color.white))
                applyBackgroundColor(it.bgColor, tvTrial)
            }
        }
        collection.addView(layout)
        return layout
    }

    /**
     * Replaces the button text with the cta text and shows the button; in the trial variant this
     * removes the view-course text, which changes what onItemClick sends.
     */
    private fun showCtaText(model: UpcomingLiveModel, tvGoLive: TextView) {
        model.liveCard?.cta?.let {
            tvGoLive.text = it.text
        }
        tvGoLive.visibility = View.VISIBLE
    }

    /**
     * Trial taps open the batch detail screen for the first course in the model's list and do
     * nothing when the list is null or empty. The deeplink extra is added only when the button no
     * longer shows the view-course text, i.e. after showCtaText ran. Non-trial taps route the cta
     * deeplink directly, and do nothing without one.
     */
    private fun onItemClick(model: UpcomingLiveModel?, tvGoLive: TextView, v: View) {
        if (isTrial) {
            val liveCourseModel: LiveCourseModel? = model?.liveCourseListModel?.firstOrNull()
            if (liveCourseModel != null) {
                val intent = Intent(context, OnlineBatchDetailActivity::class.java)
                intent.putExtra("PARAM_COURSE_NAME", liveCourseModel.name)
                intent.putExtra("PARAM_COURSE_ID", liveCourseModel.courseId)
                if (tvGoLive.text.toString() != context.getString(R.string.view_course)) {
                    model.liveCard?.cta?.deeplink?.let {
                        intent.putExtra("PARAM_DEEPLINK_MODEL", it)
                    }
                }
                context.startActivity(intent)
            }
        } else {
            model?.liveCard?.cta?.deeplink?.let {
                DeeplinkRouter.handleDeeplink(context, it, null)
            }
        }
    }
}
