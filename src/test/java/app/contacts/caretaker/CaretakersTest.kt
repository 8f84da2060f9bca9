/*
 * Drives the add-caretaker flow under Robolectric. A deeplink model is routed to its host screen,
 * and that screen's add-caretaker menu item starts the contact picker. The picker's name and
 * mobile fields are then filled and submitted. The test checks the toast and that the backend
 * recorded each contact under a list named for the screen that added it. A fresh backend and a
 * tutor login must come before any addFrom call.
 */
package app.contacts.caretaker

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.deeplink.DeeplinkRouter
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.pickcontact.PickContactActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Caretakers added from the enquiries screen and from the payments screen, as their links open them. */
@RunWith(RobolectricTestRunner::class)
class CaretakersTest {

    /**
     * The host class is read from whatever component the router put in the intent, so one helper
     * serves any screen. The picker is built from the intent the host actually started, so it
     * carries the host's extras. The helper returns only once the picker is finishing.
     */
    private fun addFrom(screen: String, name: String, mobile: String) {
        val link = DeeplinkModel().apply { this.screen = screen }
        val intent = DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication() as ClassplusApplication, link)!!
        val host = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        shadowOf(host).clickMenuItem(R.id.option_add_caretaker)
        val pick = Robolectric.buildActivity(PickContactActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        pick.findViewById<EditText>(R.id.et_student_name).setText(name)
        pick.findViewById<EditText>(R.id.et_student_mobile).setText(mobile)
        pick.findViewById<View>(R.id.button_add).performClick()
        waitUntil("the caretaker") { pick.isFinishing }
    }

    @Test
    fun theEnquiriesAndPaymentsScreensAddTheirCaretakers() {
        val backend = TestBackend.fresh()
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")

        addFrom("SCREEN_ENQUIRY", "Meera", "98765 00005")
        assertEquals("Caretaker added successfully", ShadowToast.getTextOfLatestToast())
        addFrom("SCREEN_PAYMENTS", "Kiran", "98765 00004")

        // The mobiles were typed with a space, and the expected entries hold them without it, so
        // "98765 00005" is checked as 9876500005.
        assertEquals(listOf("Meera 9876500005"), backend.contactsAdded["enquiries caretakers"])
        assertEquals(listOf("Kiran 9876500004"), backend.contactsAdded["payments caretakers"])
    }
}
