/*
 * Checks validation on the tutor's create screen, and the errors a student sees on the course page
 * for codes that can't be used. The backend is a field, and JUnit makes a new test instance per
 * method, so each test gets a fresh backend. createScreen logs the tutor in and opens the create
 * screen from a COUPON_CREATE intent. Refused dates leave their field empty with a toast, an
 * out-of-range percentage never reaches POST v2/coupons, and rejected codes leave the order
 * without a coupon.
 */
package co.classplus.app.ui.tutor.couponManagement

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.classplus.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** The coupon rules: validity dates, the percentage check, and codes that can't be applied to the course. */
@RunWith(RobolectricTestRunner::class)
class CouponRulesTest {

    private val backend = TestBackend.fresh()

    private fun createScreen(): CouponCreateDiscountType {
        backend.logIn(BackendStub.TUTOR, "9876543210")
        return open(CouponCreateDiscountType::class.java, couponIntent("COUPON_CREATE"))
    }

    @Test
    fun aStartInThePastIsRefused() {
        val create = createScreen()
        // A start one day back is refused at once with a toast, and the date field stays blank.
        pickDateTime(create.findViewById(R.id.tv_start_date), daysFromNow(-1), 10, 0)
        assertEquals("The start can't be in the past", ShadowToast.getTextOfLatestToast())
        assertEquals("", create.findViewById<TextView>(R.id.tv_start_date).text.toString())
    }

    @Test
    fun anEndBeforeTheStartIsRefused() {
        val create = createScreen()
        pickDateTime(create.findViewById(R.id.tv_start_date), daysFromNow(2), 10, 0)
        // The end is on the same day as the start but at 9:00 against 10:00, so it comes before
        // the start and is cleared.
        pickDateTime(create.findViewById(R.id.tv_end_date), daysFromNow(2), 9, 0)
        assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast())
        assertEquals("", create.findViewById<TextView>(R.id.tv_end_date).text.toString())
    }

    @Test
    fun aPercentageOverAHundredIsRefusedByTheBackendAndNothingIsSaved() {
        val create = createScreen()
        create.findViewById<RadioButton>(R.id.rb_percentage).isChecked = true
        // 150 is above 100, so saving gives the percentage error and no POST v2/coupons is sent.
        create.findViewById<EditText>(R.id.et_amount).setText("150")
        create.findViewById<EditText>(R.id.et_coupon_name).setText("Too much")
        create.findViewById<EditText>(R.id.et_coupon_code).setText("MUCH")
        pickDateTime(create.findViewById(R.id.tv_start_date), daysFromNow(1), 10, 0)
        pickDateTime(create.findViewById(R.id.tv_end_date), daysFromNow(3), 10, 0)
        create.findViewById<Button>(R.id.btn_save_coupon).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "A percentage discount must be between 1 and 100" }
        assertFalse(backend.requests().contains("POST v2/coupons"))
    }

    @Test
    fun anUnknownOrExpiredCodeShowsTheErrorAndTheOrderGoesWithoutIt() {
        backend.logIn(BackendStub.STUDENT, "9123456780")
        backend.courses.add(BackendStub.Course().apply { id = 7; name = "Physics"; price = 500f })
        // OLD's endDateTime of 1000 is what the page reports as expired, and KIDS names only
        // course 8.
        backend.coupons.add(BackendStub.Coupon().apply { code = "OLD"; name = "Old"; amount = 50f; courseIds.add(7); endDateTime = 1000L })
        backend.coupons.add(BackendStub.Coupon().apply { code = "KIDS"; name = "Other course"; amount = 10f; courseIds.add(8) })
        // The intent carries only the course id, with no course name extra.
        val activity = open(OnlineBatchDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_ID", 7))
        // Each code is typed and applied in turn, and each must produce its own toast before the
        // next one is tried; NOPE matches no coupon at all.
        for ((code, error) in listOf("NOPE" to "Invalid coupon code", "OLD" to "This coupon has expired",
                "KIDS" to "This coupon does not apply to the course")) {
            activity.findViewById<EditText>(R.id.et_coupon_code).setText(code)
            activity.findViewById<Button>(R.id.btn_apply_coupon).performClick()
            waitUntil("the error for $code") { ShadowToast.getTextOfLatestToast() == error }
        }
        // After the three refusals, no coupon line is shown.
        assertEquals(android.view.View.GONE, activity.findViewById<TextView>(R.id.tv_coupon_result).visibility)
        // Buy is tapped only once the price has loaded.
        waitUntil("the overview") { activity.findViewById<TextView>(R.id.tv_course_price).text.isNotEmpty() }
        activity.findViewById<Button>(R.id.btn_buy_course).performClick()
        waitUntil("the order") { backend.lastBody("v2/course/order") != null }
        val order = backend.lastBody("v2/course/order")
        // Passes when couponCode is either absent or JSON null, so no rejected code went out with
        // the order.
        assertFalse(order.has("couponCode") && !order.get("couponCode").isJsonNull)
    }
}
