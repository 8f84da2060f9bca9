/*
 * Shows one user's fee instalments in a list grouped as due, upcoming and paid, and opens a bottom
 * sheet with details and actions when a row is tapped. The fragment attaches itself to an injected
 * PaymentsPresenter in onCreateView and asks it for payments in onViewCreated and on
 * swipe-to-refresh. Results come back through the PaymentsView callbacks showPayments and
 * showEmptyState, and through the loading methods. Both sheets store their views in shared fields
 * that each create call overwrites, so a create call must run before its matching show call. Sheet
 * actions start activities with request codes that onActivityResult checks, so returning from any
 * of them fetches the payments again.
 */
package e.a.a.x.c.payments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.payments.feerecord.FeeRecord
import co.classplus.app.data.model.payments.transactions.FeeTransaction
import co.classplus.app.data.model.studentprofile.MetaData
import co.classplus.app.data.model.studentprofile.Tab
import co.classplus.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.classplus.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity
import co.classplus.app.ui.student.payfee.PayFeeActivity
import co.classplus.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.classplus.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.classplus.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity as PaymentsInstallmentsActivity
import co.classplus.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity
import co.classplus.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.analytics.AnalyticsTracker2 as AnalyticsTracker
import app.profile.user.base.BaseFragment
import app.deeplink.DateUtils2
import kotlinx.android.synthetic.main.fragment_student_payments.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

class StudentPaymentsFragment : BaseFragment(), PaymentsView {

