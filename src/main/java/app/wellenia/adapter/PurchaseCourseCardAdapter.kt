/*
 * A ViewPager PagerAdapter that builds one purchase-course card page per model: title, subheading,
 * image, price row and four optional emblems, each shown only when present. instantiateItem
 * inflates the page, adds it to the container and returns the page view itself as its key.
 * isViewFromObject compares against that key and destroyItem removes it again. Tapping a card
 * reports it through AnalyticsTracker3 with the current category, then follows the first emblem's
 * deeplink if one exists.
 */
package app.wellenia.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import co.classplus.app.data.model.wellenia.CardResponseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import com.github.siyamed.shapeimageview.RoundedImageView

import app.analytics.AnalyticsTracker3

import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import app.store.util.toVisibility

class PurchaseCourseCardAdapter(val context: Context, val items: ArrayList<CardResponseModel>?) : PagerAdapter(){

    /**
     * Reads fall back to the name of PURCHASE_COURSE_DESIGN_CARD whenever the stored value is null
     * or "", so trackCard always receives a non-empty category.
     */
    var category: String? = null
        get() = if (field.isNullOrEmpty()) AppConstants.WelleNia.PURCHASE_COURSE_DESIGN_CARD.name else field

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because the page is added explicitly to the container further
        // down.
        val layout = inflater.inflate(R.layout.dynamic_card_purchase_course, collection, false) as ViewGroup

        val courseTitle: TextView = layout.findViewById(R.id.tv_course_title)
        val courseSubheading: TextView = layout.findViewById(R.id.tv_course_subheading)
        val courseImage: RoundedImageView = layout.findViewById(R.id.iv_course_image)
        val discPrice: TextView = layout.findViewById(R.id.tv_disc_price)
        val price: TextView = layout.findViewById(R.id.tv_price)
        val discount: TextView = layout.findViewById(R.id.tv_discount)
        val priceInfo: LinearLayout = layout.findViewById(R.id.ll_price_info)
        val purchaseCourse: TextView = layout.findViewById(R.id.tv_purchase_course)

        // getCount is zero for a null list, so this is reached only with a list; a null element
        // leaves item null and every text below is set to null.
        val item = items?.get(position)

        courseTitle.text = item?.heading
        courseSubheading.text = item?.subHeading
        ImageLoader.loadImage(courseImage, item?.imageUrl, R.drawable.course_placeholder)
        // Background color comes from the model, with a color resource passed as the default
        // argument.
        ImageLoader.setBackgroundColor(priceInfo, item?.emblemBgColor, ImageLoader.getColor(context, R.color.color_FAFAFA))

        // Visibility depends only on whether the emblem object exists; an emblem with null text is
        // still shown.
        purchaseCourse.visibility = toVisibility(!(item?.emblem == null))
        // Inside run, text, color and bgColor refer to the emblem's own properties; the other
        // three emblem blocks follow the same pattern.
        item?.emblem?.run {
            purchaseCourse.text = text
            ImageLoader.setTextColor(purchaseCourse, color, ImageLoader.getColor(context, R.color.white))

            // A drawable is fetched for this page's badge before its color is applied through
            // setBackgroundDrawable.
            val drawable = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_green_r2, context)
            ImageLoader.setBackgroundDrawable(drawable, purchaseCourse, bgColor, ImageLoader.getColor(context, R.color.green_approved))
        }

        discPrice.visibility = toVisibility(!(item?.emblem1 == null))
        item?.emblem1?.run {
            discPrice.text = text
            ImageLoader.setTextColor(discPrice, color, ImageLoader.getColor(context, R.color.colorPrimaryText))
        }

        price.visibility = toVisibility(!(item?.emblem2 == null))
        item?.emblem2?.run {
            price.text = text
            ImageLoader.setTextColor(price, color, ImageLoader.getColor(context, R.color.colorSecondaryText))
            // The strike-through flag is OR'ed in so existing paint flags stay set; each page is
            // freshly inflated, so the flag never has to be cleared.
            price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        discount.visibility = toVisibility(!(item?.emblem3 == null))
        item?.emblem3?.run {
            discount.text = text
            ImageLoader.setTextColor(discount, color, ImageLoader.getColor(context, R.color.colorSecondaryText))

            val drawable = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_mild_green_r2, context)
            ImageLoader.setBackgroundDrawable(drawable, discount, bgColor, ImageLoader.getColor(context, R.color.color_6FBA00))
        }

        // position and item are captured when the page is built, so the click reports this page's
        // own values.
        layout.setOnClickListener { onCardClick(position, item, it) }
        // PagerAdapter requires instantiateItem to add the page itself; returning the same view
        // makes it the key that isViewFromObject and destroyItem receive.
        collection.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // True only for the page returned as this key, since the key is the view itself.
        return view == `object`
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The key is always the page view from instantiateItem, so the cast holds.
        collection.removeView(view as View)
    }

    private fun onCardClick(position: Int, item: CardResponseModel?, view: View?) {
        val eventName = AppConstants.WelleNia.PURCHASE_COURSE_DESIGN_CARD
        // Built but not passed to the tracker
        val properties = HashMap<String, Any?>().apply{
            put("ACTION", eventName)
        }

        // The deeplink is passed whether or not it is null; the category read here goes through
        // the getter's fallback.
        AnalyticsTracker3.trackCard(context, position, category, null, item?.emblem?.deeplink)

        // Only the first emblem's deeplink is followed; a card without it is tracked but opens
        // nothing.
        item?.emblem?.let { emblem ->
            val deeplink = emblem.deeplink
            deeplink?.let {
                DeeplinkRouter.handleDeeplink(context, it, null)
            }
        }

    }
}
