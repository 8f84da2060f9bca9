package app.analytics

import android.content.Context
import android.util.Log

/**
 * The store's screen events. No analytics account ships with the app, so each event is written to
 * the log under the tag "Analytics".
 */
object AnalyticsTracker3 {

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
}
