/*
 * Logs each selected store tab by its name, looked up by page position in tabs.
 */
package app.videostore

import androidx.viewpager.widget.ViewPager
import app.analytics.logging.AnalyticsLogger
import co.classplus.app.data.model.videostore.storetabs.TabModel

/** A selected tab of the video store is logged with its name. */
class TabPageChangeListener(
    private val tabs: ArrayList<TabModel>,
    private val store: VideoStoreFragment
) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        // A fragment that isn't attached has no context, and then no event is logged.
        val context = store.context ?: return
        // An out-of-range position logs nothing. A tab without a name logs an empty tab_name.
        val tab = tabs.getOrNull(position) ?: return
        AnalyticsLogger.logEvent("Store_Tab_Click", hashMapOf<String, Any>("tab_name" to (tab.tabName ?: "")), context)
    }
}
