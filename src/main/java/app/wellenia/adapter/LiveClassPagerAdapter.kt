/*
 * Supplies the pages of a live-class ViewPager, inflating one page per LiveClassResponse with a
 * heading, a thumbnail and up to four emblems. instantiateItem builds a new page on every call,
 * adds it to the container and returns the view itself as the page key. isViewFromObject compares
 * that key by identity, and destroyItem removes it. A tap records a card-click event labelled with
 * the screen name and then routes the page's deeplink. setScreenName can change that name at any
 * time before the tap.
 */
package app.wellenia.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.analytics.AnalyticsTracker3
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import app.wellenia.holder.WelleNiaView
import co.classplus.app.data.model.wellenia.LiveClassResponse
import co.classplus.app.data.model.videostore.course.Label
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

class LiveClassPagerAdapter(private val context: Context, private val liveClasses: ArrayList<LiveClassResponse>?, private val listener: WelleNiaView?) : PagerAdapter() {

    // Falls back to the card type name when no screen name was set
    private fun getScreenName(): String {
        // Reads screenName when called, so a name set after the pages were built is still used;
        // both null and "" fall back.
        return if (screenName.isNullOrEmpty()) AppConstants.WelleNia.CAROUSEL_CARDS_WITH_TEXT_3.name else screenName!!
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        // A null list gives an empty pager.
        return if (liveClasses == null) 0 else liveClasses.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false so the page can be added explicitly below; the cast
        // requires item_live_classes to have a ViewGroup root.
        val layout = inflater.inflate(R.layout.item_live_classes, collection, false) as ViewGroup
        val response: LiveClassResponse? = liveClasses?.get(position)

        response?.let {
            layout.findViewById<TextView>(R.id.heading).text = response.heading
            ImageLoader.loadImage(layout.findViewById(R.id.iv_thumbnail), response.imageUrl, null)

            // emblem1 uses the plain label style, while emblem2 to emblem4 fill the three icon
            // slots llEmblem1 to llEmblem3, each shifted by one.
            bindLabel(response.emblem1, layout.findViewById(R.id.llLabel), layout.findViewById(R.id.tv_label))
            bindLabelWithIcon(response.emblem2, layout.findViewById(R.id.llEmblem1), layout.findViewById(R.id.tv_emblem1), layout.findViewById(R.id.iv_emblem1))
            bindLabelWithIcon(response.emblem3, layout.findViewById(R.id.llEmblem2), layout.findViewById(R.id.tv_emblem2), layout.findViewById(R.id.iv_emblem2))
            bindLabelWithIcon(response.emblem4, layout.findViewById(R.id.llEmblem3), layout.findViewById(R.id.tv_emblem3), layout.findViewById(R.id.iv_emblem3))

            layout.setOnClickListener {
                // The event is recorded before navigation, even when the page has no deeplink.
                // position is the value captured when the page was built.
                AnalyticsTracker3.trackCardClick(context, position, getScreenName(), null, response.deeplink)
                response.deeplink?.let { deeplink ->
                    DeeplinkRouter.handleDeeplink(context, deeplink, null)
                }
            }
        }

        collection.addView(layout)
        return layout
    }

    /**
     * Shows the label only when it exists with non-empty text, with "#FFFFFF" as the fallback text
     * colour. If bgColor fails to parse, the error is logged and the label stays visible with its
     * new text.
     */
    private fun bindLabel(label: Label?, labelLayout: LinearLayout, labelText: TextView) {
        try {
            if (label != null && !TextUtils.isEmpty(label.text)) {
                labelLayout.visibility = View.VISIBLE
                labelText.text = label.text
                ImageLoader.setTextColor(labelText, label.color, "#FFFFFF")
                ImageLoader.setDrawableColor(labelLayout.background, Color.parseColor(label.bgColor))
            } else {
                labelLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    private fun bindLabelWithIcon(label: Label?, labelLayout: LinearLayout, labelText: TextView, labelIcon: ImageView?) {
        try {
            if (label != null && !TextUtils.isEmpty(label.text)) {
                // The icon URL only decides the icon's visibility; the label text decides whether
                // the whole layout is shown.
                if (!TextUtils.isEmpty(label.iconUrl)) {
                    labelIcon?.visibility = View.VISIBLE
                    ImageLoader.loadIcon(labelIcon, label.iconUrl, null)
                } else labelIcon!!.visibility = View.GONE
                labelLayout.visibility = View.VISIBLE
                labelText.text = label.text
                // "#DE000000" is the fallback text colour for icon labels.
                ImageLoader.setTextColor(labelText, label.color, "#DE000000")
                // A bad colour throws after the text is set; the background then keeps its earlier
                // colour.
                ImageLoader.setDrawableColor(labelLayout.background, Color.parseColor(label.bgColor))
            } else {
                labelLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    private var screenName: String? = null

    /**
     * Affects only clicks made after this call, since getScreenName is evaluated at click time.
     */
    fun setScreenName(screenName: String?) {
        this.screenName = screenName
    }
}
