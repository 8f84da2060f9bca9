/*
 * Robolectric tests of the tutor's batch list inside HomeActivity against the stub backend. setUp
 * adds a tutor, and home opens the activity with backend.logIn's intent. The tests cover sort,
 * search, paging, the empty state, refresh with and without expired tokens, and the add button's
 * paid and unpaid paths. Refresh is driven by setting the layout's flag and calling the batches
 * fragment's onRefresh, and most checks poll the list's adapter count.
 */
package app.ui.tutor.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import app.ui.tutor.batches.BatchListingFragment
import co.classplus.app.ui.tutor.createbatch.CreateBatchActivity
import co.classplus.app.ui.tutor.home.HomeActivity
import co.classplus.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class BatchListingCasesTest {

    private lateinit var backend: BackendStub
    private lateinit var tutor: BackendStub.User

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        tutor = backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", null)
    }

    /**
     * Each call logs in again and builds a new activity, so a changed backend state shows up in
     * the next home.
     */
    private fun home(): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java, backend.logIn("9876543210")).setup().get()

    private fun HomeActivity.list() = findViewById<RecyclerView>(R.id.batches_recycler)

    /**
     * Idling first means each poll reads the list after the latest data has been laid out.
     */
    private fun HomeActivity.firstName(): String {
        ShadowLooper.idleMainLooper()
        return list().getChildAt(0).findViewById<TextView>(R.id.tv_batch_name).text.toString()
    }

    @Test
    fun sortingByNameReloadsInThatOrder() {
        backend.addBatch("Biology", "BIO", 0)
        backend.addBatch("Zoology", "ZOO", 0)
        val home = home()
        waitUntil("the batches") { home.list().adapter?.itemCount == 2 }
        // Before sorting, "Zoology", the batch added second, comes first.
        assertEquals("Zoology", home.firstName())
        home.findViewById<View>(R.id.sort_layout).performClick()
        // The sort choice is made through the popup's menu, and the list reloads in name order
        // with the label updated.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.sort_option_batch_name, 0)
        waitUntil("the sorted batches") { home.firstName() == "Biology" }
        assertEquals("Sort by: Batch name", home.findViewById<TextView>(R.id.sort_label).text.toString())
    }

    @Test
    fun searchingShowsTheMatchesOrNoBatchFound() {
        backend.addBatch("Physics", "PHY", 0)
        backend.addBatch("Maths", "MAT", 0)
        val home = home()
        waitUntil("the batches") { home.list().adapter?.itemCount == 2 }
        val search = home.findViewById<SearchView>(R.id.search_view)
        // The lower-case query "phy" matches "Physics", so the search ignores case.
        search.setQuery("phy", false)
        waitUntil("the match") { home.list().adapter?.itemCount == 1 }
        search.setQuery("chem", false)
        // No match shows the empty state with "No batch found", which differs from the empty-list
        // text checked below.
        waitUntil("no match") { home.list().adapter?.itemCount == 0 }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.empty_state_layout).visibility)
        assertEquals("No batch found", home.findViewById<TextView>(R.id.empty_message_text).text.toString())
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // This creates 25 batches named "Batch 0" to "Batch 24". The first page shows 20, and
        // scrolling to index 19 loads the other 5.
        repeat(25) { backend.addBatch("Batch $it", "B$it", 0) }
        val home = home()
        waitUntil("the first page") { home.list().adapter?.itemCount == 20 }
        home.list().scrollToPosition(19)
        waitUntil("the next page") { home.list().adapter?.itemCount == 25 }
        assertEquals("25 batches", home.findViewById<TextView>(R.id.batch_count_text).text.toString())
    }

    @Test
    fun anEmptyListShowsTheEmptyStateAndRefreshShowsNewBatches() {
        val home = home()
        waitUntil("the empty state") { home.findViewById<View>(R.id.empty_state_layout).visibility == View.VISIBLE }
        assertEquals("Add your first batch", home.findViewById<TextView>(R.id.empty_message_text).text.toString())
        backend.addBatch("Physics", "PHY", 0)
        // Setting the flag and calling onRefresh directly replays what a pull-down triggers. The
        // batch added meanwhile then replaces the empty state.
        home.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
        (home.supportFragmentManager.findFragmentByTag(HomeActivity.TAG_BATCHES) as BatchListingFragment).onRefresh()
        waitUntil("the new batch") { home.list().adapter?.itemCount == 1 }
        assertEquals(View.GONE, home.findViewById<View>(R.id.empty_state_layout).visibility)
    }

    @Test
    fun aRefreshWithAnExpiredTokenRefreshesTheSessionAndLoadsAgain() {
        val home = home()
        waitUntil("the empty state") { home.findViewById<View>(R.id.empty_state_layout).visibility == View.VISIBLE }
        backend.addBatch("Physics", "PHY", 0)
        // Tokens expire after the first load, so the refresh request is refused first and succeeds
        // only after the session refresh.
        backend.expireTokens()
        home.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
        (home.supportFragmentManager.findFragmentByTag(HomeActivity.TAG_BATCHES) as BatchListingFragment).onRefresh()
        waitUntil("the new batch") { home.list().adapter?.itemCount == 1 }
        assertTrue(backend.requests().contains("POST v2/users/token/refresh"))
    }

    @Test
    fun addBatchOpensCreateBatchForAPaidTutorAndTheUpgradeOtherwise() {
        // A new tutor is not premium, so the add button opens the upgrade fragment inside the
        // batches fragment instead of starting a screen.
        val unpaid = home()
        unpaid.findViewById<View>(R.id.add_batch_button).performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(unpaid.supportFragmentManager.findFragmentByTag(HomeActivity.TAG_BATCHES)
            ?.childFragmentManager?.findFragmentByTag(UpgradeProTutorFragment.TAG))

        // The status is set before the second home opens. That home has one batch, so
        // CreateBatchActivity receives a TOTAL_BATCH_COUNT of 1.
        tutor.premiumStatus = 1
        backend.addBatch("Physics", "PHY", 0)
        val paid = home()
        waitUntil("the batches") { paid.list().adapter?.itemCount == 1 }
        paid.findViewById<View>(R.id.add_batch_button).performClick()
        val opened = shadowOf(paid).nextStartedActivity
        assertEquals(CreateBatchActivity::class.java.name, opened.component!!.className)
        assertEquals(1, opened.getIntExtra("TOTAL_BATCH_COUNT", -1))
    }
}
