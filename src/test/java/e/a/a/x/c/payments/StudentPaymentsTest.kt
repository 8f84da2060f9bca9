/*
 * A single Robolectric test of the payments tab that a tutor sees on a student's profile. It seeds
 * one fee record of three instalments and checks how the list groups them under headers. It then
 * opens the due instalment's options dialog three times to send a reminder, record a payment and
 * edit the record. Each action is checked by what the backend recorded or by the intent the tab
 * started.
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
import co.classplus.app.data.model.payments.feerecord.FeeRecord
import co.classplus.app.data.model.payments.transactions.FeeTransaction
import co.classplus.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.classplus.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A student's profile opened by a tutor, payments tab: instalments due, upcoming and paid, and the tutor's actions on one due. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudentPaymentsTest {

    @Test
    fun aTutorSeesTheInstalmentsAndRemindsRecordsOrEditsADueOne() {
        val backend = TestBackend.fresh()
        logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val student = backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780", null)
        val record = backend.addFeeRecord(student, "Term fee", 1, 1, 1000.0, 2000.0, 3000.0)
        // Only instalment 3 moves far ahead and becomes upcoming; instalment 2 stays due and
        // instalment 1 shows as paid. With the headers and the paid total, that makes seven rows.
        record.instalments[2].dueDate = "2099-03-01"

        val tab = openTab<StudentPaymentsFragment>(student, "payments")
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_payements)
        waitUntil("the instalments") { list.adapter?.itemCount == 7 }
        val titles = list.rows().map { it.findViewById<TextView>(R.id.tv_payment_title).text.toString() }
        assertEquals(listOf("Paid ₹1000.00", "Due instalments", "Term fee #2", "Upcoming instalments",
            "Term fee #3", "Paid instalments", "Term fee #1"), titles)

        // Row 2 is Term fee #2, the only due instalment; idling the looper lets its options dialog
        // show before getLatestDialog reads it.
        fun openDue() {
            list.rows()[2].performClick()
            ShadowLooper.idleMainLooper()
        }
        openDue()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_send_reminder).performClick()
        // The reminder list must hold exactly instalment 2's id, so one tap sends one reminder.
        waitUntil("the reminder") { backend.reminders == listOf(record.instalments[1].id) }
        waitUntil("its answer") { ShadowToast.getTextOfLatestToast() == "Reminder sent" }

        openDue()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_record_payment).performClick()
        val recorded = tab.requireActivity().nextStarted(RecordPaymentActivity::class.java).intent
        // Recording a payment passes that instalment's transaction to the record payment screen.
        assertEquals(record.instalments[1].id, recorded.getParcelableExtra<FeeTransaction>("param_fee_transaction")!!.id)

        openDue()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.ll_edit).performClick()
        val edit = tab.requireActivity().nextStarted(FeeRecordActivity::class.java).intent
        // Editing passes the whole fee record rather than the instalment, so the id compared is
        // the record's.
        assertEquals(record.id, edit.getParcelableExtra<FeeRecord>("param_fee_record")!!.id)
    }
}
