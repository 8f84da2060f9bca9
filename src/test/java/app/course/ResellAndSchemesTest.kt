/*
 * Tests the resell and EMI-schemes screens reached from a course page. setUp seeds one course with
 * a single resell permission that is on (status 1) and a coupon assigned to that course. Each
 * screen is opened by clicking a button on the course page and building the activity from the
 * intent that click started. Checks read rows through this package's rows and text helpers and
 * compare them with the stub's stored state and recorded bodies.
 */
package app.course

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import app.course.resell.CourseResellActivity
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** Reselling a course and its EMI schemes, opened from the course's page. */
@RunWith(RobolectricTestRunner::class)
class ResellAndSchemesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.logIn(BackendStub.TUTOR, "9876543210")
        backend.courses.add(BackendStub.Course().apply {
            id = 7; name = "Physics"; price = 500f
            sharedPermissions.add(BackendStub.ResellPermission().apply {
                key = "canAddContent"; label = "Add content"; description = "Resellers may add videos"; status = 1
            })
        })
        backend.coupons.add(BackendStub.Coupon().apply { code = "SAVE50"; name = "Fifty off"; amount = 50f; courseIds.add(7) })
    }

    /**
     * This returns the intent the button started without running it. The course page is built only
     * to produce that intent.
     */
    private fun openFromCoursePage(button: Int): Intent {
        val page = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", "Physics").putExtra("PARAM_COURSE_ID", 7)).setup().get()
        page.findViewById<Button>(button).performClick()
        return shadowOf(page).nextStartedActivity
    }

    private fun openResell(): CourseResellActivity {
        val resell = Robolectric.buildActivity(CourseResellActivity::class.java, openFromCoursePage(R.id.btn_resell)).setup().get()
        // The permission list and the reseller coupon list load separately, so both adapters must
        // be set before rows are read.
        waitUntil("the permissions and coupons") {
            resell.findViewById<RecyclerView>(R.id.rv_permissions).adapter != null &&
                resell.findViewById<RecyclerView>(R.id.rv_reseller_coupons).adapter != null
        }
        return resell
    }

    @Test
    fun theOwnerTurnsAPermissionOffAndSavesIt() {
        val resell = openResell()
        assertEquals("SAVE50", resell.findViewById<RecyclerView>(R.id.rv_reseller_coupons).rows().single().text(R.id.couponId))
        val permission = resell.findViewById<RecyclerView>(R.id.rv_permissions).rows().single()
        assertEquals("Add content", permission.text(R.id.tv_permission_name))
        // Toggling off and saving sends the permission's key with 0 to the course's permissions
        // path. The wait ends when the stub's stored status has gone from 1 to 0.
        permission.findViewById<Switch>(R.id.permission_switch).performClick()
        resell.findViewById<Button>(R.id.btn_save_permissions).performClick()
        waitUntil("the save") { backend.courses[0].sharedPermissions[0].status == 0 }
        assertEquals(0, backend.lastBody("v2/course/7/permissions").get("canAddContent").asInt)
    }

    @Test
    fun aResoldCoursesPermissionsStayAsTheyAre() {
        // With isReselling = 1 the toggle is refused: the switch stays checked and a toast names
        // the owner as the only one who may change it.
        backend.courses[0].isReselling = 1
        val resell = openResell()
        val switch = resell.findViewById<RecyclerView>(R.id.rv_permissions).rows().single()
            .findViewById<Switch>(R.id.permission_switch)
        switch.performClick()
        assertEquals(true, switch.isChecked)
        assertEquals("Only the course's owner can change this", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSchemesListOpensTheFirstAndATapOpensAnother() {
        // Both schemes have an empty processing fee, which row 0 shows as a dash. Only the first
        // row starts expanded (llBottom visible). Tapping the second row moves the expansion to
        // it, so the rows are read again after the click.
        listOf("Basic", "Plus").forEach { n ->
            backend.emiSchemes.add(BackendStub.EmiScheme().apply { name = n; scheme = "3/0"; totalEMI = 3; processingFee = "" })
        }
        val schemes = Robolectric.buildActivity(zentelix.scheme.ui.ZenteLixSchemesActivity::class.java,
            openFromCoursePage(R.id.btn_emi_schemes)).setup().get()
        val list = schemes.findViewById<RecyclerView>(R.id.rv_schemes)
        waitUntil("the schemes") { list.adapter?.itemCount == 2 }
        var rows = list.rows()
        assertEquals("-", rows[0].text(R.id.tvProcessingFee))
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.llBottom).visibility })
        rows[1].performClick()
        rows = list.rows()
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.llBottom).visibility })
    }
}
