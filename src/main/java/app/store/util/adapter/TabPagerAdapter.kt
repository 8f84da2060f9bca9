/*
 * Looks tabs up by name among the titles the base adapter holds, and rebuilds the pager's fragment
 * tag so a kept fragment can be fetched again.
 */
package app.store.util.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * The store's tab pager: one fragment per tab, titled with the tab's name. Its fragments are
 * tagged by the pager as "android:switcher:<pager id>:<position>", so a pager rebuilt after
 * recreation finds the ones the fragment manager kept.
 */
class TabPagerAdapter(fm: FragmentManager) : app.tabs.TabPagerAdapter(fm) {

    /** The position of the tab with that name: where it stands, or where it is added next. */
    fun getTabPosition(name: String?): Long {
        // The match ignores case, and a null name matches no title: with titles Home and Books,
        // "books" gives 1, while null or "Videos" gives 2.
        val index = titles.indexOfFirst { it.equals(name, true) }
        return (if (index >= 0) index else titles.size).toLong()
    }

    /** The pager's item id of the tab with that name (its position). */
    fun getFragmentTag(name: String?): Long = getTabPosition(name)

    /**
     * Needs no adapter instance, so a screen can reach a kept page before it builds its pager.
     */
    companion object {
        /** The fragment the pager with that id holds at that item id, if the manager kept it. */
        fun findFragment(fm: FragmentManager, viewPagerId: Int, itemId: Long): Fragment? =
            fm.findFragmentByTag("android:switcher:$viewPagerId:$itemId")
    }
}
