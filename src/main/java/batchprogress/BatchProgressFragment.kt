package batchprogress

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsTracker2
import app.deeplink.DateUtils
import app.deeplink.events.BatchEditedEvent
import app.deeplink.events.BatchListRefreshEvent
import app.profile.user.base.BaseFragment
import app.store.util.dialog.ConfirmationDialog2 as ConfirmationDialog
import app.store.util.dialog.EnterBatchCodeDialog
import app.store.util.listener.DialogSubmitListener
import co.classplus.app.ClassplusApplication
import app.ViewIds
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.studentprofile.MetaData
import co.classplus.app.data.model.studentprofile.Tab
import co.classplus.app.data.model.studentprofile.batch.BatchProgressModel
import co.classplus.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.classplus.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.studentDetails.studentattendance.StudentAttendanceActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as the view side of a presenter pair. User actions such as refresh, card taps, join
 * requests and option-sheet choices go to the injected presenter, which calls back through
 * showBatches, showEmptyState and the refresh hooks. The presenter is injected and attached in
 * onAttach and detached in onDetach, so presenter calls are only valid between those two
 * callbacks.
 */
class BatchProgressFragment : BaseFragment(), PaymentsView {

    /**
     * Assigned by attachPresenter during onAttach. Reading it earlier throws, which is why
     * onRequestJoinClicked checks isInitialized first.
     */
    @Inject
    lateinit var presenter: Presenter<PaymentsView>

    /**
     * Created in setUp. Until then showBatches only toggles the empty view, because updateBatches
     * goes through a safe call.
     */
    private var batchProgressAdapter: BatchProgressAdapter? = null
    /**
     * Built only for students, by showEnterBatchCodeDialog, and reused later by
     * onRequestJoinClicked. It stays null if setUp returned early for a missing tab.
     */
    private var dialog: EnterBatchCodeDialog? = null
    /**
     * The host activity, captured in onAttach. Attaching fails with an exception when the context
     * does not implement the interface, so this is non-null once attached.
     */
    private var listener: FragmentInteractionListener? = null
    /**
     * A new dialog is made on every showBottomSheetFor call and replaces the previous reference.
     */
    private var bottomSheet: BottomSheetDialog? = null

    /**
     * These hold the rows of the latest bottom sheet. tvOption2 and tvOption3 are only looked up
     * in the tutor branch, so they stay null for other roles and their click listeners are never
     * set.
     */
    private var tvOption1: TextView? = null
    private var tvOption2: TextView? = null
    private var tvOption3: TextView? = null
    private var tvCancel: TextView? = null
    /**
     * Copied from the arguments in onAttach and only present when the fragment came from
     * newInstanceWithFilter. A non-student can open an unassigned batch card when this text equals
     * the card's batch code, ignoring case.
     */
    var filterText: String? = null
        private set

