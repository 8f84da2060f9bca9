package co.classplus.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import billing.PaymentGateway
import co.iron.psvql.R
import org.junit.Assert.assertEquals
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
        backend.coupons.add(BackendStub.Coupon().apply { code = "EARLY20"; name = "Early bird"; amount = 20f; discountType = "PERCENTAGE"; courseIds.add(7) })
        PaymentGateway.markPaid("order_1", "tx_1")
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", "Physics").putExtra("PARAM_COURSE_ID", 7)).setup().get()
        val price = activity.findViewById<TextView>(R.id.tv_course_price)
        waitUntil("the overview") { price.text.isNotEmpty() }

        activity.findViewById<EditText>(R.id.et_coupon_code).setText("early20")
        activity.findViewById<Button>(R.id.btn_apply_coupon).performClick()
        val result = activity.findViewById<TextView>(R.id.tv_coupon_result)
        waitUntil("the coupon") { result.text.isNotEmpty() }
        assertEquals("EARLY20 applied: you pay ₹ 320", result.text.toString())
        assertEquals("7", backend.lastBody("graphql").getAsJsonObject("variables").get("courseId").asString)

        activity.findViewById<Button>(R.id.btn_buy_course).performClick()
        waitUntil("the purchase") { backend.lastBody("v2/course/purchase") != null }
        assertEquals("early20", backend.lastBody("v2/course/order").get("couponCode").asString)
        assertEquals(320L, backend.lastBody("v2/course/purchase").get("totalAmount").asLong)
    }
}
