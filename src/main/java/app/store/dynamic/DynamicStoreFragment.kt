/*
 * Hosts the store's tab pager: the factories pack a query, an optional tab id and a refresh flag
 * into the arguments, and onCreateView inflates the layout, binds views, injects the presenter and
 * attaches it. initViews and onPermissionsDenied log the store screen and ask the presenter for
 * tabs with the stored query. The presenter replies through showTabs, which builds one
 * WelleNiaFragment per tab, or showRetryView, which offers a retry or an offline screen.
 * selectedTabId sits in the companion, so every instance of this class reads and writes the same
 * value.
 */
package app.store.dynamic

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import app.analytics.AnalyticsTracker
import app.analytics.logging.AnalyticsLogger
import app.wellenia.holder.WelleNiaFragment
import app.store.util.adapter.TabPagerAdapter
import app.store.util.toVisibility
import app.ui.base.PermissionFragment
import co.classplus.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.classplus.app.ui.common.offline.download.OfflineDownloadActivity
import co.iron.psvql.R
import kotlinx.android.synthetic.main.fragment_dynamic_store.*
import java.util.Locale
import javax.inject.Inject

/**
 * Screen hosting the store's tab pager. Each tab is a WelleNiaFragment built from one
 * DynamicStoreTabsModel returned by the presenter.
 */
class DynamicStoreFragment : PermissionFragment(), DynamicStoreView {


    /**
     * Injected inside setupViews, so any presenter call made before onCreateView would hit an
     * uninitialized lateinit.
     */
    @Inject lateinit var presenter: Presenter<DynamicStoreView>

    companion object {

        // Tab to select after the tabs are built, read from the "PARAM_TAB_ID" argument
        @JvmField
        var selectedTabId: String? = null

        // With no TAB_QUERY in the arguments, onPermissionsDenied fetches nothing, so a null query
        // leaves the screen without tabs.
        fun newInstance(
            query: String?,
            id: String?,
            toRefresh: Boolean
        ): DynamicStoreFragment {
            val bundle = Bundle().apply {
                putString("TAB_QUERY", query)
                putString("PARAM_TAB_ID", id)
                putBoolean("TO_REFRESH", toRefresh)
            }
            return DynamicStoreFragment().apply {
                arguments = bundle
            }
        }

        // Leaves out PARAM_TAB_ID, so showTabs sets selectedTabId to null and moves the pager only
        // to a tab whose tabCategoryId is also null.
        fun newInstanceRefresh(
            query: String?,
            toRefresh: Boolean
        ): DynamicStoreFragment {
            val bundle = Bundle().apply {
                putString("TAB_QUERY", query)
                putBoolean("TO_REFRESH", toRefresh)
            }
            return DynamicStoreFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun initViews(view: View) {
        // Fetches when the base reports initialized and no request is pending; TO_REFRESH forces a
        // fetch whatever the pending state.
        if(isInitialized && !isPendingRequest)
        {
            onPermissionsDenied()
        }
        if (arguments?.getBoolean("TO_REFRESH", false) == true) {
            onPermissionsDenied()
        }
    }

    /**
     * Binding, then injection, then onAttach must run in this order, because onAttach needs the
     * injected presenter.
     */
    fun setupViews(view: View) {
        unbinder = ButterKnife.bind(this, view)
        createComponent()?.inject(this)
        presenter.onAttach(this)
        parentView = view as ViewGroup
    }

    /**
     * Sends the store-screen analytics event and then the tab request; isPendingRequest is set
     * only when a query exists.
     */
    override fun onPermissionsDenied() {
        val map = hashMapOf<String, Any>()
        AnalyticsTracker.trackStoreScreen(requireActivity(), map)
        arguments?.getString("TAB_QUERY")?.let {
            presenter.fetchStoreTabs(it)
            isPendingRequest = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dynamic_store, group, false)
        setupViews(view)
        return view
    }

    /**
     * Detaching before super stops presenter callbacks from reaching views that are being torn
     * down.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        val map = hashMapOf<String, Any>()
        AnalyticsTracker.trackStoreScreenExit(requireActivity(), map)
        AnalyticsLogger.logEvent("Store Screen_Store Screen Back Press", map, requireContext())
    }

    /**
     * The offline button shows only when the presenter does not disable offline; retry hides the
     * layout and repeats the failed call with the same bundle and tag.
     */
    override fun showRetryView(bundle: Bundle, apiTag: String) {
        b_offline.visibility = (!presenter.isOfflineDisabled()).toVisibility()
        ll_retry_layout.visibility = View.VISIBLE
        b_retry.setOnClickListener {
            ll_retry_layout.visibility = View.GONE
            presenter.retryApiCall(bundle, apiTag)
        }
        b_offline.setOnClickListener {
            startActivity(Intent(requireContext(), OfflineDownloadActivity::class.java))
        }
    }

    /**
     * A null list changes nothing, and the old tabs stay.
     */
    override fun showTabs(list: ArrayList<DynamicStoreTabsModel>?) {
        list?.let {
            // commitNow applies each removal at once, before the tag lookups below run.
            for (fragment in childFragmentManager.fragments) {
                childFragmentManager.beginTransaction().remove(fragment).commitNow()
            }
            val adapter = TabPagerAdapter(childFragmentManager)
            selectedTabId = arguments?.getString("PARAM_TAB_ID")
            // A single tab hides the strip, for example a list of 1 gives GONE and a list of 2
            // gives VISIBLE.
            tabs.visibility = if(list.count() > 1) View.VISIBLE else View.GONE
            for (value in it) {
                val id = viewPager.id
                val tabName = value.name?.toLowerCase(Locale.getDefault())
                // Reuse a tab fragment that is still attached under the same tag
                var fragment =
                    TabPagerAdapter.findFragment(childFragmentManager, id, adapter.getFragmentTag(tabName)) as? WelleNiaFragment
                if (fragment == null) {
                    fragment = WelleNiaFragment.newInstanceWithSearch(
                        value.query,
                        null,
                        if (value.showSearch) 1 else 0,
                        value.tabCategoryId,
                        false,
                        "SCREEN_STORE"
                    )
                }
                adapter.addFragment(fragment, value.name)
            }

            viewPager.adapter = adapter
            // Equal to the tab count, so ViewPager keeps every page alive; with 4 tabs all 4
            // fragments are kept.
            viewPager.offscreenPageLimit = list.count()
            tabs.setupWithViewPager(viewPager)
            viewPager.addOnPageChangeListener(TabPageChangeListener(adapter, this))

            // Only the first page is started here, and only if it has no request pending.
            if (adapter.count > 0) {
                (adapter.getItem(0) as? PermissionFragment)?.takeIf { fragment -> !fragment.isPendingRequest }?.onPermissionsDenied()
            }

            // The loop does not break, so the last match wins: an id that matches positions 1 and
            // 3 leaves the pager on 3.
            for ((position, item) in list.withIndex()) {
                if (selectedTabId == item.tabCategoryId) {
                    viewPager.currentItem = position
                }
            }
        }
    }

}
