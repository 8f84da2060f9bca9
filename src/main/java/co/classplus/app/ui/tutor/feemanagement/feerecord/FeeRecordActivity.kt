/*
 * Binds the fee record screen to FeeRecordPresenter, which holds the record in feeRecord and does
 * the loading, creating, updating and deleting. The activity only copies inputs into that record
 * and redraws when the presenter calls back. onCreate attaches the presenter, starts the fee
 * settings fetch and hands over the intent's record or a blank one. For an existing record it then
 * starts the fetch whose result arrives in onFeeRecordLoaded. Every presenter call passes the
 * caretaker tutor id read from the intent.
 */
package co.classplus.app.ui.tutor.feemanagement.feerecord

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.platform.core.ui.feature.payments.records.feerecord.FeeRecordMvpView
import app.platform.core.ui.feature.payments.records.feerecord.FeeRecordPresenter
import co.classplus.app.data.model.payments.feerecord.FeeRecord
import co.classplus.app.data.model.payments.feerecord.FeeRecordInstalment
import co.classplus.app.data.model.payments.settings.FeeSettingsModel
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import java.util.Locale
import javax.inject.Inject

/**
 * A student's fee record: with a record ("param_fee_record" with its id) it loads it and shows its
 * instalments and amounts, to update or delete; without one (or with the students picked for a
 * new one) it creates a record.
 */
class FeeRecordActivity : BaseActivity(), FeeRecordMvpView {

    @Inject
    lateinit var presenter: FeeRecordPresenter<FeeRecordMvpView>

    /**
     * Stays -1 when the intent has no caretaker tutor id, and is passed on unchanged to every
     * presenter call.
     */
    private var caretakerTutorId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_fee_record)
        presenter.onAttach(this)
        caretakerTutorId = intent.getIntExtra(PARAM_CARETAKER_TUTOR_ID, -1)
        presenter.session.fetchFeeSettings(caretakerTutorId)
        val record = intent.getParcelableExtra<FeeRecord>(PARAM_FEE_RECORD) ?: FeeRecord()
        presenter.setFeeRecord(record)
        // An id of 0 counts as a new record, which shows the name, due date and create button. Any
        // other id shows update and delete instead.
        val existing = record.id != 0
        findViewById<View>(R.id.btn_create).visibility = if (existing) View.GONE else View.VISIBLE
        findViewById<View>(R.id.et_name).visibility = if (existing) View.GONE else View.VISIBLE
        findViewById<View>(R.id.et_due_date).visibility = if (existing) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btn_update).visibility = if (existing) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_delete).visibility = if (existing) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_create).setOnClickListener { create() }
        findViewById<Button>(R.id.btn_update).setOnClickListener {
            // The typed amount is copied into the presenter's record just before the update. Name
            // and due date are hidden for an existing record, so the amount is the only field this
            // screen changes.
            presenter.feeRecord.discountedAmount = amountInput()
            presenter.updateFeeRecord(caretakerTutorId)
        }
        findViewById<Button>(R.id.btn_delete).setOnClickListener { presenter.deleteFeeRecord(caretakerTutorId) }
        // A new record has nothing to load, so only an existing one is fetched.
        if (existing) presenter.fetchFeeRecord(caretakerTutorId)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * Blank or non-numeric input counts as 0.0. For example, both "" and "12,5" give 0.0.
     */
    private fun amountInput() = findViewById<EditText>(R.id.et_amount).text.toString().toDoubleOrNull() ?: 0.0

    private fun create() {
        val record = presenter.feeRecord
        record.name = findViewById<EditText>(R.id.et_name).text.toString()
        record.discountedAmount = amountInput()
        // A new record gets exactly one instalment, which carries the whole amount and the due
        // date text exactly as typed.
        record.instalments = arrayListOf(FeeRecordInstalment().apply {
            discountedAmount = record.discountedAmount
            dueDate = findViewById<EditText>(R.id.et_due_date).text.toString()
        })
        presenter.createFeeRecord(caretakerTutorId)
    }

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale. For example,
     * 1234.5 shows as "1234.50".
     */
    private fun money(value: Double) = String.format(Locale.ENGLISH, "%.2f", value)

    override fun onFeeRecordLoaded() {
        val record = presenter.feeRecord
        // Copying the instalments into the presenter marks the record as shown, which
        // onFeeSettingsLoaded checks before it redraws the paid line.
        presenter.instalments = record.instalments
        findViewById<TextView>(R.id.tv_student_name).text = presenter.displayStudentName
        findViewById<TextView>(R.id.tv_total).text = getString(R.string.fee_total, money(record.discountedAmount))
        findViewById<TextView>(R.id.tv_paid).text = getString(R.string.fee_paid_with_tax, money(presenter.paidAmountWithTax))
        findViewById<TextView>(R.id.tv_remaining).text = getString(R.string.fee_remaining, money(presenter.remainingAmount))
        findViewById<TextView>(R.id.tv_unpaid).text = getString(R.string.fee_unpaid_instalments, money(presenter.unpaidInstalmentsAmount))
        findViewById<EditText>(R.id.et_amount).setText(money(record.discountedAmount))
        val list = findViewById<LinearLayout>(R.id.ll_instalments)
        // The rows are cleared first, so a second load does not append another copy of them.
        list.removeAllViews()
        record.instalments.forEach {
            // isPaid is compared with 1, and any other value shows as unpaid.
            list.addView(TextView(this).apply { text = "${it.dueDate}  ${money(it.discountedAmount)}  ${if (it.isPaid == 1) "paid" else "unpaid"}" })
        }
    }

    /** The tutor's tax, fetched as the record opens: a record already shown counts it in its paid line. */
    override fun onFeeSettingsLoaded(response: FeeSettingsModel) {
        if (presenter.instalments != null) findViewById<TextView>(R.id.tv_paid).text = getString(R.string.fee_paid_with_tax, money(presenter.paidAmountWithTax))
    }

    /**
     * A failed load leaves the buttons visible but disabled, so no update or delete can be sent
     * for a record that never loaded.
     */
    override fun onFeeRecordLoadFailed() {
        findViewById<View>(R.id.btn_update).isEnabled = false
        findViewById<View>(R.id.btn_delete).isEnabled = false
    }

    override fun onFeeRecordCreated() {}

    override fun onFeeRecordDeleted() {}

    /**
     * Returns RESULT_OK to the screen that started this one, then closes.
     */
    override fun onOperationCompleted() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showCreateResult(result: String) {
        findViewById<TextView>(R.id.tv_result).text = result
    }

    companion object {
        const val PARAM_FEE_RECORD = "param_fee_record"
        const val PARAM_CARETAKER_TUTOR_ID = "PARAM_CARETAKER_TUTOR_ID"
    }
}