    companion object {
        /**
         * Leaves the filter key unset, so filterText is null. Kotlin's nullable equals then
         * returns false against any batch code, and tutors can open only assigned batches.
         */
        fun newInstance(metaData: MetaData?, tab: Tab): BatchProgressFragment {
            val bundle = Bundle()
            bundle.putParcelable(argumentKeys.metaData, metaData)
            bundle.putParcelable(argumentKeys.tab, tab)

            val fragment = BatchProgressFragment()
            fragment.arguments = bundle
            return fragment
        }
        /**
         * Same arguments as newInstance plus the search text, which onAttach later copies into
         * filterText. A null searchTxt behaves exactly like newInstance.
         */
        fun newInstanceWithFilter(metaData: MetaData?, tab: Tab, searchTxt: String?): BatchProgressFragment {
            val bundle = Bundle()
            bundle.putParcelable(argumentKeys.metaData, metaData)
            bundle.putParcelable(argumentKeys.tab, tab)
            bundle.putString(argumentKeys.filter, searchTxt)

            val fragment = BatchProgressFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lets the host activity react when the list turns empty (true) or shows rows again (false).
     */
    interface FragmentInteractionListener {
        fun setEmptyState(isEmpty: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_batch_progress, container, false)
    }

    /**
     * Wires the list screen. Pull-to-refresh calls loadBatches, and the adapter is built with the
     * student flag. Card taps and option taps come back through the adapter listener declared
     * here.
     */
    override fun setUp(view: View) {
        // Without a tab nothing below runs, so the adapter, list and refresh listener all stay
        // unset.
        if (tab == null) return

        // This only builds the dialog and its listener. The dialog is first shown from
        // onRequestJoinClicked.
        if (presenter.isStudent()) {
            showEnterBatchCodeDialog()
        }

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)
            .setOnRefreshListener { loadBatches() }

        batchProgressAdapter = BatchProgressAdapter(presenter.isStudent())
        batchProgressAdapter?.setListener(object : BatchProgressAdapter.Listener {

            // Students and parents always open the student batch screen. Others open the tutor
            // batch screen only for assigned batches or the batch matching filterText; otherwise
            // the tap is tracked and nothing opens.
            override fun onCardClicked(isAssigned: Boolean, batchCode: String) {
                val eventAttrs = hashMapOf<String, Any>(
                    "ACTION" to "Batches Card Clicked",
                    "batchCode" to batchCode
                )
                // Analytics falls back to user id -1 when the metadata or its user id is missing;
                // the same fallback is used in every tracking call here.
                AnalyticsTracker2.trackEvent(requireContext(), eventAttrs, metaData?.userId ?: -1)
                if (presenter.isStudent() || presenter.isParent()) {
                    startActivity(Intent(requireContext(), StudentBatchDetailsActivity::class.java).apply {
                        putExtra("PARAM_BATCH_CODE", batchCode)
                    })
                } else {
                    if (isAssigned || filterText.equals(batchCode, ignoreCase = true))
                        startActivity(Intent(requireContext(), BatchDetailsActivity::class.java).apply {
                            putExtra("PARAM_BATCH_CODE", batchCode)
                        })
                }
            }

            override fun onBatchOptionsClicked(
                batchId: Int,
                batchCode: String,
                active: Int,
                createdDate: String
            ) {
                // The student id comes from this fragment's metadata. The batch id, code, status
                // and creation date come from the tapped row.
                showBottomSheetFor(metaData?.studentId, batchCode, active, createdDate, batchId)
            }
        })

        val rvBatchProgress = requireView().findViewById<RecyclerView>(ViewIds.rv_batch_progress)
        rvBatchProgress.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = batchProgressAdapter
        }

        // The first load is only triggered here under both conditions. Otherwise rows arrive when
        // loadBatches runs from pull-to-refresh, onRetry or the refresh hooks.
        if (showNoConnection) {
            if (!isNetworkAvailable()) {
                loadBatches()
            }
        }
    }

