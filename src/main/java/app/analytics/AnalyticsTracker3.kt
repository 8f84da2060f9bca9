/*
 * Writes each store event as one debug log line through the private log function; none of the
 * context parameters is read. Most methods log the caller's map under a fixed event name. The four
 * card methods instead build their own map with cardProperties. All four log under card_click, so
 * they differ only in whether a source can be passed.
 */
package app.analytics

import android.content.Context
import android.util.Log
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.wellenia.CTAModel

/**
 * The store's screen events. No analytics account ships with the app, so each event is written to
 * the log under the tag "Analytics".
 */
object AnalyticsTracker3 {

    /**
     * Every public method ends here, so the log tag and the "event {map}" format are set in one
     * place.
     */
    private fun log(event: String, map: HashMap<String, Any>) {
        Log.d("Analytics", "$event $map")
    }

    @JvmStatic
    fun logSortOptionSelected(context: Context, map: HashMap<String, Any>) = log("sort_option_selected", map)

    @JvmStatic
    fun logFiltersApplied(context: Context, map: HashMap<String, Any>) = log("filters_applied", map)

    @JvmStatic
    fun logFilterClicked(context: Context, map: HashMap<String, Any>) = log("filter_clicked", map)

    @JvmStatic
    fun logCourseItemClicked(context: Context, map: HashMap<String, Any>) = log("course_item_clicked", map)

    /** A home card was clicked: its position, its name, and its call to action or link. */
    @JvmStatic
    @JvmOverloads
    fun trackCardClick(context: Context, position: Int, title: String?, cta: CTAModel?, deeplink: DeeplinkModel?, source: String? = null) =
        log("card_click", cardProperties(position, title, cta, deeplink, source))

    @JvmStatic
    @JvmOverloads
    fun trackCard(context: Context, position: Int, title: String?, cta: CTAModel?, deeplink: DeeplinkModel?, source: String? = null) =
        log("card_click", cardProperties(position, title, cta, deeplink, source))

    @JvmStatic
    fun logCardClick(context: Context, position: Int, title: String?, cta: CTAModel?, deeplink: DeeplinkModel?) =
        log("card_click", cardProperties(position, title, cta, deeplink, null))

    @JvmStatic
    fun track(context: Context, position: Int, title: String?, cta: CTAModel?, deeplink: DeeplinkModel?) =
        log("card_click", cardProperties(position, title, cta, deeplink, null))

    /**
     * The event name comes from the map's ACTION entry, or is "event" when there is none. The
     * ACTION entry itself stays in the logged map.
     */
    @JvmStatic
    fun trackEvent(context: Context, map: HashMap<String, Any>) = log(map["ACTION"]?.toString() ?: "event", map)

    @JvmStatic
    fun trackWhatsappClick(context: Context, map: HashMap<String, Any>) = log("whatsapp_click", map)

    /**
     * Only position is always present; title, screen and source are added only when non-null. With
     * nothing else given, position 2 yields {position=2}. The screen comes from the CTA's deeplink
     * when both exist, otherwise from the separate deeplink argument.
     */
    private fun cardProperties(position: Int, title: String?, cta: CTAModel?, deeplink: DeeplinkModel?, source: String?) =
        HashMap<String, Any>().apply {
            put("position", position)
            title?.let { put("card_name", it) }
            (cta?.deeplink ?: deeplink)?.screen?.let { put("screen", it) }
            source?.let { put("source", it) }
        }
}
