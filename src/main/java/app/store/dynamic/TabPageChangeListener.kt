/*
 * On each page selection, while the store fragment is attached, calls onPermissionsDenied on the
 * page's fragment when it is an attached PermissionFragment with no request pending.
 */
package app.store.dynamic

import androidx.viewpager.widget.ViewPager
import app.store.util.adapter.TabPagerAdapter
import app.ui.base.PermissionFragment

/** A tab's cards load when the tab is first selected. */
class TabPageChangeListener(
    private val adapter: TabPagerAdapter,
    private val store: DynamicStoreFragment
) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        if (!store.isAdded) return
        (adapter.getItem(position) as? PermissionFragment)
            ?.takeIf { !it.isPendingRequest && it.isAdded }
            ?.onPermissionsDenied()
    }
}
