package app.live

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.batch.view.BatchOverviewFragment
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A tutor goes live from the batch's live card, a student joins, the tutor ends the class.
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
        backend.addBatchDetails("PHY101", "Physics 11", tutor.id).apply {
            addProperty("currentStudentsCount", 2)
            add("liveCard", JsonParser.parseString("""{"liveSessionId":7,"isLiveClassEligible":1,"text":"Physics live",
                "cta":{"text":"GO LIVE","deeplink":{"screen":"OPEN_VIDU_LIVE","paramOne":"7","paramFour":"Physics live"}}}"""))
        }
        val batch = screens.keep(Robolectric.buildActivity(BatchDetailsActivity::class.java, Intent().putExtra("PARAM_BATCH_CODE", "PHY101")).setup()).get()
        waitUntil("the overview") { batch.supportFragmentManager.findFragmentByTag(BatchOverviewFragment.getLogTag())?.view != null }
        batch.findViewById<View>(R.id.tv_go_live).performClick()
        val opened = shadowOf(batch).nextStartedActivity
        assertEquals(LiveSessionActivity::class.java.name, opened.component!!.className)

        val live = screens.keep(Robolectric.buildActivity(LiveSessionActivity::class.java, opened).setup()).get()
        waitUntil("the class to go live") { chat.session("7").live }
        assertEquals("live", backend.liveSessions[7]!!.get("status").asString)
        assertEquals(backend.liveSessions[7]!!.get("streamKey").asString, chat.session("7").streamKey)
        assertEquals("LIVE", live.findViewById<TextView>(R.id.tvLiveStatus).text.toString())
        waitUntil("the timer") { live.findViewById<TextView>(R.id.tvTimer).text.startsWith("00 : 00: ") }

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
}
