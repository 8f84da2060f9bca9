/*
 * Callbacks of the store tabs presenter: the tabs to show, which may be null, or a retry view that
 * can repeat a failed call.
 */
package app.store.dynamic

import android.os.Bundle
import app.ui.base.BaseMvpView
import co.classplus.app.data.model.dynamicStore.DynamicStoreTabsModel

/** The store's tab pager. */
interface DynamicStoreView : BaseMvpView {
    fun showTabs(list: ArrayList<DynamicStoreTabsModel>?)
    /** A call failed: the retry view replays it from the bundle and tag. */
    fun showRetryView(bundle: Bundle, apiTag: String)
}
