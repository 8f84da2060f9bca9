/*
 * Builds the two tabs by hand and swaps a new fragment into the container on every selection, so a
 * tab's fragment is recreated each time it is picked. The deep link's screen position decides
 * which tab starts selected and also which tab receives the category. The other tab always starts
 * with no category. createIntent stores both extras as strings, and onCreate parses them back.
 */
package co.classplus.app.ui.tutor.grow.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.grow.videos.templates.PostersFragment
import app.ui.grow.videos.templates.VideoTemplatesFragment
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout

/**
 * The tutor's grow screen: a posters tab and a video templates tab. The deep link names the tab
 * to open (PARAM_SCREEN_POSITION, "0" posters, "1" video templates) and the category that tab
 * starts on (PARAM_CATEGORY_INFO: a poster tag's id, or a video category).
 */
class MarketingCollateralActivity : BaseActivity() {

    private var initialTab = TAB_POSTERS
    private var categoryInfo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_marketing_collateral)
        // Anything other than "0" or "1" falls back to the posters tab; this covers a missing
        // extra, "2" and "abc" alike.
        initialTab = intent.getStringExtra(PARAM_SCREEN_POSITION)?.toIntOrNull()
            ?.takeIf { it == TAB_POSTERS || it == TAB_VIDEO_TEMPLATES } ?: TAB_POSTERS
        categoryInfo = intent.getStringExtra(PARAM_CATEGORY_INFO)

        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        // The second argument selects the tab as it is added. The listener is registered
        // afterwards, so this selection does not call showTab.
        tabs.addTab(tabs.newTab().setText(R.string.posters), initialTab == TAB_POSTERS)
        tabs.addTab(tabs.newTab().setText(R.string.video_templates), initialTab == TAB_VIDEO_TEMPLATES)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // After recreation the fragment manager restores the fragment that was shown, so the
        // initial tab is set here only on a first start.
        if (savedInstanceState == null) showTab(initialTab)
    }

    /** The category of the deep link goes only to the tab it opened. */
    private fun showTab(position: Int) {
        val fragment = if (position == TAB_VIDEO_TEMPLATES) {
            VideoTemplatesFragment.newInstance(categoryInfo.takeIf { initialTab == TAB_VIDEO_TEMPLATES })
        } else {
            // The poster category must parse as an Int: "12" gives 12. A non-number, or a deep
            // link that opened the video tab, gives -1.
            PostersFragment.newInstance(
                categoryInfo?.toIntOrNull()?.takeIf { initialTab == TAB_POSTERS } ?: -1
            )
        }
        supportFragmentManager.beginTransaction().replace(R.id.collateral_container, fragment).commit()
    }

    companion object {
        const val PARAM_SCREEN_POSITION = "PARAM_SCREEN_POSITION"
        const val PARAM_CATEGORY_INFO = "PARAM_CATEGORY_INFO"
        const val TAB_POSTERS = 0
        const val TAB_VIDEO_TEMPLATES = 1

        fun createIntent(context: Context, screenPosition: String? = null, categoryInfo: String? = null): Intent =
            Intent(context, MarketingCollateralActivity::class.java)
                .putExtra(PARAM_SCREEN_POSITION, screenPosition)
                .putExtra(PARAM_CATEGORY_INFO, categoryInfo)
    }
}
