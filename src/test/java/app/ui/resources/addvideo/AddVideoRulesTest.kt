/*
 * Robolectric tests of the add-video screen's refusals, built on the add-video test's companion
 * helpers. batch prepares the backend, openAddVideo reaches the screen through the resources tab,
 * and lookUp returns once the link check has either succeeded or failed.
 */
package app.ui.resources.addvideo

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.testing.waitUntil
import app.ui.resources.addvideo.AddVideoTest.Companion.batch
import app.ui.resources.addvideo.AddVideoTest.Companion.lookUp
import app.ui.resources.addvideo.AddVideoTest.Companion.openAddVideo
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Add video's checks: a link the lookup doesn't find is refused; a save the backend refuses shows why. */
@RunWith(RobolectricTestRunner::class)
class AddVideoRulesTest {

    @Test
    fun aLinkTheLookupDoesNotFindIsRefused() {
        val backend = batch()
        val screen = openAddVideo(backend)
        lookUp(screen, "https://example.invalid/nothing")
        // The backend knows no such link, so the lookup ends in error. The screen shows this text
        // and keeps the add button disabled.
        assertEquals("Invalid video link", screen.findViewById<TextView>(R.id.tv_video_error).text.toString())
        assertFalse(screen.findViewById<Button>(R.id.btn_add_video).isEnabled)
    }

    @Test
    fun aSaveTheBackendRefusesShowsItsMessageAndStays() {
        val backend = batch()
        backend.addVideoLink("https://youtu.be/kin42", "Kinematics", "PT4M", false)
        val screen = openAddVideo(backend)
        lookUp(screen, "https://youtu.be/kin42")
        // The save endpoint is marked down only after the lookup. This way the lookup still
        // succeeds and only the save is refused.
        backend.down.add("POST v2/batches/resources")
        screen.findViewById<Button>(R.id.btn_add_video).performClick()
        val error = screen.findViewById<TextView>(R.id.tv_video_error)
        waitUntil("the message") { error.visibility == View.VISIBLE }
        assertEquals("Service unavailable, try again later", error.text.toString())
        assertFalse(screen.isFinishing)
        // The refused save leaves the screen open and stores no resource for the batch.
        assertNull(backend.resources["PHY101"]?.firstOrNull())
    }
}
