/*
 * Serves a pager's pages from two lists kept in step, so a fragment and its title share an index.
 * addFragment appends to both lists, and getItem, getCount and getPageTitle read them by position.
 * findFragment rebuilds the tag the base adapter gives each fragment it adds.
 */
package app.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The pages of a tabbed screen: fragments under their titles, in the order added. */
open class TabPagerAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = ArrayList<Fragment>()
    protected val titles = ArrayList<String?>()

    /**
     * Nothing here notifies the pager, so pages added after the adapter is set on one need
     * notifyDataSetChanged from the caller.
     */
    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        titles.add(title)
    }

    /** The place of the page with that title, or -1. */
    fun getPosition(title: String?) = titles.indexOf(title)

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    companion object {
        /** The page a pager of that id already holds at that place (after the screen was re-created), or null. */
        fun findFragment(manager: FragmentManager, pagerId: Int, position: Int): Fragment? =
            manager.findFragmentByTag("android:switcher:$pagerId:$position")
    }
}
