package co.classplus.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import billing.PaymentGateway
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class OnlineBatchDetailActivityTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        PaymentGateway.reset()
        backend.logIn(BackendStub.STUDENT, "9123456780")
        backend.courses.add(BackendStub.Course().apply {
            id = 7; name = "Physics"; description = "Mechanics and waves"; price = 500f; discount = 100f
            restrictions.add("Valid for 6 months")
        })
        backend.coupons.add(BackendStub.Coupon().apply { code = "SAVE50"; name = "Fifty off"; amount = 50f; courseIds.add(7) })
        backend.coupons.add(BackendStub.Coupon().apply { code = "KIDS"; name = "Other course"; amount = 10f; courseIds.add(8) })
    }

    /** Opened as a store tab opens a course. */
    private fun open(): OnlineBatchDetailActivity {
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", "Physics").putExtra("PARAM_COURSE_ID", 7)).setup().get()
        waitUntil("the overview and coupons") {
            activity.text(R.id.tv_course_price).isNotEmpty() && activity.findViewById<LinearLayout>(R.id.ll_coupons).childCount > 0
        }
        return activity
    }

    private fun OnlineBatchDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun OnlineBatchDetailActivity.status() = findViewById<TextView>(R.id.tv_payment_status)

    @Test
    fun overviewShowsTheCourseAndBuyingMakesAnOrderThatStaysUnpaid() {
        val activity = open()
        assertEquals("Mechanics and waves", activity.text(R.id.tv_course_description))
        assertEquals("₹ 400 (₹ 100 off)", activity.text(R.id.tv_course_price))
        val restrictions = activity.findViewById<RecyclerView>(R.id.rv_restrictions)
        restrictions.measure(0, 0); restrictions.layout(0, 0, 1080, 1000)
        assertEquals("Valid for 6 months",
            restrictions.getChildAt(0).findViewById<TextView>(R.id.tv_view_restriction_title).text.toString())
        val coupons = activity.findViewById<LinearLayout>(R.id.ll_coupons)
        assertEquals(1, coupons.childCount)
        assertEquals("SAVE50: Fifty off", (coupons.getChildAt(0) as TextView).text.toString())

        activity.findViewById<Button>(R.id.btn_buy_course).performClick()
        waitUntil("the payment's answer") { activity.status().visibility == View.VISIBLE }
        assertEquals("Payment not completed", activity.status().text.toString())
        assertEquals("[7]", backend.lastBody("v2/course/order").get("courseList").toString())
        assertFalse(backend.requests().contains("POST v2/course/purchase"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_buy_course).visibility)
    }

    @Test
    fun anOrderPaidAtTheGatewayIsPurchasedAndStaysBought() {
        PaymentGateway.markPaid("order_1", "tx_1")
        val activity = open()
        activity.findViewById<Button>(R.id.btn_buy_course).performClick()
        waitUntil("the purchase") { backend.requests().contains("POST v2/course/purchase") && activity.status().visibility == View.VISIBLE }

        assertEquals("Purchased", activity.status().text.toString())
        assertEquals("tx_1", backend.lastBody("v2/course/purchase").get("paymentTransactionId").asString)
        assertEquals(400L, backend.lastBody("v2/course/purchase").get("totalAmount").asLong)
        val again = open()
        waitUntil("the bought state") { again.status().visibility == View.VISIBLE }
        assertEquals(View.GONE, again.findViewById<View>(R.id.btn_buy_course).visibility)
        again.findViewById<Button>(R.id.btn_view_content).performClick()
        val content = shadowOf(again).nextStartedActivity
        assertEquals(ContentActivity::class.java.name, content.component!!.className)
        assertEquals(7, content.getIntExtra("PARAM_COURSE_ID", -1))
    }

    @Test
    fun aCourseContentLinkOpensTheCoursesContent() {
        backend.courses[0].content.add(BackendStub.Content().apply { id = "1"; name = "Motion"; type = 1 })
        val link = DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(),
            DeeplinkModel().apply { screen = "COURSE_CONTENT"; paramOne = "7"; paramTwo = "Physics" })!!
        val page = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, link).setup().get()
        val content = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val list = content.findViewById<RecyclerView>(R.id.rv_course_content)
        waitUntil("the content") { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        assertEquals("Motion", list.getChildAt(0).findViewById<TextView>(R.id.tv_content_name).text.toString())
    }

    @Test
    fun aFailedOrderShowsTheBackendsMessageAndNoPayment() {
        backend.courses.clear()
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
            Intent().putExtra("PARAM_COURSE_NAME", "Physics").putExtra("PARAM_COURSE_ID", 7)).setup().get()
        activity.findViewById<Button>(R.id.btn_buy_course).performClick()
        waitUntil("the order's refusal") { backend.requests().contains("POST v2/course/order") }
        waitUntil("the message") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Choose a course" }
        assertEquals(View.GONE, activity.status().visibility)
    }
}