    /**
     * Checking the current state first means repeated calls leave the spinner unchanged.
     * showRefreshing mirrors this.
     */
    override fun hideRefreshing() {
        val swipeLayout = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)
        if (swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = false
        }
    }

    override fun showRefreshing() {
        val swipeLayout = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)
        if (!swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = true
        }
    }

    /**
     * The empty view is hidden and the host told the list is non-empty before the adapter receives
     * the new rows.
     */
    override fun showBatches(batches: ArrayList<BatchProgressModel>) {
        hideEmptyState()
        batchProgressAdapter?.updateBatches(batches)
    }

    /**
     * Swaps the list for the empty view, hides its subtitle and notifies the host. The title and
     * button depend on role: tutors see the student's name with an add-to-batch button, parents
     * see a message with no button, and all other roles see a request-to-join button. Every
     * visible button ends in onRequestJoinClicked.
     */
    @SuppressLint("SetTextI18n")
    override fun showEmptyState() {
        view?.findViewById<View>(ViewIds.batches_empty_view)?.visibility = VISIBLE
        view?.findViewById<RecyclerView>(ViewIds.rv_batch_progress)?.visibility = GONE
        view?.findViewById<View>(ViewIds.batches_empty_view)
            ?.findViewById<TextView>(R.id.empty_batches_subtitle_text)?.visibility = GONE
        listener?.setEmptyState(true)
        // Unlike the safe calls above, requireView throws when the fragment has no view, so the
        // role-specific part needs a live view.
        val emptyView = requireView().findViewById<View>(ViewIds.batches_empty_view)
        if (presenter.isTutor()) {
            emptyView.findViewById<TextView>(R.id.empty_batches_title_text).text =
                    "${metaData?.name}${getString(R.string.is_not_added_to_any_batch)}"
            emptyView.findViewById<TextView>(R.id.empty_batches_button).visibility = VISIBLE
            emptyView.findViewById<TextView>(R.id.empty_batches_button).text = getString(R.string.add_to_batch)
        } else if (presenter.isParent()) {
            emptyView.findViewById<TextView>(R.id.empty_batches_title_text).text = getString(R.string.your_ward_not_added_to_batch)
            emptyView.findViewById<TextView>(R.id.empty_batches_button).visibility = GONE
        } else {
            emptyView.findViewById<TextView>(R.id.empty_batches_title_text).text = getString(R.string.you_arent_added_to_any_batch)
            emptyView.findViewById<TextView>(R.id.empty_batches_button).visibility = VISIBLE
            emptyView.findViewById<TextView>(R.id.empty_batches_button).text = getString(R.string.request_to_join)
        }

        // The listener is attached for every role, but a parent's button is hidden, so it cannot
        // be tapped.
        emptyView.findViewById<TextView>(R.id.empty_batches_button).setOnClickListener {
            onRequestJoinClicked()
        }
    }

    /**
     * Reverses showEmptyState. If the fragment has no view, the view lookups do nothing, but the
     * host is still notified.
     */
    fun hideEmptyState() {
        view?.findViewById<View>(ViewIds.batches_empty_view)?.visibility = GONE
        view?.findViewById<RecyclerView>(ViewIds.rv_batch_progress)?.visibility = VISIBLE
        listener?.setEmptyState(false)
    }

    /**
     * Students get the batch-code dialog. Tutors whom the presenter allows to add to batches
     * trigger presenter.addToBatch. Parents and tutors without that permission get no action.
     */
    fun onRequestJoinClicked() {
        if (!::presenter.isInitialized) return
        if (presenter.isStudent()) {
            val eventAttrs = hashMapOf<String, Any>("ACTION" to "Request To Join Clicked")
            AnalyticsTracker2.trackEvent(requireContext(), eventAttrs, metaData?.userId ?: -1)
            // The comparison is false when dialog is null, so nothing shows then. It also keeps
            // the dialog from being added twice while it is on screen.
            if (dialog?.isAdded == false) dialog?.show(
                childFragmentManager,
                EnterBatchCodeDialog.TAG
            )
        } else {
            if (presenter.isTutor() && presenter.canAddToBatch()) {
                val eventAttrs = hashMapOf<String, Any>("ACTION" to "Add To Batch Button FAB Tutor Clicked")
                AnalyticsTracker2.trackEvent(requireContext(), eventAttrs, metaData?.userId ?: -1)
                presenter.addToBatch()
            }
        }
    }

    /**
     * Must run before presenter.attachView in onAttach, because the presenter field is only filled
     * by this injection.
     */
    fun attachPresenter() {
        activityComponent.inject(this)
    }

    /**
     * Opens the multi-select screen with the offered batches. The chosen items come back in
     * onActivityResult under request code 1234.
     */
    override fun onBatchesSelected(batchesList: ArrayList<BatchBaseModel>) {
        hideEmptyState()
        val intent = Intent(requireContext(), SelectMultiItemActivity::class.java)
        intent.putParcelableArrayListExtra("param_selectable_list", batchesList)
        startActivityForResult(intent, 1234)
    }

    /**
     * Replaces any earlier dialog with a new one and its own submit listener.
     */
    fun showEnterBatchCodeDialog() {
        dialog = EnterBatchCodeDialog.newInstance(
            getString(R.string.enter_batch_code),
            getString(R.string.cancel),
            getString(R.string.ok),
            getString(R.string.fragment_batch_info_tv_batch_code_text),
            false,
            null
        )

        dialog?.setSubmitListener(object : DialogSubmitListener {
            // Clearing the input before dismissing means the next time the dialog opens it starts
            // empty.
            override fun onCancel(text: String) {
                val eventAttrs = hashMapOf<String, Any>("ACTION" to "Request To Join Cancel Clicked")
                AnalyticsTracker2.trackEvent(requireContext(), eventAttrs, metaData?.userId ?: -1)
                dialog?.setInputText("")
                dialog?.dismiss()
            }

            // Empty input keeps the dialog open and shows a message. Otherwise the code is
            // lowercased with the default locale before being sent with the student id, so "AbC12"
            // is sent as "abc12".
            override fun onSubmit(text: String) {
                if (!TextUtils.isEmpty(text)) {
                    dialog?.setInputText("")
                    hideKeyboard()
                    val eventAttrs = hashMapOf<String, Any>(
                        "ACTION" to "Request To Join Ok Clicked",
                        "batchCode" to text
                    )
                    AnalyticsTracker2.trackEvent(requireContext(), eventAttrs, metaData?.userId ?: -1)
                    presenter.requestJoin(text.lowercase(Locale.getDefault()), metaData?.studentId)
                    dialog?.dismiss()
                } else showMessage(getString(R.string.batch_code_cant_empty))
            }

        })
    }

    /**
     * Derived from the device through DateUtils rather than from stored profile data.
     */
    override fun getCountryCode(): String {
        return DateUtils.getCountryZipCode(requireContext())
    }

    /**
     * Reloads this list, then posts BatchEditedEvent(true), BatchEditedEvent(false) and a
     * BatchListRefreshEvent on the application's event bus so other subscribers refresh too. The
     * cast requires the application object to be that application class.
     */
    override fun postRefreshEvents() {
        loadBatches()
        (requireContext().applicationContext as ClassplusApplication).eventBus.post(
            BatchEditedEvent(
                true
            )
        )
        (requireContext().applicationContext as ClassplusApplication).eventBus.post(
            BatchEditedEvent(
                false
            )
        )
        (requireContext().applicationContext as ClassplusApplication).eventBus.post(
            BatchListRefreshEvent()
        )
    }

    /**
     * Performs the same reload and the same three posts, in the same order, as postRefreshEvents.
     */
    override fun postRefreshEventsAgain() {
        loadBatches()
        (requireContext().applicationContext as ClassplusApplication).eventBus.post(
            BatchEditedEvent(
                true
            )
        )
        (requireContext().applicationContext as ClassplusApplication).eventBus.post(
            BatchEditedEvent(
                false
            )
        )
        (requireContext().applicationContext as ClassplusApplication).eventBus.post(
            BatchListRefreshEvent()
        )
    }

    override fun onRetry() {
        loadBatches()
    }

    /**
     * Needs both a tab and a user id. The inner elvis returns repeat the guard so both values are
     * non-null for the call. The progress indicator is shown after the fetch is issued.
     */
    override fun loadBatches() {
        if (tab == null || metaData?.userId == null) return
        presenter.fetchBatches(
            metaData?.userId ?: return,
            tab?.tabCategory ?: return
        )
        showProgress(true)
    }

    /**
     * Only a successful result for request 1234 is handled. The student's name and mobile must
     * both be non-empty. A missing selection list is sent as an empty list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            data?.let {
                if (metaData != null && !TextUtils.isEmpty(metaData!!.name) && !TextUtils.isEmpty(
                        metaData!!.mobile
                    )
                ) {
                    presenter.addStudentsToBatch(metaData!!.name!!,
                        metaData!!.mobile!!,
                        it.getParcelableArrayListExtra("param_selected_items") ?: ArrayList())
                }
            }
        }
    }

    /**
     * The order matters: the filter is read, the host captured (or an exception thrown), the
     * presenter injected, and only then is this view attached to it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        filterText = arguments?.getString(argumentKeys.filter)
        if (context is FragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        attachPresenter()
        presenter.attachView(this)
    }

    /**
     * After this the presenter no longer holds this fragment as its view.
     */
    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    /**
     * Builds a fresh sheet on each call. Every role gets the attendance-history row. Tutors also
     * get a status row, whose label follows the batch's current status, and a delete row. Each
     * option dismisses the sheet first. The status and delete rows ask for confirmation before
     * calling the presenter.
     */
    fun showBottomSheetFor(
        studentId: Int?,
        groupCode: String,
        active: Int,
        createdDate: String,
        batchId: Int
    ) {
        bottomSheet = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        tvOption1 = view.findViewById(R.id.tv_option_1)
        tvOption1?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_calendar_outline,
            0,
            0,
            0
        )
        tvOption1?.text = getString(R.string.view_attendance_history)
        tvOption1?.visibility = VISIBLE
        if (presenter.isTutor()) {
            tvOption2 = view.findViewById(R.id.tv_option_2)
            tvOption2?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_inactive,
                0,
                0,
                0
            )
            // A status that is neither YES nor NO keeps the layout's default text, but the row is
            // still made visible.
            if (active == AppConstants.STATUS.YES.value)
                tvOption2?.text = getString(R.string.make_inactive_in_batch)
            else if (active == AppConstants.STATUS.NO.value)
                tvOption2?.text = getString(R.string.make_active_in_batch)
            tvOption2?.visibility = VISIBLE

            tvOption3 = view.findViewById(R.id.tv_option_3)
            tvOption3?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_chat_delete_new,
                0,
                0,
                0
            )
            tvOption3?.text = getString(R.string.dalete_from_batch)
            tvOption3?.visibility = VISIBLE
        }
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvCancel?.setOnClickListener {
            bottomSheet?.dismiss()
        }

        bottomSheet?.setContentView(view)

        tvOption1?.setOnClickListener {
            bottomSheet?.dismiss()
            // A null student id just closes the sheet, with no tracking or navigation. A value of
            // -1 still opens the screen but is left out of the analytics attributes.
            if (studentId != null) {
                val eventAttrs = hashMapOf<String, Any>(
                    "ACTION" to "View Attendance History"
                ).apply {
                    if (studentId != -1) put("studentId", studentId)
                }
                AnalyticsTracker2.trackEvent(requireContext(), eventAttrs, metaData?.userId ?: -1)

                val intent = Intent(context, StudentAttendanceActivity::class.java)
                intent.putExtra("PARAM_BATCH_CODE", groupCode)
                intent.putExtra("PARAM_BATCH_ID", batchId)
                intent.putExtra("PARAM_BATCH_CREATED_DATE", createdDate)
                // Only the student id is filled in on the student model passed to the attendance
                // screen.
                intent.putExtra("PARAM_STUDENT", StudentBaseModel().apply {
                    this.studentId = studentId
                })
                startActivity(intent)
            }
        }

        tvOption2?.setOnClickListener {
            bottomSheet?.dismiss()

            // The icon, title and message all switch on whether the batch is currently active. The
            // message is formatted with the student's name, or an empty string when metadata has
            // none.
            val confirmationDialog = ConfirmationDialog(
                requireContext(),
                1,
                if (active == AppConstants.STATUS.YES.value) R.drawable.ic_unpublish_course else R.drawable.ic_publish_course,
                if (active == AppConstants.STATUS.YES.value) getString(R.string.make_inactive) else getString(
                    R.string.make_active
                ),
                String.format(
                    if (active == AppConstants.STATUS.YES.value) getString(R.string.are_you_sure_you_wannna_make_inactive_batch) else getString(
                        R.string.are_you_sure_you_wannna_make_active_batch
                    ),
                    metaData?.name ?: ""
                ),
                getString(R.string.okay),
                object : ConfirmationDialog.ConfirmDialogListener {
                    override fun onConfirm(tag: Int) {
                        val eventAttrs = hashMapOf<String, Any>(
                            "ACTION" to "Student Make Inactive",
                            "batchCode" to groupCode
                        ).apply {
                            // a missing student id is still reported, as -1
                            if (studentId != -1) put("studentId", studentId ?: -1)
                            // The action label is the same whether activating or deactivating. The
                            // status attribute carries the status as it was before the change.
                            put("status", active)
                        }
                        AnalyticsTracker2.trackEvent(requireContext(), eventAttrs, metaData?.userId ?: -1)
                        // The current status is passed through unchanged; it is not flipped here.
                        presenter.updateBatchStatus(studentId, groupCode, active)
                    }

                    override fun onCancel(tag: Int) {}
                },
                false,
                ""
            )
            confirmationDialog.show()
        }

        tvOption3?.setOnClickListener {
            bottomSheet?.dismiss()
            val confirmationDialog = ConfirmationDialog(
                requireContext(),
                1,
                R.drawable.ic_delete_dialog,
                getString(R.string.delete),
                String.format(
                    getString(R.string.are_you_sure_you_wannna_delete_from_batch),
                    metaData?.name ?: ""
                ),
                getString(R.string.okay),
                object : ConfirmationDialog.ConfirmDialogListener {
                    override fun onConfirm(tag: Int) {
                        // Only tutors are tracked, but the removal request is sent whenever this
                        // confirmation is accepted.
                        if (presenter.isTutor()) {
                            val eventAttrs = hashMapOf<String, Any>(
                                "ACTION" to "Student Removed From Batch",
                                "batchCode" to groupCode
                            ).apply {
                                // a missing student id is still reported, as -1
                                if (studentId != -1) put("studentId", studentId ?: -1)
                            }
                            AnalyticsTracker2.trackEvent(requireContext(), eventAttrs, metaData?.userId ?: -1)
                        }
                        presenter.removeFromBatch(studentId, groupCode)
                    }

                    override fun onCancel(tag: Int) {}
                },
                false,
                ""
            )
            confirmationDialog.show()
        }
        bottomSheet?.show()
    }

}
