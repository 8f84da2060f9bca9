/*
 * Checks the edges of the player screen's controls on a screen opened through
 * YouTubeControlsTest.open. Rewind and fast-forward stay within the video. While paused, seeking
 * is ignored and the seek buttons are hidden. A picked speed sets both the player's rate and the
 * speed label.
 */
package app.youtube

import android.view.View
import android.widget.LinearLayout
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class YouTubeControlsRulesTest {

    /**
     * An instance of the other test class, used only for its open helper, which builds a fresh,
     * already playing screen for each test.
     */
    private val screens = YouTubeControlsTest()

    @Test
    fun seeksStayInsideTheVideoAndItsLastSecondClosesTheScreen() {
        val screen = screens.open()
        screen.player.seekTo(4f)
        screen.findViewById<View>(R.id.exo_rew).performClick()
        assertEquals(0f, screen.player.second)
        screen.player.seekTo(595f)
        // From 595 a forward step is expected to stop at 599 instead of going past it, and
        // reaching that last second finishes the activity.
        screen.findViewById<View>(R.id.exo_ffwd).performClick()
        assertEquals(599f, screen.player.second)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun seekingDoesNothingWhilePaused() {
        val screen = screens.open()
        screen.findViewById<View>(R.id.play_pause_button).performClick()
        screen.player.seekTo(30f)
        screen.findViewById<View>(R.id.exo_ffwd).performClick()
        assertEquals(30f, screen.player.second)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.exo_ffwd).visibility)
    }

    @Test
    fun aSlowSpeedPlaysSlowAndIsLabelledByItsFirstWord() {
        val screen = screens.open()
        screen.findViewById<View>(R.id.ll_speed).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<LinearLayout>(R.id.menu_container).getChildAt(0).performClick()
        assertEquals(0.5f, screen.player.rate)
        assertEquals("Speed 0.5X", screen.findViewById<android.widget.TextView>(R.id.tv_speed).text.toString())
    }
}
