/*
 * Drives OnlineBatchDetailActivity against a fresh stub backend to check coupons on course 7,
 * which is priced at 500 with 100 off, leaving 400 to pay. A coupon is applied either by typing
 * its code or by tapping its row. Each test then checks the result line and the GraphQL variables,
 * and a tap on buy sends an order and a purchase whose bodies show whether the coupon went along.
 * PaymentGateway is pre-marked paid for order_1, so buying runs on to the purchase call. The third
 * test only reads the best-coupon line.
 */
package co.classplus.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import billing.PaymentGateway
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class CouponApplyTest {

    @Test
    fun aTypedCouponIsRedeemedOnTheCourseAndTheOrdersAmountIsPaid() {
        val backend = TestBackend.fresh()
        PaymentGateway.reset()
        backend.logIn(BackendStub.STUDENT, "9123456780")
        backend.courses.add(BackendStub.Course().apply { id = 7; name = "Physics"; price = 500f; discount = 100f })
        // The percentage applies to the already discounted price: 20% of 400 is 80, leaving 320,
        // the amount expected both in the result line and in the purchase.
        backend.coupons.add(BackendStub.Coupon().apply { code = "EARLY20"; name = "Early bird"; amount = 20f; discountType = "PERCENTAGE"; courseIds.add(7) })
        PaymentGateway.markPaid("order_1", "tx_1")
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", "Physics").putExtra("PARAM_COURSE_ID", 7)).setup().get()
        val price = activity.findViewById<TextView>(R.id.tv_course_price)
        waitUntil("the overview") { price.text.isNotEmpty() }

        // The code is typed in lower case. The result line shows the stored upper-case code, while
        // the order body carries the text exactly as typed.
        activity.findViewById<EditText>(R.id.et_coupon_code).setText("early20")
        activity.findViewById<Button>(R.id.btn_apply_coupon).performClick()
        val result = activity.findViewById<TextView>(R.id.tv_coupon_result)
        waitUntil("the coupon") { result.text.isNotEmpty() }
        assertEquals("EARLY20 applied: you pay ₹ 320", result.text.toString())
        // The coupon call's GraphQL variables carry the course id as the string "7".
        assertEquals("7", backend.lastBody("graphql").getAsJsonObject("variables").get("courseId").asString)

        activity.findViewById<Button>(R.id.btn_buy_course).performClick()
        // The purchase body appears only after the order is paid at the gateway, which markPaid
        // arranged before the page opened.
        waitUntil("the purchase") { backend.lastBody("v2/course/purchase") != null }
        assertEquals("early20", backend.lastBody("v2/course/order").get("couponCode").asString)
        assertEquals(320L, backend.lastBody("v2/course/purchase").get("totalAmount").asLong)
    }

    /**
     * Builds the page for course 7 with its name and id extras; callers wait for whatever they
     * read next.
     */
    private fun open(): OnlineBatchDetailActivity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
            .putExtra("PARAM_COURSE_NAME", "Physics").putExtra("PARAM_COURSE_ID", 7)).setup().get()

    @Test
    fun anAppliedCouponIsRemovedAndBuyOrdersWithoutIt() {
        val backend = TestBackend.fresh()
        PaymentGateway.reset()
        backend.logIn(BackendStub.STUDENT, "9123456780")
        backend.courses.add(BackendStub.Course().apply { id = 7; name = "Physics"; price = 500f; discount = 100f })
        // No discountType is set, and the expected result of 400 − 50 = 350 shows the amount taken
        // off as a flat sum.
        backend.coupons.add(BackendStub.Coupon().apply { code = "SAVE50"; name = "Fifty off"; amount = 50f; courseIds.add(7) })
        PaymentGateway.markPaid("order_1", "tx_1")
        val activity = open()
        val coupons = activity.findViewById<LinearLayout>(R.id.ll_coupons)
        // Only SAVE50 names course 7, so the page lists exactly one coupon row to tap.
        waitUntil("the coupons") { coupons.childCount == 1 }
        coupons.getChildAt(0).performClick()
        val result = activity.findViewById<TextView>(R.id.tv_coupon_result)
        val remove = activity.findViewById<Button>(R.id.btn_remove_coupon)
        waitUntil("the coupon") { remove.visibility == View.VISIBLE }
        assertEquals("SAVE50 applied: you pay ₹ 350", result.text.toString())

        remove.performClick()
        waitUntil("the removal") { result.visibility == View.GONE && remove.visibility == View.GONE }
        // The last GraphQL call is the removal, and it names the redemption redeem_1_7.
        assertEquals("redeem_1_7", backend.lastBody("graphql").getAsJsonObject("variables").get("redemptionId").asString)
        activity.findViewById<Button>(R.id.btn_buy_course).performClick()
        waitUntil("the purchase") { backend.lastBody("v2/course/purchase") != null }
        // With the coupon removed, the order has no couponCode field and the purchase totals the
        // plain 400.
        assertFalse(backend.lastBody("v2/course/order").has("couponCode"))
        assertEquals(400L, backend.lastBody("v2/course/purchase").get("totalAmount").asLong)
    }

    @Test
    fun theCouponThatTakesMostOffTheCourseIsShown() {
        val backend = TestBackend.fresh()
        backend.logIn(BackendStub.STUDENT, "9123456780")
        backend.courses.add(BackendStub.Course().apply { id = 7; name = "Physics"; price = 500f; discount = 100f })
        backend.coupons.add(BackendStub.Coupon().apply { code = "EARLY20"; name = "Early bird"; amount = 20f; discountType = "PERCENTAGE"; courseIds.add(7) })
        backend.coupons.add(BackendStub.Coupon().apply { code = "ALL90"; name = "Everything"; amount = 90f; isApplicableToAllCourses = true })
        backend.coupons.add(BackendStub.Coupon().apply { code = "OLD200"; name = "Old"; amount = 200f; courseIds.add(7); endDateTime = 1000L })
        backend.coupons.add(BackendStub.Coupon().apply { code = "KIDS300"; name = "Other course"; amount = 300f; courseIds.add(8) })
        // ALL90 wins with 90 off. EARLY20 takes 20% of 400, which is 80. OLD200 is out because of
        // its endDateTime of 1000, and KIDS300 names only course 8.
        val best = open().findViewById<TextView>(R.id.tv_best_coupon)
        waitUntil("the best coupon") { best.visibility == View.VISIBLE }
        assertEquals("Best coupon: ALL90 takes ₹ 90 off", best.text.toString())
    }
}
