/*
 * Robolectric tests of the settings screen's switches and its remove-device button against the
 * stub backend. setUp gives every test a fresh backend and a logged-in tutor. A test may mark an
 * endpoint down or expire tokens before opening the screen and clicking. Outcomes are read from
 * three places: the latest toast, the user's settings held by the backend, and the app's stored
 * values through DataManager.
 */
package app.ui.settings

import androidx.appcompat.widget.SwitchCompat
import android.widget.Button
import app.data.DataManager
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.common.settings.SettingsActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/**
 * The switches' requests finish asynchronously, so each test polls for a toast or a backend change
 * before asserting.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var backend: BackendStub
    private lateinit var user: BackendStub.User

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        user = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
    }

    /**
     * This reads the app's own stored settings, to compare them with what the backend holds.
     */
    private fun dataManager(): DataManager = ClassplusApplication.instance.appComponent.dataManager()

    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    @Test
    fun turningSmsOffIsSavedAtTheBackend() {
        val settings = open()
        val sms = settings.findViewById<SwitchCompat>(R.id.switch_sms)
        // SMS starts checked for a new user, so one click turns it off.
        assertTrue(sms.isChecked)

        sms.performClick()
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() == "SMS settings updated" }
        // Off is stored as 0, both at the backend and locally.
        assertEquals(0, user.settings["sms"])
        assertEquals(0, dataManager().smsSetting)
        assertFalse(sms.isChecked)
    }

    @Test
    fun aRefusedChangePutsTheSwitchBackAndShowsWhy() {
        backend.down.add("PUT v2/users/{id}/settings")
        val settings = open()
        val store = settings.findViewById<SwitchCompat>(R.id.switch_content_store)
        store.performClick()

        waitUntil("the error") { ShadowToast.getTextOfLatestToast() == "Service unavailable, try again later" }
        // After the refusal the switch is back on, the local value stays 1, and the backend never
        // received a contentStore key.
        assertTrue(store.isChecked)
        assertEquals(1, dataManager().contentStoreSetting)
        assertNull(user.settings["contentStore"])
    }

    @Test
    fun anExpiredSessionIsRefreshedAndTheChangeSent() {
        // Tokens expire before the screen opens, so the first settings PUT is refused and must be
        // retried after a refresh.
        backend.expireTokens()
        open().findViewById<SwitchCompat>(R.id.switch_group_study).performClick()

        waitUntil("the change") { user.settings["isGroupStudyEnabled"] == 1 }
        // Exactly two PUTs arrive: the refused one and the retry after the token refresh.
        assertEquals(2, backend.requests().count { it == "PUT v2/users/${user.id}/settings" })
        assertTrue(backend.requests().contains("POST v2/users/token/refresh"))
    }

    @Test
    fun removingTheDeviceSendsItsToken() {
        // The same token is stored in the app and on the backend user. This gives the removal
        // something to send and something to clear.
        dataManager().setFcmToken("device-1")
        user.deviceToken = "device-1"
        open().findViewById<Button>(R.id.remove_device).performClick()

        waitUntil("the device to go") { user.deviceToken == null }
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() == "This device was removed" }
        assertEquals("device-1", backend.lastBody("v2/users/${user.id}/devices/remove")["deviceToken"].asString)
    }

    @Test
    fun withNoStoredDeviceNothingIsSent() {
        open().findViewById<Button>(R.id.remove_device).performClick()
        // With no stored token the click sends nothing. The check runs straight away, with no
        // wait.
        assertFalse(backend.requests().any { it.contains("devices/remove") })
    }
}
