/*
 * Robolectric tests drive FeeRecordActivity against an in-process backend stub. setUp starts a
 * fresh backend, logs a tutor in, adds a student and gives the tutor an 18 percent tax. Each test
 * either stores a record and opens the screen with only that record's id in "param_fee_record", or
 * opens it with a record that has no id. It then waits for the asynchronous load or save. Finally
 * it checks the bound texts, the JSON bodies the backend recorded, the backend's stored records,
 * and how the screen finishes.
 */
package app.platform.core.ui.feature.payments.records.feerecord

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.payments.feerecord.FeeRecord
import co.classplus.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class FeeRecordTest {

    private lateinit var backend: BackendStub
    private lateinit var student: BackendStub.User

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        // logIn runs before the student is added, so the screen acts as this tutor; the tutor's
        // tutorId is then used as the key for the tax.
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        student = backend.addUser(BackendStub.STUDENT, "Sam Student", "9123456780", null)
        // With 18 percent, a paid 1000 shows as 1180 in the first test (1000 × 1.18).
        backend.taxes[tutor.tutorId] = 18f
    }

    /** Opened as the payments tab opens a record: a FeeRecord with only its id. */
    private fun open(record: FeeRecord) = Robolectric.buildActivity(FeeRecordActivity::class.java,
        Intent().putExtra("param_fee_record", record)).setup().get()

    /**
     * Reads any TextView's current text as a String, so a blank view gives "" and can serve as a
     * "not loaded yet" check.
     */
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun aRecordShowsItsInstalmentsAndAmountsWithTax() {
        // The asserts below tie to these amounts. The total 1750 is 1000 + 500 + 250. The
        // remaining 750 is 500 + 250. The paid 1180 is the first 1000 plus tax. There are three
        // instalment rows, one per amount.
        val stored = backend.addFeeRecord(student, "Term 1", 2, 1, 1000.0, 500.0, 250.0)
        val screen = open(FeeRecord().apply { id = stored.id })
        // It waits for the exact paid text rather than any text, so the later asserts run only
        // once the record and the tax have both been applied.
        waitUntil("the record with the tutor's tax") { text(screen, R.id.tv_paid) == "Paid (with tax): 1180.00" }

        assertEquals("Sam Student", text(screen, R.id.tv_student_name))
        assertEquals("Total: 1750.00", text(screen, R.id.tv_total))
        assertEquals("Remaining: 750.00", text(screen, R.id.tv_remaining))
        assertEquals("Unpaid instalments: 750.00", text(screen, R.id.tv_unpaid))
        assertEquals(3, screen.findViewById<LinearLayout>(R.id.ll_instalments).childCount)
    }

    @Test
    fun feesIncludingTaxShowThePaidAmountAsItIs() {
        // Although setUp set the same 18 percent tax, the paid amount stays 1500 (1000 + 500) and
        // nothing remains. The test name ties this to fees that already include tax.
        val stored = backend.addFeeRecord(student, "Term 1", 1, 2, 1000.0, 500.0)
        val screen = open(FeeRecord().apply { id = stored.id })
        // A non-empty student name shows that the fetched record has been bound, so the other
        // views are filled too.
        waitUntil("the record") { text(screen, R.id.tv_student_name).isNotEmpty() }
        assertEquals("Paid (with tax): 1500.00", text(screen, R.id.tv_paid))
        assertEquals("Remaining: 0.00", text(screen, R.id.tv_remaining))
    }

    @Test
    fun updatingKeepsPaidInstalmentsAndDeletingRemovesTheRecord() {
        val stored = backend.addFeeRecord(student, "Term 1", 1, 1, 1000.0)
        val screen = open(FeeRecord().apply { id = stored.id })
        waitUntil("the record") { text(screen, R.id.tv_student_name).isNotEmpty() }
        screen.findViewById<EditText>(R.id.et_amount).setText("900")
        screen.findViewById<Button>(R.id.btn_update).performClick()
        // The screen finishing marks the update as done. The stored object is then read directly,
        // because the stub changes it in place (its amount becomes 900).
        waitUntil("the update") { screen.isFinishing }
        assertEquals(900.0, stored.amount, 0.0)
        // lastBody gives the last JSON sent to that path. The first instalment keeps the stored
        // instalment's id and isPaid 1, so updating does not recreate or unpay it.
        val sent = backend.lastBody("v2/payments/records").getAsJsonArray("instalments")[0].asJsonObject
        assertEquals(stored.instalments[0].id, sent["id"].asInt)
        assertEquals(1, sent["isPaid"].asInt)

        // A second screen on the same id tests deletion. The backend must end with no records, and
        // the screen must return RESULT_OK to its caller.
        val again = open(FeeRecord().apply { id = stored.id })
        waitUntil("the record") { text(again, R.id.tv_student_name).isNotEmpty() }
        again.findViewById<Button>(R.id.btn_delete).performClick()
        waitUntil("the deletion") { again.isFinishing }
        assertTrue(backend.feeRecords.isEmpty())
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
    }

    @Test
    fun creatingForAStudentWhoHasTheRecordShowsTheBackendsResult() {
        val studentId = student.studentId
        // This record has no id, only a structureId and a picked student, so the screen creates a
        // new record instead of loading one.
        val picked = FeeRecord().apply {
            structureId = 3
            localSelectedStudents = arrayListOf(StudentBaseModel().also { it.studentId = studentId })
        }
        val first = open(picked)
        first.findViewById<EditText>(R.id.et_name).setText("Term 2")
        first.findViewById<EditText>(R.id.et_amount).setText("1200")
        first.findViewById<EditText>(R.id.et_due_date).setText("2026-07-01")
        first.findViewById<Button>(R.id.btn_create).performClick()
        waitUntil("the record") { first.isFinishing }
        assertEquals("Record created", ShadowToast.getTextOfLatestToast())
        assertEquals("Term 2", backend.feeRecords.values.single().name)
        // With no remarks entered, the instalment in the create body has no "remarks" key at all.
        assertFalse(backend.lastBody("v2/payments/records").getAsJsonArray("instalments")[0].asJsonObject.has("remarks"))

        // The same picked record is reused for the same student, this time with only an amount
        // entered. The backend's refusal shows in tv_result, and the screen stays open instead of
        // finishing.
        val second = open(picked)
        second.findViewById<EditText>(R.id.et_amount).setText("1200")
        second.findViewById<Button>(R.id.btn_create).performClick()
        waitUntil("the result") { text(second, R.id.tv_result).isNotEmpty() }
        assertEquals("1 students already have this fee record", text(second, R.id.tv_result))
        assertFalse(second.isFinishing)
    }

    @Test
    fun anUnknownRecordLeavesNothingToChange() {
        // Id 42 was never stored, so the load fails with a toast and delete stays disabled.
        val screen = open(FeeRecord().apply { id = 42 })
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() == "No such fee record" }
        assertFalse(screen.findViewById<Button>(R.id.btn_delete).isEnabled)
    }
}
