/*
 * Drives the video screen through Robolectric and checks each control against the player it wraps.
 * Play/pause toggles both the player state and the screen's playing flag, and the forward and
 * rewind buttons move by fixed steps. The speed row opens a popup whose rows set the rate and the
 * label. The fullscreen and back buttons switch the player view in and out of fullscreen. The open
 * helper is shared with YouTubeControlsRulesTest.
 */
package app.youtube

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.classplus.app.ui.common.youtube.player.PlayerConstants.PlayerState
import co.classplus.app.ui.common.youtube.player.views.YouTubePlayerView
import co.classplus.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The video screen as a batch resource or a link opens it: its controls on the player. */
@RunWith(RobolectricTestRunner::class)
class YouTubeControlsTest {

    /**
     * Builds and fully starts the activity from its own createIntent, so each call gives a new
     * screen that is already playing vid42.
     */
    fun open(): YTPlayerActivity = Robolectric.buildActivity(YTPlayerActivity::class.java,
        YTPlayerActivity.createIntent(RuntimeEnvironment.getApplication(), false, false, "vid42", "7", "Deeplink", 0, null))
        .setup().get()

    /**
     * Extension shorthand that finds a view on this screen by id and clicks it.
     */
    fun YTPlayerActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun playPauseSeekSpeedAndFullscreen() {
        val screen = open()
        val player = screen.player
        assertEquals("vid42", player.videoId)
        assertEquals(PlayerState.PLAYING, player.state)
        assertTrue(screen.playing)

        screen.click(R.id.play_pause_button)
        assertEquals(PlayerState.PAUSED, player.state)
        assertFalse(screen.playing)
        screen.click(R.id.play_pause_button)
        assertEquals(PlayerState.PLAYING, player.state)

        player.seekTo(95f)
        screen.click(R.id.exo_ffwd)
        // Each step is ten seconds: 95 plus one forward step is 105, and two rewinds from there
        // give 105 - 20 = 85.
        assertEquals(105f, player.second)
        screen.click(R.id.exo_rew)
        screen.click(R.id.exo_rew)
        assertEquals(85f, player.second)

        val speed = screen.findViewById<TextView>(R.id.tv_speed)
        assertEquals("Speed 1X", speed.text.toString())
        screen.click(R.id.ll_speed)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        // Row 3 of the speed menu is 1.5, and choosing it also dismisses the popup.
        popup.contentView.findViewById<LinearLayout>(R.id.menu_container).getChildAt(3).performClick()
        assertEquals(1.5f, player.rate)
        assertEquals("Speed 1.5X", speed.text.toString())
        assertFalse(popup.isShowing)

        screen.click(R.id.iv_fullscreen)
        assertTrue(screen.findViewById<YouTubePlayerView>(R.id.youtube_player_view).isFullScreen())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.requestedOrientation)
        // Back leaves fullscreen instead of closing the screen, as the isFinishing check confirms.
        screen.click(R.id.iv_back)
        assertFalse(screen.findViewById<YouTubePlayerView>(R.id.youtube_player_view).isFullScreen())
        assertEquals("Exit full screen", screen.findViewById<TextView>(R.id.tv_fullscreen_state).text.toString())
        assertFalse(screen.isFinishing)
    }
}
