/*
 * Follows a tutor from the coupon listing into the create screen, where a 20% coupon for all
 * courses and one student is filled in and saved. The tutor then opens a new listing that shows
 * the coupon. The saved coupon is checked twice: in the body the backend received and in the new
 * listing's first row.
 */
package co.classplus.app.ui.tutor.couponManagement

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.classplus.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class CouponCreateTest {

    @Test
    fun tutorCreatesAPercentageCouponForSomeStudentsAndSeesItListed() {
        val backend = TestBackend.fresh()
        backend.logIn(BackendStub.TUTOR, "9876543210")
        val sara = backend.addUser(BackendStub.STUDENT, "Sara", "9123456780", null)
        backend.addUser(BackendStub.STUDENT, "Ravi", "9123456781", null)
        // Two courses in different tab categories; checking all courses must send both ids, 7 and
        // 8.
        backend.courses.add(BackendStub.Course().apply { id = 7; name = "Physics"; price = 500f; tabCategory = "all" })
        backend.courses.add(BackendStub.Course().apply { id = 8; name = "Chemistry"; price = 400f; tabCategory = "kids" })

        val listing = open(CouponListing::class.java, couponIntent("COUPON_LIST"))
        listing.findViewById<Button>(R.id.btn_create_coupon).performClick()
        // The create screen is built from the intent that the listing's create button started.
        val create = open(CouponCreateDiscountType::class.java, shadowOf(listing).nextStartedActivity)
        // The form is filled only after both the course list and the student list have loaded two
        // rows each.
        waitUntil("the courses and students") { create.rows(R.id.rv_courses).size == 2 && create.rows(R.id.rv_students).size == 2 }

        create.findViewById<RadioButton>(R.id.rb_percentage).isChecked = true
        create.findViewById<EditText>(R.id.et_amount).setText("20")
        create.findViewById<EditText>(R.id.et_coupon_name).setText("Early bird")
        create.findViewById<EditText>(R.id.et_coupon_code).setText("EARLY20")
        // The start is one day ahead at 10:00 and the end eight days ahead at 10:00, so the end
        // comes after a future start.
        pickDateTime(create.findViewById(R.id.tv_start_date), daysFromNow(1), 10, 0)
        pickDateTime(create.findViewById(R.id.tv_end_date), daysFromNow(8), 10, 0)
        create.findViewById<CheckBox>(R.id.cb_all_courses).isChecked = true
        // The first student row belongs to the first student added. Tapping its checkbox makes the
        // count read "1 selected" and puts only that student's id in studentIds.
        create.rows(R.id.rv_students)[0].findViewById<CheckBox>(R.id.chkSelected).performClick()
        assertEquals("1 selected", create.findViewById<android.widget.TextView>(R.id.tv_students_selected).text.toString())
        create.findViewById<Button>(R.id.btn_save_coupon).performClick()
        // A finished save closes the screen, so isFinishing marks the end of the save.
        waitUntil("the coupon to be saved") { create.isFinishing }

        val saved = backend.lastBody("v2/coupons")
        assertEquals("PERCENTAGE", saved.get("discountType").asString)
        assertTrue(saved.get("isApplicableToAllCourses").asBoolean)
        assertEquals("[7,8]", saved.get("courseIds").toString())
        assertEquals("[${sara.id}]", saved.get("studentIds").toString())
        // Saving also sends a GraphQL request alongside the coupon POST.
        assertTrue(backend.requests().contains("POST graphql"))

        val again = open(CouponListing::class.java, couponIntent("COUPON_LIST"))
        waitUntil("the new coupon in the list") { again.rows(R.id.rv_coupons).isNotEmpty() }
        assertEquals("Early bird", again.rows(R.id.rv_coupons)[0].text(R.id.couponName))
        assertEquals("20% off", again.rows(R.id.rv_coupons)[0].text(R.id.discountAmount))
        // Choosing only some students lists the coupon as "Selected students".
        assertEquals("Selected students", again.rows(R.id.rv_coupons)[0].text(R.id.studentType))
    }
}
