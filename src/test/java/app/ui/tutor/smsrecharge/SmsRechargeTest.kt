/*
 * Opens the SMS recharge screen from its deep link for a logged-in tutor and checks the coin sheet
 * end to end. The stub's coin settings decide the sheet's figures, the slider changes the SMS
 * count, and redeeming moves coins into SMS credits on the same stub object. The sheet is found by
 * tag only after polling, since it is added after the activity's setup.
 */
package app.ui.tutor.smsrecharge

import app.deeplink.DeeplinkRouter
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.classplus.app.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import ui.sms.SmsCoinDialog

/** The SMS recharge link opens the coin sheet with the org's coins and redeems the picked coins for SMS. */
@RunWith(RobolectricTestRunner::class)
class SmsRechargeTest {

    @Test
    fun theCoinSheetShowsTheOrgsCoinsAndRedeemsThemForSms() {
        val backend = TestBackend.fresh()
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        // At the ratio 1/4, 100 coins give 25 SMS and 300 give 75. The test expects a maximum of
        // 1,000, which is the 1050 coins taken down to whole steps of 100.
        val org = BackendStub.SmsCoins().apply { coinsPerStep = 100; smsCoinRatio = "1/4"; coins = 1050 }
        // The object is stored under key 1 and kept in org so the test can read its credits and
        // coins after redeeming.
        backend.smsCoins[1] = org
        val link = DeeplinkModel().apply { screen = "SCREEN_RECHARGE" }
        // The link is first turned into an intent, and that intent launches the activity.
        val intent = DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication() as ClassplusApplication, link)!!
        val recharge = Robolectric.buildActivity(SmsRechargeActivity::class.java, intent).setup().get()
        waitUntil("the coin sheet") { (recharge.supportFragmentManager.findFragmentByTag("SmsCoinDialog") as? SmsCoinDialog)?.view != null }
        val sheet = recharge.supportFragmentManager.findFragmentByTag("SmsCoinDialog") as SmsCoinDialog
        ShadowLooper.idleMainLooper()

        assertEquals("25 SMS", sheet.binding.tvSmsCount.text.toString())
        assertEquals("1,000", sheet.binding.tvSlidermaxvalue.text.toString())
        sheet.binding.slider.value = 300f
        assertEquals("75 SMS", sheet.binding.tvSmsCount.text.toString())
        sheet.binding.btnRedeem.performClick()
        waitUntil("the SMS credits") { ShadowToast.showedToast("75 SMS") }
        assertEquals(75, org.smsCredits)
        // 1050 coins less the 300 redeemed leaves 750.
        assertEquals(750, org.coins)
    }
}
