package ui.studentprofile.courses

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.nextStarted
import app.profile.openTab
import app.profile.rows
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.classplus.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

/** A student's own profile, courses tab: the courses bought, one opened, its receipt downloaded. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudentCoursesTest {

    @Test
    fun aStudentOpensABoughtCourseAndDownloadsItsReceipt() {
        val backend = TestBackend.fresh()
        val student = logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        backend.courses.add(BackendStub.Course().apply { id = 5; name = "Algebra" })
        backend.courses.add(BackendStub.Course().apply { id = 6; name = "Geometry" })
        backend.addPurchase(student, 5)
        backend.files["receipt-${student.id}-5.pdf"] = byteArrayOf(1, 2, 3)

        val tab = openTab<StudentCoursesFragment>(student, "courses")
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_courses)
        waitUntil("the courses") { list.adapter?.itemCount == 1 }
        val row = list.rows()[0]
        assertEquals("Algebra", row.findViewById<TextView>(R.id.tv_course_name).text.toString())

        row.performClick()
        val course = tab.requireActivity().nextStarted(OnlineBatchDetailActivity::class.java).intent
        assertEquals(5, course.getIntExtra("PARAM_COURSE_ID", -1))
        assertEquals("Algebra", course.getStringExtra("PARAM_COURSE_NAME"))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        row.findViewById<View>(R.id.iv_course_options).performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_option_1).performClick()
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DownloadPaymentReceiptService::class.java.name, service.component?.className)
        assertEquals("${backend.url()}files/receipt-${student.id}-5.pdf",
            service.getBundleExtra("param_bundle")?.getString("param_download_url"))
    }
}
