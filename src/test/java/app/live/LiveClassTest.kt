/*
 * Drives the live-class screens end to end against stubs: a fake backend from TestBackend, the
 * live-chat socket stub from freshLiveChat and a speed-test stub. Each test logs a user in,
 * registers session 7 on the backend where it needs one, opens the screen with Robolectric and
 * then polls with waitUntil, because the app's socket and network work finishes asynchronously.
 * Every activity and extra Participant is passed through the LiveScreens rule, so it is destroyed
 * or disconnected after the test even when an assertion fails.
 */
package app.live

import android.content.Intent
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.batch.view.BatchOverviewFragment
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowPopupMenu
import stubs.livechat.SpeedTestStub

/**
 * A tutor goes live from the batch's live card, a student joins, the tutor ends the class; the
 * tutor's connection is checked on opening; a student watches the class's stream.
 */
@RunWith(RobolectricTestRunner::class)
class LiveClassTest {

    @get:Rule
    val screens = LiveScreens()

    @Test
    fun aTutorGoesLiveFromTheCardAStudentJoinsAndTheTutorEndsTheClass() {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        val tutor = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        backend.addLiveSession(7, "Physics live", tutor)
        // apply adds a student count and a live card to the batch details just registered; the
        // card's deeplink carries session 7 and its title, and its button is the one clicked
        // below.
        backend.addBatchDetails("PHY101", "Physics 11", tutor.id).apply {
            addProperty("currentStudentsCount", 2)
            add("liveCard", JsonParser.parseString("""{"liveSessionId":7,"isLiveClassEligible":1,"text":"Physics live",
                "cta":{"text":"GO LIVE","deeplink":{"screen":"OPEN_VIDU_LIVE","paramOne":"7","paramFour":"Physics live"}}}"""))
        }
        // setup() takes the activity through create, start and resume. The overview only has a
        // view once its fragment is attached, hence the wait.
        val batch = screens.keep(Robolectric.buildActivity(BatchDetailsActivity::class.java, Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup()).get()
        waitUntil("the overview") { batch.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag())?.view != null }
        batch.findViewById<View>(R.id.tv_go_live).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, and that same intent then
        // builds the live screen, as the platform would.
        val opened = shadowOf(batch).nextStartedActivity
        assertEquals(LiveSessionActivity::class.java.name, opened.component!!.className)

        val live = screens.keep(Robolectric.buildActivity(LiveSessionActivity::class.java, opened).setup()).get()
        // The backend and chat checks below depend on the app having started the class, so they
        // follow this wait.
        waitUntil("the class to go live") { chat.session("7").live }
        assertEquals("live", backend.liveSessions[7]!!.get("status").asString)
        assertEquals(backend.liveSessions[7]!!.get("streamKey").asString, chat.session("7").streamKey)
        assertEquals("LIVE", live.findViewById<TextView>(R.id.tvLiveStatus).text.toString())
        waitUntil("the timer") { live.findViewById<TextView>(R.id.tvTimer).text.startsWith("00 : 00: ") }

        // The app's own connection is waited for first. The room then holds two connections, but
        // the screen is expected to count only the student, so it reads 1.
        waitUntil("the tutor to join the room") { chat.session("7").participants.size == 1 }
        val student = screens.keep(Participant(chat, "7", 42, "Sam Student", false))
        waitUntil("the student to be counted") { live.findViewById<TextView>(R.id.tvParticipants).text.toString() == "Participants: 1" }
        waitUntil("the student to hear it") { student.got("class_started").isNotEmpty() }

        live.findViewById<View>(R.id.btnEndClass).performClick()
        waitUntil("the class to end") { live.isFinishing }
        assertEquals("ended", backend.liveSessions[7]!!.get("status").asString)
        waitUntil("the student to hear of it") { student.got("class_ended").isNotEmpty() }
        student.leave()
    }

    @Test
    fun theTutorsScreenShowsTheMeasuredUploadSpeedAndItsRating() {
        val backend = TestBackend.fresh()
        freshLiveChat()
        val speedTest = SpeedTestStub.start().apply { setPlace(18.52, 73.85); addServer("Pune test server", "Pune") }
        backend.addLiveSession(7, "Physics live", logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210"))
        val speed = screens.keep(openLive(true)).get().findViewById<TextView>(R.id.tvSpeed)
        waitUntil("the upload speed") { speed.text.isNotEmpty() }
        val (mbps, rating) = Regex("Upload: (\\d+) Mbps \\((\\w+)\\)").matchEntire(speed.text)!!.destructured
        // Recomputes the rating from the shown number with the bands the screen must use. For
        // "Upload: 5 Mbps (Good)" the 5 falls in 4..8, giving Good; 0 to 2 is Poor, 3 alone is
        // Average and 9 or more is Excellent.
        assertEquals(when (mbps.toInt()) { in 0..2 -> "Poor"; 3 -> "Average"; in 4..8 -> "Good"; else -> "Excellent" }, rating)
        // The speed test must upload exactly 1 shl 20 bytes, which is 1,048,576, and download
        // nothing.
        assertEquals(1L shl 20, speedTest.uploaded())
        assertEquals(0L, speedTest.downloaded())
    }

    @Test
    fun aStudentWatchesTheClassesStreamAndChoosesItsQuality() {
        val backend = TestBackend.fresh()
        val chat = freshLiveChat()
        logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        // The phone's H.264 decoder, up to 1080p
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel42 }))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                .build()).build())
        // ExoPlayer caches decoder queries, so the cache is cleared for the codec just added to be
        // seen.
        MediaCodecUtil.clearDecoderInfoCache()
        // Two stream variants keyed by resolution, at 2,500,000 and 5,000,000 bits per second; the
        // quality menu is built from these.
        chat.session("7").variants.apply { put("1280x720", 2_500_000); put("1920x1080", 5_000_000) }
        // The tutor joins over its own socket before the app opens, so once the app's student
        // joins, the room holds two.
        val tutor = screens.keep(Participant(chat, "7", 900, "Tina Tutor", true))
        val live = screens.keep(openLive(false)).get()
        waitUntil("the student to join") { chat.session("7").participants.size == 2 }
        // The stream only starts for the student once the tutor emits start_class; the quality
        // button shows after that.
        tutor.emit("start_class", JSONObject().put("streamKey", "key-7"))

        val quality = live.findViewById<Button>(R.id.btnQuality)
        waitUntil("the stream's qualities") { quality.visibility == View.VISIBLE }
        quality.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Items come highest resolution first with Auto last, so index 1 below is the 720p choice.
        assertEquals(listOf("1080p FHD", "720p HD", "Auto"), (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() })
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        assertEquals("720p HD", quality.text.toString())
        val player = live.findViewById<PlayerView>(R.id.playerView).player!!
        // A selection of exactly one track at height 720 means the player is held to that
        // rendition rather than adapting.
        waitUntil("the player to hold to 720p") { player.currentTrackSelections.all.filterNotNull().any { it.length() == 1 && it.getFormat(0).height == 720 } }
    }
}
