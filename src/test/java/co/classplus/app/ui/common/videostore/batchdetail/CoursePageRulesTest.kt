/*
 * Checks two student rules of the course page over a stub backend that setUp fills before each
 * test with course 7 at 500 and coupon SAVE50. In the first test, two pages of the same course
 * apply the same coupon, so one page removes it after the other already has. In the second, a
 * survey whose payload is a link is followed rather than shown.
 */
package co.classplus.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.common.videostore.courseListing.CourseListingActivity
import co.iron.psvql.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** The course page's rules for a student: a redemption reversed elsewhere, a survey that is a link. */
@RunWith(RobolectricTestRunner::class)
class CoursePageRulesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.logIn(BackendStub.STUDENT, "9123456780")
        backend.courses.add(BackendStub.Course().apply { id = 7; name = "Physics"; price = 500f })
        backend.coupons.add(BackendStub.Coupon().apply { code = "SAVE50"; name = "Fifty off"; amount = 50f; courseIds.add(7) })
    }

    /**
     * Builds the page from a plain intent carrying only the course name and id extras.
     */
    private fun open() = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
        Intent().putExtra("PARAM_COURSE_NAME", "Physics").putExtra("PARAM_COURSE_ID", 7)).setup().get()

    /** Taps the course's coupon and waits for its line with the remove control. */
    private fun OnlineBatchDetailActivity.applyTheCoupon(): Button {
        val coupons = findViewById<LinearLayout>(R.id.ll_coupons)
        waitUntil("the coupons") { coupons.childCount == 1 }
        coupons.getChildAt(0).performClick()
        val remove = findViewById<Button>(R.id.btn_remove_coupon)
        waitUntil("the coupon") { remove.visibility == View.VISIBLE }
        return remove
    }

    @Test
    fun aRedemptionAlreadyReversedShowsTheGraphQlErrorAndTheLineStays() {
        // The first page keeps the remove button from its own application. The second page applies
        // and then removes the coupon, so the first page's redemption is already reversed when its
        // button is tapped.
        val first = open()
        val stale = first.applyTheCoupon()
        val second = open()
        second.applyTheCoupon().performClick()
        waitUntil("the removal on the other page") { second.findViewById<View>(R.id.tv_coupon_result).visibility == View.GONE }

        // The backend's GraphQL error text reaches the student as a toast, and the first page
        // keeps its coupon line visible.
        stale.performClick()
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() == "No such redemption" }
        assertEquals(View.VISIBLE, first.findViewById<TextView>(R.id.tv_coupon_result).visibility)
    }

    @Test
    fun aSurveyOfALinkOpensTheLink() {
        // The flag is a field on the application class and stays set after this test ends.
        ClassplusApplication.showSurveyDeeplink = true
        // The key joins screen and course id. A type 2 payload with a deeplink is expected to make
        // the page start CourseListingActivity with paramOne as the tab category.
        backend.surveys["COURSE_DETAILS:7"] = JsonParser.parseString(
            """{"type": 2, "deeplinkHash": "h1", "deeplink": {"screen": "COURSE_LIST", "paramOne": "kids"}}""").asJsonObject
        val page = open()
        waitUntil("the link") { shadowOf(page).peekNextStartedActivity() != null }
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(CourseListingActivity::class.java.name, opened.component!!.className)
        assertEquals("kids", opened.getStringExtra("PARAM_TAB_CATEGORY_ID"))
    }
}
