/*
 * Provides the shared base for card rows in a dynamic card feed. At construction it looks up every
 * view id that any card layout may use, and each subclass implements bind to fill whichever of
 * those views exist. Small helpers handle the common parts: a title that is hidden when empty,
 * pager dots shown only for more than one page, and a view-all link that routes its deeplink
 * through DeeplinkRouter with the stored context. Factories build the layout managers for nested
 * lists. Each helper writes through safe calls, so it does nothing on a layout that lacks its
 * view.
 */
package app.wellenia.holder

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import app.deeplink.DeeplinkRouter
import co.classplus.app.data.model.wellenia.CTAModel
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.ui.custom.HeightWrappingViewPager
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout

/**
 * Base holder for dynamic cards; looks up every view a card layout may contain,
 * so a missing view stays null.
 */
abstract class CardViewHolder(itemView: View, val viewType: Int, mContext: Context) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set once in init from the constructor argument; openDeeplink passes it to the router.
     */
    val context: Context
    /**
     * Starts as INVALID, and nothing in this class changes it.
     */
    var status: Int = AppConstants.STATUS.INVALID.value
    var emblemOneTextView: AppCompatTextView? = null
    var emblemTwoTextView: AppCompatTextView? = null
    var subheadingView: AppCompatTextView? = null
    var emblemView: AppCompatTextView? = null
    var imageView: ImageView? = null
    var backgroundImageView: ImageView? = null
    var emblemOneIconView: ImageView? = null
    var emblemTwoIconView: ImageView? = null
    var headingView: AppCompatTextView? = null
    var headingOneView: AppCompatTextView? = null
    var ratingBar: AppCompatRatingBar? = null
    var headingIconView: ImageView? = null
    var viewPager: ViewPager? = null
    var mediaImageView: ImageView? = null
    var videoIconView: ImageView? = null
    var feedbackInput: EditText? = null
    var submitFeedbackView: TextView? = null
    var ctaView: TextView? = null
    var ctaIconView: AppCompatImageView? = null
    var ctaLayout: LinearLayoutCompat? = null
    var backgroundView: ImageView? = null
    var contentView: View? = null
    var shimmerView: ShimmerFrameLayout? = null
    var recyclerView: RecyclerView? = null
    var adjustableViewPager: HeightWrappingViewPager? = null
    var dotsLayout: TabLayout? = null
    var titleView: TextView? = null
    var viewAllView: TextView? = null
    var descriptionView: TextView? = null
    var emblemIconView: ImageView? = null
    var leftArrowView: ImageView? = null
    var rightArrowView: ImageView? = null
    var facultyNotAddedView: TextView? = null
    var clBackgroundView: ImageView? = null
    /** The screen the card is shown on, for the clicks its adapters report. */
    var screenName: String? = null


    /**
     * Each lookup runs once per holder, so subclass bind code can reuse these fields instead of
     * searching the view tree on every rebind.
     */
    init {
        context = mContext
        emblemOneTextView = itemView.findViewById(R.id.emblemOneText)
        emblemTwoTextView = itemView.findViewById(R.id.emblemTwoText)
        subheadingView = itemView.findViewById(R.id.tv_subheading)
        emblemView = itemView.findViewById(R.id.tv_emblem)
        imageView = itemView.findViewById(R.id.image)
        backgroundImageView = itemView.findViewById(R.id.bgimage)
        emblemOneIconView = itemView.findViewById(R.id.emblemOneIcon)
        emblemTwoIconView = itemView.findViewById(R.id.emblemTwoIcon)
        headingView = itemView.findViewById(R.id.tv_heading)
        headingOneView = itemView.findViewById(R.id.tv_heading_one)
        headingIconView = itemView.findViewById(R.id.ivHeadingIcon)
        viewPager = itemView.findViewById(R.id.viewPager)
        mediaImageView = itemView.findViewById(R.id.img_media)
        videoIconView = itemView.findViewById(R.id.videoIcon)
        feedbackInput = itemView.findViewById(R.id.edit_feedback_input)
        submitFeedbackView = itemView.findViewById(R.id.tv_submit_feedback)
        ctaView = itemView.findViewById(R.id.cta)
        ctaIconView = itemView.findViewById(R.id.iv_cta)
        ctaLayout = itemView.findViewById(R.id.ll_cta)
        backgroundView = itemView.findViewById(R.id.img_background)
        contentView = itemView.findViewById(R.id.content)
        shimmerView = itemView.findViewById(R.id.shimmer_view_container)
        recyclerView = itemView.findViewById(R.id.recyclerView)
        adjustableViewPager = itemView.findViewById(R.id.adjustable_view_pager)
        dotsLayout = itemView.findViewById(R.id.dotsLayout)
        titleView = itemView.findViewById(R.id.title)
        viewAllView = itemView.findViewById(R.id.viewAll)
        descriptionView = itemView.findViewById(R.id.description)
        emblemIconView = itemView.findViewById(R.id.img_emblem_icon)
        leftArrowView = itemView.findViewById(R.id.tv_left_arrow)
        rightArrowView = itemView.findViewById(R.id.tv_right_arrow)
        facultyNotAddedView = itemView.findViewById(R.id.faculty_not_added_tv)
        clBackgroundView = itemView.findViewById(R.id.cl_background)
    }


    /**
     * The dots show only when there is more than one page: a count of 2 makes them visible, while
     * 1, 0 or a negative count hides them.
     */
    fun setDotsVisibility(count: Int) {
        if (count > 1) {
            dotsLayout?.visibility = View.VISIBLE
        } else {
            dotsLayout?.visibility = View.GONE
        }
    }

    /**
     * Null and empty titles both hide the view, but a blank title such as " " is still shown.
     */
    fun setTitle(title: String?) {
        if (!title.isNullOrEmpty()) {
            titleView?.text = title
            titleView?.visibility = View.VISIBLE
        } else {
            titleView?.visibility = View.GONE
        }
    }

    /**
     * A null model hides the link. Otherwise each call replaces the click listener, which captures
     * this model, so a recycled holder opens the latest card's deeplink.
     */
    fun bindViewAll(model: CTAModel?) {
        if (model != null) {
            viewAllView?.text = model.text
            viewAllView?.visibility = View.VISIBLE
            viewAllView?.setOnClickListener {
                openDeeplink(model, this)
            }
        } else {
            viewAllView?.visibility = View.GONE
        }
    }


    /**
     * A CTA with no deeplink does nothing on click, and the router's third argument is always null
     * here.
     */
    private fun openDeeplink(model: CTAModel, holder: CardViewHolder) {
        model.deeplink?.let {
            DeeplinkRouter.handleDeeplink(holder.context, it, null)
        }
    }

    /**
     * Called with each card's model; the subclass chooses which of the looked-up views to fill and
     * must handle the ones that are null.
     */
    abstract fun bind(item: WelleNiaModel)

    /**
     * Returns a new manager on each call, because a layout manager can be attached to only one
     * RecyclerView at a time.
     */
    fun verticalLayoutManager(mContext: Context): LinearLayoutManager {
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        return linearLayoutManager
    }

    fun horizontalLayoutManager(mContext: Context): LinearLayoutManager {
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        return linearLayoutManager
    }

    /**
     * Lays out spanCount columns that scroll vertically, so a spanCount of 3 gives three columns.
     */
    fun gridLayoutManager(mContext: Context, spanCount: Int): StaggeredGridLayoutManager {
        return StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    }

    /**
     * With horizontal orientation the span count sets rows, so items fill two rows and scroll
     * sideways.
     */
    fun staggeredLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
    }

}
