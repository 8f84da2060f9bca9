/*
 * Robolectric tests of the payments tab's rules: which instalment a student may pay, when a
 * receipt may be fetched, and what the empty state offers a tutor with and without the premium
 * tag. Each test opens the tab for a user with openTab and waits for the list or the empty state.
 * It then taps a row and one option of the dialog that row opens, and checks toasts, started
 * activities and the backend's records.
 */
package e.a.a.x.c.payments

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.nextStarted
import app.profile.openTab
import app.profile.rows
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import android.widget.Button
import android.widget.EditText
import co.classplus.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import org.robolectric.Robolectric
import co.classplus.app.data.model.payments.transactions.FeeTransaction
import co.classplus.app.ui.student.payfee.PayFeeActivity
import co.classplus.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The payments tab's rules: a student pays an active instalment only, receipts only once made, and the empty states. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudentPaymentsRulesTest {

    /**
     * This initializer runs once per test, because JUnit creates a new instance of the class for
     * each test method.
     */
    private val backend = TestBackend.fresh()

    private fun StudentPaymentsFragment.list() = requireView().findViewById<RecyclerView>(R.id.rv_payements)

    /**
     * Tapping a row opens its options dialog once the main looper is idled; the option is then
     * clicked by its view id in that latest dialog.
     */
    private fun tap(tab: StudentPaymentsFragment, row: Int, option: Int) {
        tab.list().rows()[row].performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<TextView>(option).performClick()
    }

    @Test
    fun aStudentPaysAnActiveInstalmentOnlyAndGetsNoReceiptBeforeOneIsMade() {
        val student = logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        val record = backend.addFeeRecord(student, "Term fee", 1, 1, 1000.0, 2000.0, 3000.0)
        record.instalments[1].dueDate = "2099-02-01"
        record.instalments[2].dueDate = "2099-03-01"
        // Instalments 2 and 3 fall due far ahead and instalment 3 is made inactive, so the tab
        // lists six rows in which only instalment 2 may be paid.
        record.instalments[2].isActive = 0
        val tab = openTab<StudentPaymentsFragment>(student, "payments")
        waitUntil("the instalments") { tab.list().adapter?.itemCount == 6 }

        tap(tab, 2, R.id.tv_pay_fees)
        val pay = tab.requireActivity().nextStarted(PayFeeActivity::class.java).intent
        // Row 2 leads to the pay screen with a list that holds only instalment 2's transaction id.
        assertEquals(listOf(record.instalments[1].id),
            pay.getParcelableArrayListExtra<FeeTransaction>("PARAM_TRANSACTIONS")!!.map { it.id })

        tap(tab, 3, R.id.tv_pay_fees)
        // Row 3 is refused with a toast instead of starting the pay screen.
        assertEquals("You can pay active instalments only", ShadowToast.getTextOfLatestToast())

        tap(tab, 5, R.id.tv_download_receipt)
        // No receipt has been made for the instalment at row 5, so downloading one is refused.
        assertEquals("The receipt isn't available yet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPremiumTutorsNewRecordIsForTheStudent() {
        // The tutor gets the premium tag and logs in by mobile before the student exists; the
        // student has no fee records, so the tab shows its empty state.
        backend.addUser(AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210", null).tag = "premium"
        backend.logIn("9876543210")
        val student = backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780", null)
        val tab = openTab<StudentPaymentsFragment>(student, "payments")
        val button = tab.requireView().findViewById<TextView>(R.id.empty_button)
        waitUntil("the empty state") { button.isShown }
        button.performClick()
        val record = Robolectric.buildActivity(FeeRecordActivity::class.java,
            tab.requireActivity().nextStarted(FeeRecordActivity::class.java).intent).setup().get()
        record.findViewById<EditText>(R.id.et_name).setText("Term 1")
        record.findViewById<EditText>(R.id.et_amount).setText("1200")
        record.findViewById<EditText>(R.id.et_due_date).setText("2026-07-01")
        record.findViewById<Button>(R.id.btn_create).performClick()
        waitUntil("the record") { record.isFinishing }
        // The only record the backend holds must belong to the student whose tab was opened.
        assertEquals(student.id, backend.feeRecords.values.single().student.id)
    }

    @Test
    fun theEmptyStateOffersATutorWithoutAPaidPlanTheUpgrade() {
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val student = backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780", null)
        val tab = openTab<StudentPaymentsFragment>(student, "payments")
        val button = tab.requireView().findViewById<TextView>(R.id.empty_button)
        waitUntil("the empty state") { button.isShown }
        assertEquals("No payment records", tab.requireView().findViewById<TextView>(R.id.empty_title_text).text.toString())
        button.performClick()
        // A tutor without the tag gets the upgrade sheet, which is added by its tag to the tab's
        // child fragments once the looper runs.
        ShadowLooper.idleMainLooper()
        assertNotNull(tab.childFragmentManager.findFragmentByTag(UpgradeProTutorFragment.TAG))
    }
}
