/*
 * Exercises the student's page for course 7 end to end against a stub backend, with PaymentGateway
 * reset by setUp before each test. Pages are built from plain intents or from DeeplinkRouter
 * intents, and open() waits until the price and the coupon rows have loaded. Assertions read
 * views, toasts, started activities and the bodies the backend last received. Buying runs order,
 * then gateway, then purchase, and the tests cover the unpaid, paid, refused and free paths. They
 * also cover likes, live classes, announcements, course content and a survey started on arrival.
 */
package co.classplus.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.course.rows
import app.course.text
import app.deeplink.DeeplinkRouter
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import billing.PaymentGateway
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import co.classplus.app.ui.common.surveymonkey.SMSurveyActivity
import co.iron.psvql.R
import com.google.gson.JsonParser
import f.u.a.g.c_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class OnlineBatchDetailActivityTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        PaymentGateway.reset()
        backend.logIn(BackendStub.STUDENT, "9123456780")
        // Course 7 sells at 500 less 100 off, so 400 is both the price the page shows and the
        // total a purchase sends; the restriction fills the restriction list.
        backend.courses.add(BackendStub.Course().apply {
            id = 7; name = "Physics"; description = "Mechanics and waves"; price = 500f; discount = 100f
            restrictions.add("Valid for 6 months")
        })
        backend.coupons.add(BackendStub.Coupon().apply { code = "SAVE50"; name = "Fifty off"; amount = 50f; courseIds.add(7) })
        // KIDS names course 8 only, so it must not appear among course 7's coupons.
        backend.coupons.add(BackendStub.Coupon().apply { code = "KIDS"; name = "Other course"; amount = 10f; courseIds.add(8) })
    }

    /** Opened as a store tab opens a course. */
    private fun open(): OnlineBatchDetailActivity {
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", "Physics").putExtra("PARAM_COURSE_ID", 7)).setup().get()
        // Tests read the price and the coupon rows right after open, so this waits for non-empty
        // price text and at least one coupon row.
        waitUntil("the overview and coupons") {
            activity.text(R.id.tv_course_price).isNotEmpty() && activity.findViewById<LinearLayout>(R.id.ll_coupons).childCount > 0
        }
        return activity
    }

    /**
     * Reads the text of any TextView on this page by its id.
     */
    private fun OnlineBatchDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The payment status line, which the tests expect to stay hidden until buying or adding to the
     * library has an outcome.
     */
    private fun OnlineBatchDetailActivity.status() = findViewById<TextView>(R.id.tv_payment_status)

    @Test
    fun overviewShowsTheCourseAndBuyingMakesAnOrderThatStaysUnpaid() {
        val activity = open()
        assertEquals("Mechanics and waves", activity.text(R.id.tv_course_description))
        assertEquals("₹ 400 (₹ 100 off)", activity.text(R.id.tv_course_price))
        val restrictions = activity.findViewById<RecyclerView>(R.id.rv_restrictions)
        // The list is measured and laid out by hand so its first child row exists and can be read.
        restrictions.measure(0, 0); restrictions.layout(0, 0, 1080, 1000)
        assertEquals("Valid for 6 months",
            restrictions.getChildAt(0).findViewById<TextView>(R.id.tv_view_restriction_title).text.toString())
        val coupons = activity.findViewById<LinearLayout>(R.id.ll_coupons)
        // There is exactly one row, because only SAVE50 applies to course 7.
        assertEquals(1, coupons.childCount)
        assertEquals("SAVE50: Fifty off", (coupons.getChildAt(0) as TextView).text.toString())

        activity.findViewById<Button>(R.id.btn_buy_course).performClick()
        // No order was marked paid at the gateway. The page therefore ends at "Payment not
        // completed", no purchase is posted, and buy stays on screen.
        waitUntil("the payment's answer") { activity.status().visibility == View.VISIBLE }
        assertEquals("Payment not completed", activity.status().text.toString())
        assertEquals("[7]", backend.lastBody("v2/course/order").get("courseList").toString())
        assertFalse(backend.requests().contains("POST v2/course/purchase"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_buy_course).visibility)
    }

    @Test
    fun anOrderPaidAtTheGatewayIsPurchasedAndStaysBought() {
        // Marks order_1 paid with transaction tx_1 before the page places its order, so buying
        // goes on to the purchase with that transaction id.
        PaymentGateway.markPaid("order_1", "tx_1")
        val activity = open()
        activity.findViewById<Button>(R.id.btn_buy_course).performClick()
        waitUntil("the purchase") { backend.requests().contains("POST v2/course/purchase") && activity.status().visibility == View.VISIBLE }

        assertEquals("Purchased", activity.status().text.toString())
        assertEquals("tx_1", backend.lastBody("v2/course/purchase").get("paymentTransactionId").asString)
        assertEquals(400L, backend.lastBody("v2/course/purchase").get("totalAmount").asLong)
        // A fresh page of the same course shows the bought state: buy is hidden, and view content
        // starts ContentActivity with course id 7.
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
        // A single content item, so the content list can be waited on as one row.
        backend.courses[0].content.add(BackendStub.Content().apply { id = "1"; name = "Motion"; type = 1 })
        val link = DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(),
            DeeplinkModel().apply { screen = "COURSE_CONTENT"; paramOne = "7"; paramTwo = "Physics" })!!
        // The COURSE_CONTENT link makes the page start ContentActivity, and that started intent is
        // then used to build it.
        val page = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, link).setup().get()
        waitUntil("its tab") { shadowOf(page).peekNextStartedActivity() != null }
        val content = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val list = content.findViewById<RecyclerView>(R.id.rv_course_content)
        waitUntil("the content") { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        assertEquals("Motion", list.getChildAt(0).findViewById<TextView>(R.id.tv_content_name).text.toString())
    }

    @Test
    fun aFailedOrderShowsTheBackendsMessageAndNoPayment() {
        // With no course on the backend, the order is refused. The backend's message "Choose a
        // course" shows as a toast, and the status line stays hidden.
        backend.courses.clear()
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
            Intent().putExtra("PARAM_COURSE_NAME", "Physics").putExtra("PARAM_COURSE_ID", 7)).setup().get()
        // Buy is tapped at once; the test only needs the order request to reach the backend.
        activity.findViewById<Button>(R.id.btn_buy_course).performClick()
        waitUntil("the order's refusal") { backend.requests().contains("POST v2/course/order") }
        waitUntil("the message") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Choose a course" }
        assertEquals(View.GONE, activity.status().visibility)
    }

    /** Opened as DeeplinkRouter opens a course's link of that screen. */
    private fun openLink(screen: String): OnlineBatchDetailActivity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
        DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(),
            DeeplinkModel().apply { this.screen = screen; paramOne = "7"; paramTwo = "Physics" })).setup().get()

    @Test
    fun aFreeCourseIsAddedToTheLibraryInPlaceOfBuyingAndStaysTheStudents() {
        // 200 less 200 off leaves nothing to pay, so the page offers add to library in place of
        // buy.
        backend.courses.add(BackendStub.Course().apply { id = 9; name = "Basics"; price = 200f; discount = 200f })
        val intent = Intent().putExtra("PARAM_COURSE_NAME", "Basics").putExtra("PARAM_COURSE_ID", 9)
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, intent).setup().get()
        val add = activity.findViewById<Button>(R.id.btn_add_to_library)
        waitUntil("the free course") { add.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_buy_course).visibility)

        // Adding shows the bought state at once: Purchased, with view content shown and add
        // hidden. A new page for course 9 still hides add.
        add.performClick()
        waitUntil("the library") { activity.status().visibility == View.VISIBLE }
        assertEquals("Purchased", activity.status().text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_view_content).visibility)
        assertEquals(View.GONE, add.visibility)
        val again = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, intent).setup().get()
        waitUntil("the student's course") { again.status().visibility == View.VISIBLE }
        assertEquals(View.GONE, again.findViewById<View>(R.id.btn_add_to_library).visibility)
    }

    @Test
    fun theLikeIsSentWithItsMessageAndTappingAgainUnlikes() {
        val like = open().findViewById<Button>(R.id.btn_like)
        // The first tap likes the course and shows the toast; the second unlikes it, which is sent
        // as status 0 in the like body.
        like.performClick()
        waitUntil("the like") { like.text.toString() == "Liked" }
        assertEquals("Added to your liked courses", ShadowToast.getTextOfLatestToast())
        like.performClick()
        waitUntil("the unlike") { like.text.toString() == "Like" }
        assertEquals(0, backend.lastBody("v2/course/like").get("status").asInt)
    }

    @Test
    fun aLiveClassesLinkListsTheCoursesLiveClassesAndOpensTheOneTapped() {
        val tutor = backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", null)
        // Session 31 belongs to course 7 and has a scheduled time. Session 32 belongs to course 8
        // and must be left out of this course's list.
        backend.addLiveSession(31, "Optics live", tutor).apply { addProperty("courseId", 7); addProperty("scheduleTime", 1767261600000L) }
        backend.addLiveSession(32, "Chemistry live", tutor).addProperty("courseId", 8)
        val page = openLink("COURSE_LIVE_CLASSES")
        val lives = page.findViewById<RecyclerView>(R.id.rv_lives)
        waitUntil("the live classes") { lives.adapter?.itemCount == 1 }
        // The live classes link hides the overview scroll view and shows the live list instead.
        assertEquals(View.GONE, page.findViewById<View>(R.id.sv_overview).visibility)
        val live = lives.rows().single() as TextView
        // The row starts with the session title and a comma; the text after the comma is not
        // checked.
        assertTrue(live.text.startsWith("Optics live, "))

        // Tapping the row starts LiveSessionActivity with the id as a string extra, and the
        // backend receives a student live call with the id as a number.
        live.performClick()
        waitUntil("the live class") { shadowOf(page).peekNextStartedActivity() != null }
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(LiveSessionActivity::class.java.name, opened.component!!.className)
        assertEquals("31", opened.getStringExtra("PARAM_SESSION_ID"))
        assertEquals(31, backend.lastBody("v2/course/live/student").get("liveSessionId").asInt)
    }

    @Test
    fun anAnnouncementsLinkShowsTheCoursesAnnouncementsUnderTheirDay() {
        backend.courses[0].announcements.add(JsonParser.parseString(
            """{"id": 1, "description": "Test on Monday", "tutorName": "Tina Tutor", "time": "2026-02-20T10:00:00.000Z"}""").asJsonObject)
        val page = openLink("COURSE_ANNOUNCEMENTS")
        val list = page.findViewById<RecyclerView>(R.id.rv_announcements)
        // One announcement yields two rows: a day header, then the notice itself.
        waitUntil("the announcements") { list.adapter?.itemCount == 2 }
        val (day, notice) = list.rows()
        // The header hides its by-line. The notice carries the text and a by-line that starts with
        // the tutor's name.
        assertEquals(View.GONE, day.findViewById<View>(R.id.tv_notice_by).visibility)
        assertEquals("Test on Monday", notice.text(R.id.tv_notice_text))
        assertTrue(notice.text(R.id.tv_notice_by).startsWith("by Tina Tutor at "))
        // A student gets no notify button on this page.
        assertEquals(View.GONE, page.findViewById<View>(R.id.btn_notify).visibility)
    }

    @Test
    fun theCoursesSurveyShowsWhenThePageOpens() {
        c_2.reset()
        // The survey for COURSE_DETAILS and course 7 is registered under the hash course-survey.
        // The page must pass that hash on as PARAM_SURVEY_MONKEY_HASH when it starts
        // SMSurveyActivity on opening.
        backend.addSurvey("COURSE_DETAILS", "7", "course-survey")
        c_2.publish("course-survey", "<p>How is the course?</p>", false)
        val activity = open()
        waitUntil("the survey") { shadowOf(activity).peekNextStartedActivity() != null }
        val survey = shadowOf(activity).nextStartedActivity
        assertEquals(SMSurveyActivity::class.java.name, survey.component!!.className)
        assertEquals("course-survey", survey.getStringExtra("PARAM_SURVEY_MONKEY_HASH"))
    }
}
