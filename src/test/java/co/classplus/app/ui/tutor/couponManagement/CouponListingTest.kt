package co.classplus.app.ui.tutor.couponManagement

import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.classplus.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class CouponListingTest {

    @Test
    fun tutorListsCouponsAndOpensOneWithItsCoursesStudentsAndHistory() {
        val backend = TestBackend.fresh()
        backend.logIn(1, "9876543210")
        val student = backend.addUser(2, "Sara", "9123456780", null)
        backend.courses.add(BackendStub.Course().apply { id = 7; name = "Physics"; price = 500f; discount = 100f; createdBy = "Tina" })
        backend.coupons.add(BackendStub.Coupon().apply {
            code = "SAVE50"; name = "Fifty off"; amount = 50f; courseIds.add(7); studentIds.add(student.id)
            history.add(BackendStub.CouponUse().apply { name = "Created"; text = "by Tina"; updatedAt = "-1" })
        })

        val listing = open(CouponListing::class.java, couponIntent("COUPON_LIST"))
        waitUntil("the coupons") { listing.rows(R.id.rv_coupons).isNotEmpty() }
        val row = listing.rows(R.id.rv_coupons)[0]
        assertEquals("Fifty off", row.text(R.id.couponName))
        assertEquals("₹ 50 off", row.text(R.id.discountAmount))
        assertEquals("SAVE50", row.text(R.id.couponCode))
        assertEquals("Active", row.text(R.id.couponStatus))

        row.findViewById<android.view.View>(R.id.couponlistitem).performClick()
        val opened = shadowOf(listing).nextStartedActivity
        assertEquals(CouponDetails::class.java.name, opened.component!!.className)
        val details = open(CouponDetails::class.java, opened)
        waitUntil("the coupon's details and lists") {
            details.findViewById<android.widget.TextView>(R.id.tv_coupon_name).text.isNotEmpty() &&
                details.rows(R.id.rv_coupon_history).isNotEmpty()
        }
        assertEquals("SAVE50", details.findViewById<android.widget.TextView>(R.id.tv_coupon_code).text.toString())
        val course = details.rows(R.id.rv_coupon_courses)[0]
        assertEquals("Physics", course.text(R.id.heading))
        assertEquals("Created by Tina", course.text(R.id.tv_subheading))
        assertEquals("₹ 400/-", course.text(R.id.tv_disc_price_text))
        assertEquals("20.0% OFF", course.text(R.id.tv_off_percent_text))
        assertEquals("Sara", details.rows(R.id.rv_coupon_students)[0].text(R.id.name))
        val use = details.rows(R.id.rv_coupon_history)[0]
        assertEquals("Created", use.text(R.id.title))
        assertEquals("Unlimited", use.text(R.id.updated_At))
    }
}
