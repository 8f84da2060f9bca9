/*
 * Follows the posters tab through the first load, paging, pull to refresh and opening a poster in
 * the editor. The backend holds 25 posters of tag 1 and one poster of tag 2. The counts the test
 * waits for trace the paging: 20 posters at first, 25 after the next page is appended, and 20
 * again after a refresh replaces the list.
 */
package app.grow

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.data.model.grow.posters.PosterItemModel
import co.classplus.app.ui.tutor.grow.posters.EditPosterActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class PostersTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        logInTutor(backend)
    }

    @Test
    fun postersOfATagComePageByPageRefreshAndOpenToEdit() {
        backend.posterTags.add(tag(1, "festival", "Festivals"))
        backend.posterTags.add(tag(2, "results", "Results"))
        (1..25).forEach { backend.posters.add(poster(backend, it, 1)) }
        backend.posters.add(poster(backend, 99, 2))

        val screen = openGrowScreen("0")
        val list = screen.findViewById<RecyclerView>(R.id.postersRecyclerView)
        // Only tag 1's posters load, 20 of its 25 on the first page, and both tags show as filter
        // chips.
        waitUntil("the first page") { list.itemCount() == 20 }
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rvFilters).itemCount())

        // The last poster on screen asks for the next page, which is appended.
        list.scrollToPosition(19)
        waitUntil("the second page") { list.itemCount() == 25 }

        // Pull to refresh: the tag's first page replaces the list.
        list.scrollToPosition(0)
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refresh.isRefreshing = true
        // Setting isRefreshing does not call the listener, so the private mListener field is read
        // by reflection and invoked the way a swipe would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        waitUntil("the refreshed page") { list.itemCount() == 20 && !refresh.isRefreshing }
        // Three poster requests were made: the first page, the second page and the refresh.
        assertEquals(3, backend.requests().count { it == "GET v2/grow/posters" })

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_poster).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(EditPosterActivity::class.java.name, opened.component!!.className)
        // The editor intent carries the first poster, id 1, under PARAM_POSTER.
        assertEquals(1, (opened.getSerializableExtra(EditPosterActivity.PARAM_POSTER) as PosterItemModel).id)
    }
}
