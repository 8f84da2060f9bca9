/*
 * A ViewPager with one StudentPerformanceFragment for each sub-tab of the tab argument, linked to
 * a TabLayout. setUp runs from BaseFragment.initViews once the view is inflated.
 */
package app.profile.user.performance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.profile.user.base.BaseFragment
import app.student.performance.filter.StudentPerformanceFragment
import app.tabs.TabPagerAdapter
import co.classplus.app.data.model.studentprofile.MetaData
import co.classplus.app.data.model.studentprofile.Tab
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout

/**
 * The profile's performance tab: one page per sub-tab ("Batch test", "Course test" ...), each the
 * student's test results of that sub-tab (StudentPerformanceFragment).
 */
class PerformanceTabFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_performance_tab, container, false)

    override fun setUp(view: View) {
        val pager = view.findViewById<ViewPager>(R.id.vp_performance)
        val pages = TabPagerAdapter(childFragmentManager)
        // Pages the child fragment manager still holds after recreation are found by pager id and
        // position and reused, so only missing pages are created. A tab without sub-tabs leaves
        // the pager empty.
        tab?.subTabs?.forEachIndexed { position, subTab ->
            val page = TabPagerAdapter.findFragment(childFragmentManager, pager.id, position) as StudentPerformanceFragment?
                ?: StudentPerformanceFragment.newInstance(metaData, tab!!, subTab)
            pages.addFragment(page, subTab.name)
        }
        pager.adapter = pages
        // Keeps every page alive and never goes below 1, the smallest limit ViewPager accepts.
        pager.offscreenPageLimit = maxOf(pages.count, 1)
        // The tab strip is built from the pager's adapter, so it must be set up after the adapter
        // is assigned.
        view.findViewById<TabLayout>(R.id.tl_performance).setupWithViewPager(pager)
    }

    companion object {
        /**
         * Only the metadata and the tab are stored; the sub-tabs travel inside the tab, and setUp
         * gives each page its own sub-tab.
         */
        fun newInstance(metaData: MetaData?, tab: Tab) = PerformanceTabFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PARAM_META_DATA, metaData)
                putParcelable(PARAM_TAB, tab)
            }
        }
    }
}
