/*
 * Sets up the drawer and the batch list on top of HomeBaseActivity, with the layout given through
 * layoutId. The drawer shows the stored organisation name and a DrawerAdapter built from the same
 * details. Picking an item closes the drawer and routes the item's deep link. The batch fragment
 * is added under a tag so the add-batch button can find it again, including after recreation.
 */
package co.classplus.app.ui.tutor.home

import android.os.Bundle
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import app.ui.tutor.batches.BatchListingFragment
import co.classplus.app.data.model.drawer.DrawerOptionsModel
import co.classplus.app.ui.base.HomeBaseActivity
import co.classplus.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.iron.psvql.R
import ui.drawer.DrawerAdapter

/**
 * The tutor's home after login: the batches, and a drawer with the org's name and menu, whose
 * items open their links.
 */
class HomeActivity : HomeBaseActivity(), BatchListingFragment.OnBatchInteractionListener, DrawerAdapter.DrawerListener {

    override val layoutId = R.layout.activity_tutor_home

    /**
     * This is a getter that looks the view up on each use rather than holding a reference.
     */
    private val drawerLayout get() = findViewById<DrawerLayout>(R.id.drawer_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val organization = session.getStoredOrganizationDetails()
        findViewById<TextView>(R.id.drawer_org_name).text = organization?.orgName
        findViewById<RecyclerView>(R.id.drawer_list).apply {
            layoutManager = LinearLayoutManager(this@HomeActivity)
            adapter = DrawerAdapter(this@HomeActivity, organization).also { it.listener = this@HomeActivity }
        }
        findViewById<android.view.View>(R.id.menu_button).setOnClickListener { drawerLayout.openDrawer(GravityCompat.START) }
        // The fragment is added only on a first start; after recreation the fragment manager
        // restores it under the same tag. commitNow makes it findable by tag right away.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_batches, BatchListingFragment.newInstanceWithWork(null, null, true), TAG_BATCHES)
                .commitNow()
        }
        findViewById<android.view.View>(R.id.add_batch_button).setOnClickListener {
            (supportFragmentManager.findFragmentByTag(TAG_BATCHES) as? BatchListingFragment)?.onAddBatchClicked()
        }
    }

    override fun onOptionSelected(option: DrawerOptionsModel?) {
        drawerLayout.closeDrawer(GravityCompat.START)
        // An option without a deep link only closes the drawer.
        option?.deeplink?.let { DeeplinkRouter.handleDeeplink(this, it) }
    }

    fun showUpgradeDialog() {
        UpgradeProTutorFragment().show(supportFragmentManager, UpgradeProTutorFragment.TAG)
    }

    companion object {
        const val TAG_BATCHES = "BatchListingFragment"
    }
}