    /**
     * Puts metaData and tab into the arguments bundle under the keys BaseFragment defines.
     * metaData may be null here, but loadPayments, refreshPayments and onActivityResult unwrap
     * metaData, tab, userId and tabCategory with !!, so a missing value throws when payments are
     * fetched.
     */
    companion object Factory {
        fun newInstance(metaData: MetaData?, tab: Tab): StudentPaymentsFragment {
            return StudentPaymentsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BaseFragment.metaDataKey, metaData)
                    putParcelable(BaseFragment.tabKey, tab)
                }
            }
        }
    }

    /**
     * Set by activityComponent.inject in setupPresenter; reading it before that call throws,
     * because it is lateinit.
     */
    @Inject
    lateinit var presenter: PaymentsPresenter<PaymentsView>
    /**
     * Stays null until onViewCreated. showDueDetails reads it to parse dueDate.
     */
    private var dateFormat: SimpleDateFormat? = null
    private var adapter: PaymentsAdapter? = null
    /**
     * Both sheets are rebuilt on every row tap, so whatever visibility a show method set on the
     * last sheet does not carry over to the next one.
     */
    private var unpaidSheet: BottomSheetDialog? = null
    private var paidSheet: BottomSheetDialog? = null
    /**
     * These view fields are shared by both sheets. createUnpaidSheet and createPaidSheet both
     * reassign nameText, installmentText, amountText and notesText, so those fields point into
     * whichever sheet was built last. Fields set by only one create method keep pointing into the
     * last sheet of that kind.
     */
    private var editView: View? = null
    private var nameText: TextView? = null
    private var installmentText: TextView? = null
    private var dateText: TextView? = null
    private var amountText: TextView? = null
    private var paymentModeText: TextView? = null
    private var receiptDateText: TextView? = null
    private var dueDateText: TextView? = null
    private var notesText: TextView? = null
    private var sendReminderText: TextView? = null
    private var recordPaymentText: TextView? = null
    private var payFeesText: TextView? = null
    private var payFeesEzCredLayout: LinearLayout? = null
    private var downloadReceiptText: TextView? = null
    private var viewRecordText: TextView? = null

    private fun setupPresenter() {
        // Injection has to come before attachView, because presenter is not initialised until
        // inject runs.
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on every onCreateView. The matching detachView is in onDestroyView, so each view
        // lifetime has one attach and one detach.
        setupPresenter()

        return inflater.inflate(R.layout.fragment_student_payments, container, false)
    }

    override fun onViewCreated(view: View) {
        // The pattern comes from a string resource. The time zone is fixed to GMT so that parsing
        // dueDate gives the same instant on any device.
        dateFormat = SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH)
        dateFormat?.timeZone = TimeZone.getTimeZone("GMT")

        adapter = PaymentsAdapter()
        // Picks the sheet in this order. A paid row gets the paid sheet. An unpaid row gets the
        // due sheet for a tutor and the upcoming sheet for anyone else.
        adapter?.setItemClickListener(object : PaymentsAdapter.ItemClickListener {
            override fun onItemClick(feeTransaction: FeeTransaction) {
                try {
                    if (feeTransaction.isPaid == AppConstants.STATUS.YES.value) {
                        createPaidSheet()
                        showPaidDetails(feeTransaction)
                        paidSheet?.show()
                    } else if (presenter.isTutor()) {
                        createUnpaidSheet()
                        showDueDetails(feeTransaction)
                        unpaidSheet?.show()
                    } else {
                        createUnpaidSheet()
                        showUpcomingDetails(feeTransaction)
                        unpaidSheet?.show()
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        })

        adapter?.setInstalmentsClickListener(object : PaymentsAdapter.InstalmentsClickListener {
            override fun onInstalmentsClick(
                type: Int,
                title: String,
                instalments: ArrayList<FeeTransaction>
            ) {
                // Request code 1234 is in the list onActivityResult checks, so coming back from
                // the listing screen fetches the payments again.
                startActivityForResult(
                    PaymentsListingActivity.getIntent(
                        requireContext(),
                        type, title, instalments
                    ), 1234
                )
            }

        })

        rv_payements.adapter = adapter
        rv_payements.layoutManager = LinearLayoutManager(requireContext())

        // Pull-to-refresh goes through refreshPayments, which leaves isLoading untouched.
        swipe_refresh_layout.setOnRefreshListener { refreshPayments() }

        // The first load runs only when BaseFragment's showNoConnection is true and isLoading is
        // false. loadPayments sets isLoading to true once the request has been sent.
        if (showNoConnection && !isLoading) {
            loadPayments()
        }
    }

    override fun showPayments(data: PaymentsResponseModel.Data.ResponseData?) {
        // Hides the empty view before the list is filled. An earlier showEmptyState is undone even
        // when all three lists turn out empty.
        hideEmptyState()

        // Each missing instalment list becomes an empty ArrayList, so the adapter always receives
        // three non-null lists. The summary can still be passed as null.
        adapter?.updateData(
            data?.summary,
            data?.instalmentData?.dueInstalments ?: ArrayList(0),
            data?.instalmentData?.upcomingInstalments ?: ArrayList(0),
            data?.instalmentData?.paidInstalments ?: ArrayList(0)
        )
    }

    fun hideEmptyState() {
        empty_view.visibility = View.GONE
        rv_payements.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    override fun showEmptyState() {
        empty_view.visibility = View.VISIBLE
        rv_payements.visibility = View.GONE

        if (presenter.isTutor()) {
            empty_view.findViewById<TextView>(R.id.empty_title_text).text =
                getString(R.string.no_payment_records)
            empty_view.findViewById<TextView>(R.id.empty_subtitle_text).text =
                getString(R.string.its_super_easy_and_convenient_manage_payments_online)

            empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
            empty_view.findViewById<TextView>(R.id.empty_button).text =
                getString(R.string.add_payment_record)

            // Tapping the empty area only records an analytics event, while the button opens a new
            // fee record.
            empty_view.setOnClickListener { onAddRecordClick() }
            empty_view.findViewById<TextView>(R.id.empty_button)
                .setOnClickListener { onNewFeeRecordClick() }
        } else {
            if (presenter.isStudentPaymentsEmpty()) {

                empty_view.findViewById<TextView>(R.id.empty_title_text).text =
                    getString(R.string.no_payment_records)
                // The subtitle text is cleared here but the view stays visible. The other student
                // branch hides the subtitle with GONE instead.
                empty_view.findViewById<TextView>(R.id.empty_subtitle_text).text = ""

                empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
            } else {
                val title = getString(R.string.you_dont_have_any_transactions_to_show)
                empty_view.findViewById<TextView>(R.id.empty_title_text).text = title
                empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
                empty_view.findViewById<TextView>(R.id.empty_subtitle_text).visibility = View.GONE
            }
        }
    }

    override fun showLoading() {
        // Checking isRefreshing first means a spinner already started by a swipe is left as it is.
        if (!swipe_refresh_layout.isRefreshing) {
            swipe_refresh_layout.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (swipe_refresh_layout.isRefreshing) {
            swipe_refresh_layout.isRefreshing = false
        }
    }

    override fun loadPayments() {
        // Sends the fetch to the presenter, then marks loading. The !! calls throw if metaData,
        // userId, tab or tabCategory is null.
        presenter.fetchPayments(metaData!!.userId!!, tab!!.tabCategory!!)
        isLoading = true
    }

    private fun refreshPayments() {
        // Same fetch as loadPayments, but it does not set isLoading.
        presenter.fetchPayments(metaData!!.userId!!, tab!!.tabCategory!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // These are the codes this fragment launches with. 776 comes from onPayFeesClick and 991
        // from onNewFeeRecordClick. 1234 comes from the instalments listing and 4521 from
        // onRecordPaymentClick. 13222 comes from onEditInstalmentClick and onViewRecordClick.
        // resultCode is not checked, so even a cancelled return fetches again.
        if (requestCode == 776 ||
            requestCode == 991 ||
            requestCode == 1234 ||
            requestCode == 4521 ||
            requestCode == 13222
        ) {
            presenter.fetchPayments(metaData!!.userId!!, tab!!.tabCategory!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    private fun onNewFeeRecordClick() {
        // Checks faculty access first and pro status second. A user with access who is not pro
        // sees UpgradeProTutorFragment instead of the fee record screen.
        if (presenter.hasFacultyAccess()) {
            if (presenter.isProUser()) {
                startActivityForResult(
                    Intent(
                        activity,
                        FeeRecordActivity::class.java
                    ).putExtra("param_fee_record", FeeRecord().apply {
                        // Pre-selects one student in the new fee record. Its studentId falls back
                        // to 0 when metaData or studentId is null.
                        localSelectedStudents = arrayListOf(StudentBaseModel().also { it.studentId = metaData?.studentId ?: 0 })
                    }), 991
                )
            } else {
                UpgradeProTutorFragment().show(childFragmentManager, UpgradeProTutorFragment.TAG)
            }
        } else {
            showError(R.string.faculty_access_error)
        }
    }

    private fun onAddRecordClick() {
        // Only tracks an analytics event, with no navigation.
        trackEvent("Profile_Payment_NewRecord_Click")
    }

    private fun trackEvent(value: String) {
        AnalyticsTracker.track(
            requireContext(),
            hashMapOf<String, Any>("ACTION" to value),
            metaData?.userId ?: -1
        )
    }

    private fun createUnpaidSheet() {
        // Makes a new dialog on each call, replacing the previous reference.
        unpaidSheet = BottomSheetDialog(requireContext())

        // Inflated with a null parent, because the dialog becomes the parent through
        // setContentView.
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null)
        nameText = view.findViewById(R.id.tv_name)
        editView = view.findViewById(R.id.ll_edit)
        installmentText = view.findViewById(R.id.tv_installment)
        dateText = view.findViewById(R.id.tv_date)
        amountText = view.findViewById(R.id.tv_amount)
        dueDateText = view.findViewById(R.id.tv_due_date)
        notesText = view.findViewById(R.id.tv_notes)
        recordPaymentText = view.findViewById(R.id.tv_record_payment)
        sendReminderText = view.findViewById(R.id.tv_send_reminder)
        payFeesText = view.findViewById(R.id.tv_pay_fees)
        payFeesEzCredLayout = view.findViewById(R.id.ll_pay_fees_with_ez_cred)

        unpaidSheet?.setContentView(view)
    }

    private fun createPaidSheet() {
        // Builds a fresh paid sheet and rebinds the shared fields to it. paymentModeText,
        // receiptDateText, downloadReceiptText and viewRecordText are bound only here.
        paidSheet = BottomSheetDialog(context!!)

        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_paid_details, null)
        nameText = view.findViewById(R.id.tv_name)
        installmentText = view.findViewById(R.id.tv_installment)
        paymentModeText = view.findViewById(R.id.tv_payment_mode)
        amountText = view.findViewById(R.id.tv_amount)
        receiptDateText = view.findViewById(R.id.tv_receipt_date)
        notesText = view.findViewById(R.id.tv_notes)
        downloadReceiptText = view.findViewById(R.id.tv_download_receipt)
        viewRecordText = view.findViewById(R.id.tv_view_record)

        paidSheet?.setContentView(view)
    }

    private fun showDueDetails(feeTransaction: FeeTransaction) {
        // This is the tutor's due view, so it shows the student's name rather than the instalment
        // title.
        nameText?.text = feeTransaction.student.name
        installmentText?.text = String.format(
            Locale.getDefault(),
            getString(R.string.installment_name_number), feeTransaction.transactionName,
            feeTransaction.instalmentNumber
        )
        // Shows a relative phrase measured from now, rounded to whole days, such as "In 3 days"
        // for a due date three days ahead. If dateFormat is null, the !! throws before parse runs.
        dateText?.text = DateUtils.getRelativeTimeSpanString(
            dateFormat?.parse(feeTransaction.dueDate)!!.time, System.currentTimeMillis(),
            DateUtils.DAY_IN_MILLIS
        )
        // The tax value comes from presenter.getDefaultTaxValue. The upcoming and paid sheets use
        // feeTransaction.taxValue instead.
        val amount: Double = DateUtils2.calculateAmountWithTax(
            feeTransaction.discountedAmount,
            feeTransaction.taxType,
            presenter.getDefaultTaxValue()
        )
        // Prints the rupee symbol followed by the amount with two decimals, so 1500.0 becomes
        // 1500.00. It uses the default locale, so some locales print a comma as the decimal
        // separator.
        amountText?.text =
            String.format(Locale.getDefault(), "%s%.2f", getString(R.string.rupee_symbol), amount)
        dueDateText?.text = DateUtils2.formatDate(
            feeTransaction.dueDate, getString(R.string.date_format_Z_gmt),
            getString(R.string.date_format_day_month_year_slash)
        )
        // Notes show only when remarks is non-empty. Null or "" hides the notes line.
        if (!TextUtils.isEmpty(feeTransaction.remarks)) {
            notesText?.visibility = View.VISIBLE
            notesText?.text = String.format(
                Locale.getDefault(), "%s%s", getString(R.string.notes_with_colon),
                feeTransaction.remarks
            )
        } else {
            notesText?.visibility = View.GONE
        }

        editView?.setOnClickListener { onEditInstalmentClick(feeTransaction) }
        recordPaymentText?.setOnClickListener { onRecordPaymentClick(feeTransaction) }
        // The reminder action goes through onPayInstalmentClick, which calls
        // presenter.payInstalment.
        sendReminderText?.setOnClickListener { onPayInstalmentClick(feeTransaction) }
        // A tutor sees no pay button on the due sheet.
        payFeesText?.visibility = View.GONE
    }

    private fun showUpcomingDetails(feeTransaction: FeeTransaction) {
        // The student's upcoming view uses the instalment title as its heading and formats the
        // number with installment_number.
        nameText?.text = feeTransaction.transactionName
        installmentText?.text =
            String.format(
                Locale.ENGLISH,
                getString(R.string.installment_number), feeTransaction.instalmentNumber
            )
        // The relative date is hidden here. dueDateText still shows the formatted due date.
        dateText?.visibility = View.GONE
        val amount: Double = DateUtils2.calculateAmountWithTax(
            feeTransaction.discountedAmount,
            feeTransaction.taxType,
            feeTransaction.taxValue
        )
        amountText?.text =
            String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount)
        dueDateText?.text = DateUtils2.formatDate(
            feeTransaction.dueDate, getString(R.string.date_format_Z_gmt),
            getString(R.string.date_format_day_month_year_slash)
        )
        if (!TextUtils.isEmpty(feeTransaction.remarks)) {
            notesText?.visibility = View.VISIBLE
            notesText?.text = String.format(
                Locale.ENGLISH, "%s%s", getString(R.string.notes_with_colon),
                feeTransaction.remarks
            )
        } else {
            notesText?.visibility = View.GONE
        }
        // Hides the tutor actions that the unpaid layout contains.
        editView?.visibility = View.GONE
        recordPaymentText?.visibility = View.GONE
        sendReminderText?.visibility = View.GONE
        payFeesText?.text = getString(R.string.pay_fees)
        // When ezEMIActive equals YES, the main button reads "pay full fees" and the extra layout
        // offering onPayWithEzCredClick becomes visible. Otherwise that layout is hidden.
        if (feeTransaction.ezEMIActive == AppConstants.STATUS.YES.value) {
            payFeesText?.text = getString(R.string.pay_full_fees)
            payFeesEzCredLayout?.visibility = View.VISIBLE
            payFeesEzCredLayout?.setOnClickListener { onPayWithEzCredClick(feeTransaction) }
        } else {
            payFeesEzCredLayout?.visibility = View.GONE
        }
        payFeesText?.visibility = View.VISIBLE
        payFeesText?.setOnClickListener { onPayFeesClick(feeTransaction) }
    }

    private fun showPaidDetails(feeTransaction: FeeTransaction) {
        // Role decides the heading. A student sees the instalment title. A tutor sees the
        // student's name, and the instalment line includes the transaction name.
        if (!presenter.isTutor()) {
            nameText?.text = feeTransaction.transactionName
            installmentText?.text =
                String.format(Locale.ENGLISH, getString(R.string.installment_number),
                    feeTransaction.instalmentNumber
                )
        } else {
            nameText?.text = feeTransaction.student.name
            installmentText?.text =
                String.format(
                    Locale.ENGLISH, getString(R.string.installment_name_number),
                    feeTransaction.transactionName, feeTransaction.instalmentNumber
                )
        }
        paymentModeText?.text = String.format(
            Locale.ENGLISH, getString(R.string.paid_by_paymentmode),
            feeTransaction.paymentMode
        )
        val amount: Double = DateUtils2.calculateAmountWithTax(
            feeTransaction.discountedAmount,
            feeTransaction.taxType,
            feeTransaction.taxValue
        )
        amountText?.text =
            String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount)
        // Formats receiptDate with the same pattern pair used for due dates.
        receiptDateText?.text = DateUtils2.formatDate(
            feeTransaction.receiptDate,
            getString(R.string.date_format_Z_gmt),
            getString(R.string.date_format_day_month_year_slash)
        )
        if (!TextUtils.isEmpty(feeTransaction.remarks)) {
            notesText?.visibility = View.VISIBLE
            notesText?.text = String.format(
                Locale.ENGLISH, "%s%s", getString(R.string.notes_with_colon),
                feeTransaction.remarks
            )
        } else {
            notesText?.visibility = View.GONE
        }

        downloadReceiptText?.setOnClickListener { onDownloadReceiptClick(feeTransaction) }
        // Only tutors get the view-record action. For other users it is hidden and has no
        // listener.
        if (!presenter.isTutor()) {
            viewRecordText?.visibility = View.GONE
        } else {
            viewRecordText?.visibility = View.VISIBLE
            viewRecordText?.setOnClickListener { onViewRecordClick(feeTransaction) }
        }
    }

    private fun onEditInstalmentClick(feeTransaction: FeeTransaction) {
        // Only the id is set, to userFeeId. That lets the record screen identify the fee record to
        // open.
        val feeRecord = FeeRecord()
        feeRecord.id = feeTransaction.userFeeId
        val intent = Intent(activity, PaymentsInstallmentsActivity::class.java)
        intent.putExtra("param_fee_record", feeRecord)
        // Request code 13222 makes onActivityResult fetch the payments again on return.
        startActivityForResult(intent, 13222)

        // The sheet is dismissed right after the launch, so it is gone when the user comes back.
        unpaidSheet?.dismiss()
    }

    private fun onRecordPaymentClick(feeTransaction: FeeTransaction) {
        // Recording is allowed only for an active instalment. The sheet is dismissed in both
        // branches.
        if (feeTransaction.isActive == AppConstants.STATUS.YES.value) {
            val intent = Intent(activity, RecordPaymentActivity::class.java)
            intent.putExtra("param_fee_transaction", feeTransaction)
            startActivityForResult(intent, 4521)
        } else {
            showError(R.string.make_instalment_active_first)
        }

        unpaidSheet?.dismiss()
    }

    private fun onPayInstalmentClick(feeTransaction: FeeTransaction) {
        if (feeTransaction.isActive == AppConstants.STATUS.YES.value) {
            // Sends the fee id, the instalment id and the logged-in user's id. No activity is
            // started, so this action does not trigger the onActivityResult refetch.
            presenter.payInstalment(
                feeTransaction.userFeeId, feeTransaction.id,
                presenter.getLoggedInUserId()
            )
        } else {
            showError(R.string.make_instalment_active_first)
        }

        unpaidSheet?.dismiss()
    }

    private fun onPayWithEzCredClick(feeTransaction: FeeTransaction) {
        // Dismisses before the active check, so an inactive instalment shows its error after the
        // sheet is already closed.
        unpaidSheet?.dismiss()
        if (feeTransaction.isActive == AppConstants.STATUS.YES.value) {
            // Payment is handed to the presenter with only the instalment id. No request code is
            // involved.
            presenter.payWithEzCred(feeTransaction.id)
        } else {
            showError(getString(R.string.you_can_pay_fees_active_instalments_only))
        }
    }

    private fun onPayFeesClick(feeTransaction: FeeTransaction) {
        if (feeTransaction.isActive == AppConstants.STATUS.YES.value) {
            val intent = Intent(activity, PayFeeActivity::class.java)
            // PayFeeActivity receives a one-element list under "PARAM_TRANSACTIONS", even though
            // only a single instalment is being paid.
            val feeTransactionList = ArrayList<FeeTransaction>()
            feeTransactionList.add(feeTransaction)
            intent.putParcelableArrayListExtra(
                "PARAM_TRANSACTIONS",
                feeTransactionList
            )
            startActivityForResult(intent, 776)
        } else {
            showError(R.string.you_can_pay_fees_active_instalments_only)
        }
        unpaidSheet?.dismiss()
    }

    private fun onDownloadReceiptClick(feeTransaction: FeeTransaction) {
        // Both roles take the same path into downloadReceipt.
        if (presenter.isTutor()) {
            downloadReceipt(feeTransaction)
        } else {
            downloadReceipt(feeTransaction)
        }
        paidSheet?.dismiss()
    }

    private fun downloadReceipt(feeTransaction: FeeTransaction) {
        // An empty or null receiptUrl shows an error and starts nothing.
        if (!TextUtils.isEmpty(feeTransaction.receiptUrl)) {
            // With the storage permission granted, the URL is passed inside a nested bundle under
            // "param_bundle" to DownloadPaymentReceiptService, and a message tells the user to
            // check the notification.
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val intent = Intent(activity, DownloadPaymentReceiptService::class.java)
                val bundle = Bundle()
                bundle.putString("param_download_url", feeTransaction.receiptUrl)
                intent.putExtra("param_bundle", bundle)
                requireActivity().startService(intent)
                showMessage(R.string.receipt_being_downloaded_check_notification)
            } else {
                // Without the permission, it asks for the permissions the presenter returns for
                // WRITE_EXTERNAL_STORAGE, using request code 3. The download is not started on
                // this path.
                askForPermissions(
                    3, *presenter.getRequiredPermissions(
                        Manifest
                            .permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            }
        } else {
            showError(getString(R.string.receipt_not_available_currently))
        }
    }

    private fun onViewRecordClick(feeTransaction: FeeTransaction) {
        // Builds the same id-only FeeRecord as onEditInstalmentClick, but is reached from the paid
        // sheet and dismisses that sheet instead.
        val feeRecord = FeeRecord()
        feeRecord.id = feeTransaction.userFeeId
        val intent = Intent(activity, PaymentsInstallmentsActivity::class.java)
        intent.putExtra("param_fee_record", feeRecord)
        startActivityForResult(intent, 13222)

        paidSheet?.dismiss()
    }
}
