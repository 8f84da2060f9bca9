/*
 * Covers the edge cases of the poster editor and the grow screen: coach marks that appear once
 * each and never return, empty states when the backend has no poster tags or no templates, and a
 * poster whose image cannot be fetched. Each test starts from a fresh backend with a tutor logged
 * in. openPoster idles the main looper after setup, so any popup the screen posts is already
 * showing when the test looks for it.
 */
package app.grow

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.data.model.grow.posters.PosterItemModel
import co.classplus.app.ui.tutor.grow.posters.EditPosterActivity
import co.iron.psvql.R
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** The rules and error paths of the posters, the poster editor and the video templates. */
@RunWith(RobolectricTestRunner::class)
class GrowRulesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        logInTutor(backend)
    }

    private fun openPoster(poster: BackendStub.Poster): EditPosterActivity {
        val model = Gson().fromJson(Gson().toJson(poster), PosterItemModel::class.java)
        val screen = Robolectric.buildActivity(
            EditPosterActivity::class.java,
            EditPosterActivity.createIntent(RuntimeEnvironment.getApplication(), model)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /**
     * Robolectric remembers the last popup window shown in the application, and the coach marks
     * are found through it.
     */
    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun eachCoachMarkShowsUntilItsButtonIsTappedAndThenNeverAgain() {
        val poster = poster(backend, 3, 1)
        // On the first opening the edit coach mark shows, and its button closes it.
        openPoster(poster)
        val edit = latestPopup()!!
        assertTrue(edit.isShowing)
        assertEquals("Tap here to write your own texts on the poster",
            edit.contentView.findViewById<TextView>(R.id.coach_mark_text_view).text.toString())
        edit.contentView.findViewById<Button>(R.id.cta_button).performClick()
        assertFalse(edit.isShowing)

        // Opening the same poster again shows the next mark, the share one, so the dismissal
        // survives into a new activity.
        openPoster(poster)
        val share = latestPopup()!!
        assertEquals("Download the poster or share it with your students",
            share.contentView.findViewById<TextView>(R.id.coach_mark_text_view).text.toString())
        share.contentView.findViewById<Button>(R.id.cta_button).performClick()

        openPoster(poster)
        // On the third opening no new popup appears: the latest one is still the dismissed share
        // mark, and it stays hidden.
        assertSame(share, latestPopup())
        assertFalse(share.isShowing)
    }

    @Test
    fun noPosterTagsShowsTheEmptyStateWithoutChips() {
        // Position 0 opens the posters tab. With no poster tags the tab shows its empty state,
        // hides both lists and never requests posters.
        val screen = openGrowScreen("0")
        val empty = screen.findViewById<View>(R.id.emptyStateLayout)
        waitUntil("the empty state") { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<RecyclerView>(R.id.rvFilters).visibility)
        assertEquals(View.GONE, screen.findViewById<RecyclerView>(R.id.postersRecyclerView).visibility)
        assertFalse(backend.requests().contains("GET v2/grow/posters"))
    }

    @Test
    fun aCategoryWithNoTemplatesShowsTheEmptyStateAndNoBannerWithoutVideos() {
        // Position 1 opens the video templates tab. Its one category has no templates, and the
        // backend has no videos for the tutor.
        backend.videoCategories.add(tag(0, "festival", "Festivals"))
        val screen = openGrowScreen("1")
        val empty = screen.findViewById<View>(R.id.clNoPosters)
        waitUntil("the empty state") { empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.findViewById<RecyclerView>(R.id.rvTemplateCategories).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.clMyVideosPoster).visibility)
    }

    @Test
    fun aPosterImageThatCantBeFetchedIsNeitherSavedNorShared() {
        // Poster 5's template URL names poster5.png, which backend.files lacks, so the fetch
        // fails. onDownloadShare is called directly, without going through the share sheet.
        val poster = poster(backend, 5, 1).also { backend.posters.add(it) }
        val screen = openPoster(poster)
        screen.onDownloadShare()
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())
        // No intent was started, so nothing was shared.
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
