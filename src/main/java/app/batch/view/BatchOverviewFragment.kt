/*
 * Shows one batch's overview screen for either a tutor or a student. It covers the batch info,
 * attendance, members, timings, the latest announcement, two live-class cards and a scoreboard,
 * and it routes taps to the hosting activity or to other screens. Data enters through the factory
 * arguments, then through view-model LiveData results and app-wide bus events, and each path ends
 * in updateBatchDetails or updateAllFromBatch, which redraw the sections. Shared mutable state
 * (batchDetails, studentCount, coownerSettings, refreshOnResume) ties the renderers to the click
 * handlers. onCreateView must run before initViews, because it sets up the binding, the injection
 * and the view model.
 */
package app.batch.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ViewIds
import app.analytics.EventLogger
import app.analytics.EventTracker2
import app.analytics.tracker.AnalyticsTracker
import app.analytics.uxcam.UxCamManager
import app.batch.credits.CreditsWarningBinder
import app.batch.detail.showLiveCardBottomSheet
import app.deeplink.DateUtils2
import app.deeplink.DeeplinkRouter
import app.deeplink.ErrorLogger
import app.deeplink.ImageLoader
import app.deeplink.events.BatchCodeEvent
import app.deeplink.events.BatchEditedEvent
import app.store.util.SpacingDecoration
import app.store.util.dialog.ConfirmationDialog2
import app.store.util.isNotEmpty
import app.store.util.isYesStatus
import app.store.util.toVisibility
import app.ui.base.PermissionFragment
import app.ui.base.Resource
import app.ui.binding.FragmentBatchOverviewBinding
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.data.model.batch.settings.BatchOwner
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.days.Day
import co.classplus.app.data.model.wellenia.CTAModel
import co.classplus.app.data.model.liveClasses.CreditsExhaustedMessage
import co.classplus.app.data.model.notices.history.NoticeHistory
import co.classplus.app.data.model.notices.history.NoticeHistoryItem
import co.classplus.app.data.model.peerchallenge.ScoreBoardSummary
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.classplus.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.classplus.app.utils.AppConstants
import co.classplus.app.utils.AppConstants.ROLE_TYPE
import co.classplus.app.utils.Utility
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.disposables.Disposable
import java.util.Calendar
import javax.inject.Inject

/**
 * Fragment that needs its host activity to implement Listener, because onAttach throws otherwise.
 * Many actions are delegated to that host rather than handled here.
 */
class BatchOverviewFragment : PermissionFragment() {

    /**
     * Filled by createComponent().inject in onCreateView, and used only by trackUxCamEvent when a
     * tutor taps go live.
     */
    @Inject
    lateinit var uxCamSingleton: UxCamManager

    /**
     * Factory helpers. The bundle keys written here are the same literals that initViews reads
     * back, so renaming one side alone breaks argument loading.
     */
    companion object {
        private val TAG = BatchOverviewFragment::class.java.simpleName

        fun getLogTag(): String = TAG

        /**
         * Tutor instances carry coowner settings and no timings, because initViews reads the
         * settings only when the role is TUTOR.
         */
        fun newInstanceForTutor(batch: BatchList?, coownerSettings: BatchCoownerSettings?) =
            BatchOverviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("param_batch_details", batch)
                    putParcelable("param_coowner_settings", coownerSettings)
                    putSerializable("param_user_type", ROLE_TYPE.TUTOR)
                }
            }

        /**
         * Student instances carry the timings list instead of coowner settings. For a student,
         * updateBatchInfo feeds that list to updateTimings, since updateBatchDetails only sees the
         * timings inside the batch object.
         */
        fun newInstanceForStudent(batch: BatchList?, timings: ArrayList<Timing>?) =
            BatchOverviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("param_batch_details", batch)
                    putParcelableArrayList("param_timings", timings)
                    putSerializable("param_user_type", ROLE_TYPE.STUDENT)
                }
            }
    }

    /**
     * Callbacks into the host activity. isArchived and canEditBatch are asked on every guarded
     * action, so the host owns the archive state and the edit permission, not this fragment.
     */
    interface Listener {
        fun openFacultyScreen()
        fun openAddStudentsScreen()
        fun openEditTimingsScreen()
        fun openMarkAttendanceScreen()
        fun openAnnouncementsScreen()
        fun startLoading()
        fun setJoinRequestsMode(show: Boolean)
        fun setArchiveState(isArchived: Boolean)
        fun setTimings(timings: ArrayList<Day>, isListStudent: Boolean)
        fun onActionCompleted(postId: Int, refreshRequired: Boolean)
        fun canEditBatch(): Boolean
        fun isArchived(): Boolean
        fun downloadAnnouncement(item: NoticeHistoryItem)
    }

    /**
     * Current batch shown on screen. It is replaced by updateBatchDetails, by setBatchDetails and,
     * for the code only, by a BatchCodeEvent. Every click handler and analytics call reads from
     * it.
     */
    private var batchDetails: BatchList? = null
    /**
     * Last known current student count, set only when the batch carries currentStudentsCount. Zero
     * here switches the done button to add students and makes the live-card actions open the
     * add-students dialog instead.
     */
    private var studentCount: Int = 0
    /**
     * Only set for tutors. The permission checks treat null the same as having no coowner
     * permission.
     */
    private var coownerSettings: BatchCoownerSettings? = null
    /**
     * Timings passed in for a student, shown by updateBatchInfo through updateTimings.
     */
    private var timings: ArrayList<Timing>? = null
    private var roleType: ROLE_TYPE? = null
    /**
     * Subscription to the application RxBus, kept so that onDestroy can dispose of it.
     */
    private var refreshDisposable: Disposable? = null
    private var listener: Listener? = null
    /**
     * Latest announcement, wrapped by updateAnnouncements. downloadNotice hands it to the host,
     * and does nothing while it is null.
     */
    private var noticeItem: NoticeHistoryItem? = null
    /**
     * Set just before this fragment opens another screen for a live session or a deeplink.
     * onResume then refreshes once and clears it, so the card state is fetched again on return.
     */
    private var refreshOnResume: Boolean = false
    private lateinit var binding: FragmentBatchOverviewBinding
    private lateinit var viewModel: BatchDetailViewModel

    /**
     * Uses the binding and the viewModel created in onCreateView, so it must run after that.
     * Arguments are read before any section is drawn, because updateBatchInfo and
     * updateBatchDetails depend on roleType, batchDetails and timings.
     */
    override fun initViews(view: View) {
        // Edit and add-timing buttons stay hidden for students, and also while the view model
        // reports loading.
        if (viewModel.isStudent() || viewModel.isLoading()) {
            binding.editBatchDetailsButton.visibility = View.GONE
            binding.addBatchTimingsButton.visibility = View.GONE
        }

        binding.batchesRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Horizontal gap between timing chips, with the dimension converted to whole pixels.
        binding.batchesRecyclerView.addItemDecoration(
            SpacingDecoration(
                requireContext().resources.getDimension(R.dimen.ayp_16dp).toInt(),
                0
            )
        )
        batchDetails = requireArguments().getParcelable("param_batch_details")
        // Without a role the else branch runs, so the instance is treated as a student: timings
        // are read and the tutor-only views are hidden.
        roleType = requireArguments().getSerializable("param_user_type") as ROLE_TYPE?
        if (roleType == ROLE_TYPE.TUTOR) {
            coownerSettings = requireArguments().getParcelable("param_coowner_settings")
        } else {
            timings = requireArguments().getParcelableArrayList("param_timings")
            hideStudentViews()
        }
        updateBatchInfo()
        binding.swipeRefreshLayout.setOnRefreshListener { onSwipeRefresh() }
        // The host is told that loading started before the first render. The argument batch is
        // then drawn at once, so the screen is not empty while the view model fetches.
        listener?.startLoading()
        updateBatchDetails(batchDetails)
        // Bus events can trigger refreshBatch from now on. The subscription is disposed only in
        // onDestroy.
        subscribeRxBus()

        // The attendance text and the bottom done button share one handler. markAttendance decides
        // between marking attendance, adding students and unarchiving.
        binding.markReviewAttendanceText.setOnClickListener { markAttendance() }
        binding.doneButton.setOnClickListener { markAttendance() }
        binding.recentAnnouncementLayout.ivDownload.setOnClickListener { downloadNotice() }
        binding.editBatchDetailsButton.setOnClickListener {
            AnalyticsTracker.track(
                "BatchDetails_Batch edit icon click",
                buildAnalyticsParams(),
                requireContext()
            )
            openEditBatch()
        }
        binding.addBatchTimingsButton.setOnClickListener { showEditTimings() }
        binding.batchTimingsText.setOnClickListener { showEditTimings() }
        binding.addFacultyButton.setOnClickListener { showAddFacultyOptions() }
        binding.addStudentButton.setOnClickListener { openAddStudents() }
        // The view-all link opens the timings screen without the archive or permission checks that
        // showEditTimings applies.
        binding.viewAllBatchText.setOnClickListener { openEditBatchTiming() }

        binding.batchCodeWhatsappLayout.setOnClickListener { shareOnWhatsApp() }
        binding.viewAnnouncementsText.setOnClickListener { openAnnouncements() }
        // Observers use viewLifecycleOwner, so they are removed when the view is destroyed, while
        // the fragment may still exist.
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentBatchOverviewBinding.inflate(inflater, container, false)
        // The binding is stored before injection and view-model creation, so that later lifecycle
        // calls can use the lateinit field.
        this.binding = binding
        val view = binding.root
        initInjection(view)
        // vmFactory is only usable after the inject call on the line above, which is why this line
        // comes after initInjection.
        viewModel = ViewModelProvider(this, vmFactory).get(BatchDetailViewModel::class.java)
        return view
    }

    private fun initInjection(view: View) {
        createComponent().inject(this)
        // The root view is passed to the base fragment as a ViewGroup. The cast holds because a
        // binding's root is a layout.
        setParentView(view as ViewGroup)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 435 is the one used by openAddFacultyFromContacts and openCownerDetails. A
        // successful return from either refetches the batch through the tutor path. Cancelled
        // results are ignored.
        if (requestCode == 435 && resultCode == Activity.RESULT_OK) {
            viewModel.fetchBatchDetails(batchDetails?.batchCode)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host cannot receive callbacks, so every later listener call may
        // assume a Listener or null after detach.
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDestroy() {
        // Stops bus events from reaching a destroyed fragment. The listener is also cleared, so
        // later calls through listener?. become no-ops.
        refreshDisposable?.takeIf { !it.isDisposed }?.dispose()
        listener = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs at most once per flagged navigation, because the flag is cleared right after the
        // refresh starts.
        if (refreshOnResume) {
            refreshBatch()
            refreshOnResume = false
        }
    }

    fun setBatchDetails(batchDetails: BatchList?) {
        this.batchDetails = batchDetails
    }

    fun setCoownerSettings(coownerSettings: BatchCoownerSettings?) {
        this.coownerSettings = coownerSettings
    }

    /**
     * Full redraw from a batch object. The order matters: studentCount is assigned before
     * updateArchiveUi reads it to label the done button.
     */
    fun updateBatchDetails(batchDetails: BatchList?) {
        // The view model gets the same batch, so its helpers such as isFaculty and the text
        // formatters act on the batch shown here.
        viewModel.setBatchList(batchDetails)
        setBatchDetails(batchDetails)
        updateTimings(batchDetails?.timings)

        // Only the value 1 counts as archived, and a null batch is reported as not archived.
        listener?.setArchiveState(batchDetails?.isArchive == 1)

        // Attendance counts as marked when present is non-null and either count is positive.
        // Example: present 0 and absent 3 gives the summary text with Update, while 0 and 0 gives
        // the no-attendance text with Mark.
        if (batchDetails?.presentStudents != null
            && (batchDetails.presentStudents > 0 || batchDetails.absentStudents > 0)
        ) {
            binding.attendanceText.text = viewModel.getAttendanceText(
                batchDetails.presentStudents,
                batchDetails.absentStudents
            )
            binding.markReviewAttendanceText.setText(R.string.update)
        } else {
            binding.attendanceText.setText(R.string.no_attendance_marked)
            binding.markReviewAttendanceText.setText(R.string.mark)
        }

        if (viewModel.isFaculty()) {
            binding.addFacultyButton.visibility = View.GONE
        }

        updateBatchInfo()
        updateLiveCard(batchDetails?.liveCard)
        updateZoomLiveCard(batchDetails?.zoomLiveCard)
        updateAnnouncements(batchDetails?.announcements)
        // A null count leaves the members sections and studentCount untouched, so values from the
        // previous batch stay on screen.
        batchDetails?.currentStudentsCount?.toInt()?.let {
            updateStudents(batchDetails.students, it)
            updateFaculties(batchDetails.faculties, it)
            studentCount = it
        }
        updateArchiveUi()

        // With no batch or a null count, the argument formats as null inside the string.
        binding.totalStudentsText.text = getString(R.string.students_count, batchDetails?.currentStudentsCount)
        // Join requests show only for a count above zero, and both zero and null hide the row.
        // Tapping the row opens the students list in join-requests mode, while tapping the
        // students row opens it in normal mode.
        batchDetails?.requestedStudentsCount?.takeIf { it.toInt() > 0 }?.let {
            binding.joinRequestsLayout.visibility = View.VISIBLE
            binding.joinRequestsText.text = getString(R.string.x_join_requests, batchDetails.requestedStudentsCount)
            binding.joinRequestsText.setOnClickListener { listener?.setJoinRequestsMode(true) }
        } ?: run { binding.joinRequestsLayout.visibility = View.GONE }
        binding.studentsLayout.setOnClickListener { listener?.setJoinRequestsMode(false) }

        // The WhatsApp share row shows only for a batch that is not archived, with permission
        // granted and a share message present. Every other case hides it, archived batches first.
        if (batchDetails?.isArchive.isYesStatus()) {
            binding.batchCodeWhatsappLayout.visibility = View.GONE
        } else if (viewModel.isPermissionGranted() && isNotEmpty(batchDetails?.shareMessage)) {
            binding.batchCodeWhatsappLayout.visibility = View.VISIBLE
        } else {
            binding.batchCodeWhatsappLayout.visibility = View.GONE
        }
    }

    /**
     * Reflects the host's archive flag, not batchDetails. Archived batches get a label, dimmed
     * edit controls and an unarchive button. Otherwise the button label depends on studentCount.
     */
    fun updateArchiveUi() {
        when {
            // Archived Batch
            listener?.isArchived() == true -> {
                binding.archiveLabelText.visibility = View.VISIBLE
                binding.doneButton.setText(R.string.unarchive_batch)
                binding.editBatchDetailsButton.alpha = 0.5f
                binding.addBatchTimingsButton.alpha = 0.5f
                binding.addFacultyButton.alpha = 0.5f
                binding.addStudentButton.alpha = 0.5f
            }
            // Normal case
            else -> {
                binding.archiveLabelText.visibility = View.GONE
                binding.editBatchDetailsButton.alpha = 1f
                binding.addBatchTimingsButton.alpha = 1f
                binding.addFacultyButton.alpha = 1f
                binding.addStudentButton.alpha = 1f

                if (studentCount > 0) binding.doneButton.setText(R.string.mark_attendance)
                else binding.doneButton.setText(R.string.add_students)
            }
        }
    }

    /**
     * Result handler for getBatchDetails. Only a successful, non-null BatchList causes a full
     * redraw, and an error just stops the spinner.
     */
    private fun handleBatchListResult(res: Resource<BatchList?>) {
        when (res.status) {
            Status.LOADING -> showLoading()
            Status.ERROR -> hideLoading()
            Status.SUCCESS -> {
                hideLoading()
                val d = res.data as? BatchList
                if (d != null) updateBatchDetails(d)
            }
            else -> { }
        }
    }

    /**
     * Result handler for getStudentBatchDetails. A success only refreshes the parts handled by
     * updateAllFromBatch.
     */
    private fun handleBatchDetailsResource(res: Resource<BatchList?>) {
        when (res.status) {
            Status.LOADING -> showLoading()
            Status.ERROR -> hideLoading()
            Status.SUCCESS -> {
                hideLoading()
                val d = res.data as? BatchList
                if (d != null) updateAllFromBatch(d)
            }
            else -> { }
        }
    }

    /**
     * Partial redraw: announcements, both live cards and the scoreboard. Attendance, members,
     * timings and the archive UI keep their earlier state. This is also the only path that draws
     * the scoreboard.
     */
    fun updateAllFromBatch(batchDetails: BatchList) {
        viewModel.setBatchList(batchDetails)
        updateAnnouncements(batchDetails.announcements)
        updateLiveCard(batchDetails.liveCard)
        updateZoomLiveCard(batchDetails.zoomLiveCard)
        updateScoreboard(batchDetails.scoreboardSummary)
    }

    @SuppressLint("Range")
    fun updateLiveCard(liveCard: BatchList.LiveCard?) {
        val dialog = ConfirmationDialog2(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.no_students_added),
            getString(R.string.there_are_no_students_in_batch),
            getString(R.string.add_students),
            object : ConfirmationDialog2.ConfirmDialogListener {
                override fun onConfirm(type: Int) {
                    listener?.openAddStudentsScreen()
                }

                override fun onCancel(type: Int) { }
            },
            true,
            getString(R.string.cancel_caps),
            true
        )
        // A null card hides the whole live block, and each field below toggles its own view on or
        // off.
        liveCard?.let { card ->
            binding.liveStreamLayout.llGoLive.visibility = View.VISIBLE
            if (isNotEmpty(card.imageUrl)) {
                binding.liveStreamLayout.ivLiveIcon.visibility = View.VISIBLE
                ImageLoader.loadImage(
                    binding.liveStreamLayout.ivLiveIcon,
                    card.imageUrl,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live)
                )
            } else {
                binding.liveStreamLayout.ivLiveIcon.visibility = View.GONE
            }

            if (isNotEmpty(card.text)) {
                binding.liveStreamLayout.tvLiveText.visibility = View.VISIBLE
                binding.liveStreamLayout.tvLiveText.text = card.text
            } else {
                binding.liveStreamLayout.tvLiveText.visibility = View.GONE
            }

            updateCreditsWarning(card.creditsExhaustedMessage)

            // This visibility is provisional, because the options check further down overwrites
            // it.
            if (card.canEdit.isYesStatus()) binding.liveStreamLayout.ivLiveOptions.visibility = View.VISIBLE
            else binding.liveStreamLayout.ivLiveOptions.visibility = View.GONE

            if (isNotEmpty(card.text2)) {
                binding.liveStreamLayout.tvLiveSubText.visibility = View.VISIBLE
                binding.liveStreamLayout.tvLiveSubText.text = card.text2
            } else {
                binding.liveStreamLayout.tvLiveSubText.visibility = View.GONE
            }

            if (card.cta != null) {
                if (isNotEmpty(card.cta.text)) {
                    binding.liveStreamLayout.tvGoLive.visibility = View.VISIBLE
                    binding.liveStreamLayout.tvGoLive.text = card.cta.text

                    // For a scheduled session, paramOne is read as an epoch time in milliseconds.
                    // Example: a session 60000 ms ahead posts updateLiveCardCta after 60 s, and a
                    // past time posts it after 1 ms. A value that does not parse gives a null gap,
                    // and nothing is posted.
                    if (card.cta.deeplink != null && card.cta.deeplink?.screen == "AGORA_SCHEDULED") {
                        try {
                            val currTime = Calendar.getInstance().timeInMillis
                            val sessionTime = card.cta.deeplink?.paramOne?.toLongOrNull()
                            val gap = sessionTime?.minus(currTime)
                            // Switch the CTA to its live state once the scheduled time is reached
                            gap?.let { g -> Handler().postDelayed({ updateLiveCardCta() }, if (g < 0) 1 else g) }
                        } catch (e: Exception) {
                            ErrorLogger.logError(e)
                        }
                    }
                }
                // Attached whenever a CTA exists, even when its text is empty and tvGoLive keeps
                // its previous visibility.
                binding.liveStreamLayout.tvGoLive.setOnClickListener { onLiveCardCtaClicked(card, dialog) }
            } else {
                binding.liveStreamLayout.tvGoLive.visibility = View.GONE
            }

            // The first emblem needs text to show, and its icon is loaded only when an icon URL is
            // present as well.
            if (card.emblem != null && isNotEmpty(card.emblem.text)) {
                binding.liveStreamLayout.tvEmblem.visibility = View.VISIBLE
                binding.liveStreamLayout.tvEmblem.text = card.emblem.text
                if (isNotEmpty(card.emblem.iconUrl)) {
                    binding.liveStreamLayout.ivEmblemIcon.visibility = View.VISIBLE
                    ImageLoader.loadIcon(binding.liveStreamLayout.ivEmblemIcon, card.emblem.iconUrl, R.drawable.ic_clock_time_colorsecondarytext)
                } else {
                    binding.liveStreamLayout.ivEmblemIcon.visibility = View.GONE
                }
            } else {
                binding.liveStreamLayout.tvEmblem.visibility = View.GONE
                binding.liveStreamLayout.ivEmblemIcon.visibility = View.GONE
            }

            if (card.emblem2 != null && isNotEmpty(card.emblem2.text)) {
                binding.liveStreamLayout.llEmblemTwo.visibility = View.VISIBLE
                binding.liveStreamLayout.tvEmblemTwo.text = card.emblem2.text
                ImageLoader.applyTextColor(binding.liveStreamLayout.tvEmblemTwo, card.emblem2.color, "#FFFFFF")
                // Color.parseColor throws IllegalArgumentException for a missing or malformed
                // colour string. That case is logged and the background keeps its current tint,
                // while the text is still shown.
                try {
                    ImageLoader.tintDrawable(
                        binding.liveStreamLayout.llEmblemTwo.background,
                        Color.parseColor(card.emblem2.bgColor)
                    )
                } catch (e: Exception) {
                    ErrorLogger.logError(e)
                }
            } else {
                binding.liveStreamLayout.llEmblemTwo.visibility = View.GONE
            }

            // The emblem row stays visible when either editing is allowed or a second emblem
            // exists, even one with empty text.
            if (!card.canEdit.isYesStatus() && card.emblem2 == null) binding.liveStreamLayout.llEmblemRow.visibility = View.GONE
            else binding.liveStreamLayout.llEmblemRow.visibility = View.VISIBLE

            // Final word on the options icon: it shows when at least one of edit, delete or
            // start-new is allowed, matching the three entries that showLiveCardOptions can
            // reveal.
            if (!card.canEdit.isYesStatus() && !card.canDelete.isYesStatus() && !card.canStartnew.isYesStatus()) binding.liveStreamLayout.ivLiveOptions.visibility = View.GONE
            else binding.liveStreamLayout.ivLiveOptions.visibility = View.VISIBLE

            binding.liveStreamLayout.ivLiveOptions.setOnClickListener { showLiveCardOptions(card) }
        } ?: run { binding.liveStreamLayout.llGoLive.visibility = View.GONE }
    }

    /**
     * The warning view is looked up by id inside the main live card, so it must exist in that
     * layout. A null message hides the warning container instead.
     */
    fun updateCreditsWarning(creditsExhaustedMessage: CreditsExhaustedMessage?) {
        if (creditsExhaustedMessage != null) {
            val creditsWarningTv =
                binding.liveStreamLayout.llGoLive.findViewById<TextView>(ViewIds.tvCreditsWarning)
            CreditsWarningBinder.bind(creditsWarningTv, creditsExhaustedMessage, requireContext())
        } else {
            hideCreditsWarning()
        }
    }

    private fun hideCreditsWarning() {
        binding.liveStreamLayout.llCreditsWarning.visibility = View.GONE
    }

    /**
     * Flips the CTA text when a scheduled session starts: join for a student, go live for a tutor.
     * For anyone else the previous text stays.
     */
    private fun updateLiveCardCta() {
        binding.liveStreamLayout.tvGoLive.visibility = View.VISIBLE
        binding.liveStreamLayout.tvLiveText.visibility = View.VISIBLE
        if (viewModel.isStudent()) {
            binding.liveStreamLayout.tvGoLive.setText(R.string.join_now_caps)
            binding.liveStreamLayout.tvLiveText.setText(R.string.click_on_join_now)
        } else if (viewModel.isPermissionGranted()) {
            binding.liveStreamLayout.tvGoLive.setText(R.string.go_live_caps)
            binding.liveStreamLayout.tvLiveText.setText(R.string.click_on_go_live)
        }
    }

    /**
     * Zoom version of updateLiveCard, with its own dialog, layout and click handlers. It has no
     * scheduled-time timer and no credits warning.
     */
    fun updateZoomLiveCard(liveCard: BatchList.LiveCard?) {
        val dialog = ConfirmationDialog2(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.no_students_added),
            getString(R.string.there_are_no_students_in_batch),
            getString(R.string.add_students),
            object : ConfirmationDialog2.ConfirmDialogListener {
                override fun onConfirm(type: Int) {
                    listener?.openAddStudentsScreen()
                }

                override fun onCancel(type: Int) { }
            },
            true,
            getString(R.string.cancel_caps),
            true
        )
        liveCard?.let { card ->
            binding.zoomLiveLayout.llGoLive.visibility = View.VISIBLE
            if (isNotEmpty(card.imageUrl)) {
                binding.zoomLiveLayout.ivLiveIcon.visibility = View.VISIBLE
                ImageLoader.loadImage(
                    binding.zoomLiveLayout.ivLiveIcon,
                    card.imageUrl,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live)
                )
            } else {
                binding.zoomLiveLayout.ivLiveIcon.visibility = View.GONE
            }

            if (isNotEmpty(card.text)) {
                binding.zoomLiveLayout.tvLiveText.visibility = View.VISIBLE
                binding.zoomLiveLayout.tvLiveText.text = card.text
            } else {
                binding.zoomLiveLayout.tvLiveText.visibility = View.GONE
            }

            if (card.canEdit.isYesStatus()) binding.zoomLiveLayout.ivLiveOptions.visibility = View.VISIBLE
            else binding.zoomLiveLayout.ivLiveOptions.visibility = View.GONE

            if (isNotEmpty(card.text2)) {
                binding.zoomLiveLayout.tvLiveSubText.visibility = View.VISIBLE
                binding.zoomLiveLayout.tvLiveSubText.text = card.text2
            } else {
                binding.zoomLiveLayout.tvLiveSubText.visibility = View.GONE
            }

            // The CTA listener is attached only when a CTA exists, which is what lets
            // onZoomGoLiveClicked read card.cta without a null check.
            if (card.cta != null) {
                if (isNotEmpty(card.cta.text)) {
                    binding.zoomLiveLayout.tvGoLive.visibility = View.VISIBLE
                    binding.zoomLiveLayout.tvGoLive.text = card.cta.text
                }
                binding.zoomLiveLayout.tvGoLive.setOnClickListener { onZoomGoLiveClicked(card, dialog) }
            } else {
                binding.zoomLiveLayout.tvGoLive.visibility = View.GONE
            }

            // A tap anywhere on the card goes to onLiveCardClicked, while a tap on the CTA text
            // goes to onZoomGoLiveClicked.
            binding.zoomLiveLayout.llGoLive.setOnClickListener { onLiveCardClicked(card, dialog) }

            if (card.emblem != null && isNotEmpty(card.emblem.text)) {
                binding.zoomLiveLayout.tvEmblem.visibility = View.VISIBLE
                binding.zoomLiveLayout.tvEmblem.text = card.emblem.text
                if (isNotEmpty(card.emblem.iconUrl)) {
                    binding.zoomLiveLayout.ivEmblemIcon.visibility = View.VISIBLE
                    ImageLoader.loadIcon(binding.zoomLiveLayout.ivEmblemIcon, card.emblem.iconUrl, R.drawable.ic_clock_time_colorsecondarytext)
                } else {
                    binding.zoomLiveLayout.ivEmblemIcon.visibility = View.GONE
                }
            } else {
                binding.zoomLiveLayout.tvEmblem.visibility = View.GONE
                binding.zoomLiveLayout.ivEmblemIcon.visibility = View.GONE
            }

            if (card.emblem2 != null && isNotEmpty(card.emblem2.text)) {
                binding.zoomLiveLayout.llEmblemTwo.visibility = View.VISIBLE
                binding.zoomLiveLayout.tvEmblemTwo.text = card.emblem2.text
                ImageLoader.applyTextColor(binding.zoomLiveLayout.tvEmblemTwo, card.emblem2.color, "#FFFFFF")
                try {
                    ImageLoader.tintDrawable(binding.zoomLiveLayout.llEmblemTwo.background, Color.parseColor(card.emblem2.bgColor))
                } catch (e: Exception) {
                    ErrorLogger.logError(e)
                }
            } else {
                binding.zoomLiveLayout.llEmblemTwo.visibility = View.GONE
            }

            if (!card.canEdit.isYesStatus() && card.emblem2 == null) binding.zoomLiveLayout.llEmblemRow.visibility = View.GONE
            else binding.zoomLiveLayout.llEmblemRow.visibility = View.VISIBLE

            if (!card.canEdit.isYesStatus() && !card.canDelete.isYesStatus() && !card.canStartnew.isYesStatus()) binding.zoomLiveLayout.ivLiveOptions.visibility = View.GONE
            else binding.zoomLiveLayout.ivLiveOptions.visibility = View.VISIBLE

            binding.zoomLiveLayout.ivLiveOptions.setOnClickListener { showLiveCardOptions(card) }
        } ?: run { binding.zoomLiveLayout.llGoLive.visibility = View.GONE }
    }

    /**
     * Draws at most three avatars and passes the full count to formatStudentNames. Example: a
     * count of 5 with two students in the list shows two avatars and hides the third.
     */
    fun updateStudents(students: ArrayList<StudentBaseModel>?, count: Int) {
        if (students != null && students.size > 0) {
            binding.studentsLayout.visibility = View.VISIBLE
            binding.studentsText.text = viewModel.formatStudentNames(students, count)
            students[0].let { ImageLoader.loadImageWithInitials(binding.student1Image, it.imageUrl, it.name) }
            binding.student1Image.visibility = View.VISIBLE
            if (students.size >= 2) {
                students[1].let { ImageLoader.loadImageWithInitials(binding.student2Image, it.imageUrl, it.name) }
                binding.student2Image.visibility = View.VISIBLE
                if (students.size >= 3) {
                    students[2].let { ImageLoader.loadImageWithInitials(binding.student3Image, it.imageUrl, it.name) }
                    binding.student3Image.visibility = View.VISIBLE
                } else {
                    binding.student3Image.visibility = View.GONE
                }
            } else {
                binding.student2Image.visibility = View.GONE
                binding.student3Image.visibility = View.GONE
            }
        } else {
            binding.studentsLayout.visibility = View.GONE
        }
    }

    /**
     * Same avatar layout as updateStudents, but the names text and the count label both use the
     * size of the faculties list.
     */
    fun updateFaculties(faculties: ArrayList<BatchOwner>?, count: Int) {
        if (faculties != null && faculties.size > 0) {
            binding.facultiesLayout.visibility = View.VISIBLE
            binding.facultiesText.text = viewModel.formatFacultyNames(faculties, faculties.size)
            binding.facultyCountText.text = "Faculties (" + faculties.size + ")"
            faculties[0].let { ImageLoader.loadImageWithInitials(binding.faculty1Image, it.imageUrl, it.name) }
            binding.faculty1Image.visibility = View.VISIBLE
            if (faculties.size >= 2 && faculties[1] != null) {
                faculties[1].let { ImageLoader.loadImageWithInitials(binding.faculty2Image, it.imageUrl, it.name) }
                binding.faculty2Image.visibility = View.VISIBLE
                if (faculties.size >= 3) {
                    faculties[2].let { ImageLoader.loadImageWithInitials(binding.faculty3Image, it.imageUrl, it.name) }
                    binding.faculty3Image.visibility = View.VISIBLE
                } else {
                    binding.faculty3Image.visibility = View.GONE
                }
            } else {
                binding.faculty2Image.visibility = View.GONE
                binding.faculty3Image.visibility = View.GONE
            }
        } else {
            binding.facultiesLayout.visibility = View.GONE
        }
        // The click handler is attached even when the layout is hidden, so it is ready once
        // faculties appear.
        binding.facultiesLayout.setOnClickListener { listener?.openFacultyScreen() }
    }

    /**
     * Announcements are hidden whenever isPermissionGranted is true and shown otherwise. Only the
     * first item in the list is previewed.
     */
    fun updateAnnouncements(announcements: ArrayList<NoticeHistory>?) {
        if (viewModel.isPermissionGranted()) {
            binding.announcementsLayout.visibility = View.GONE
            return
        }
        binding.announcementsLayout.visibility = View.VISIBLE
        if (announcements != null && announcements.size > 0) {
            // Stored in a field so that the download icon can later act on the item that is on
            // screen.
            noticeItem = NoticeHistoryItem(announcements[0])
            binding.recentAnnouncementLayout.tvAnnouncementDescription.maxLines = 2
            binding.recentAnnouncementLayout.tvAnnouncementDescription.text = noticeItem?.description
            noticeItem?.let { binding.recentAnnouncementLayout.tvAnnouncementTime.text = viewModel.getAnnouncementSubtitle(it) }
            // The attachment icon shows only for a non-empty attachments list.
            if (noticeItem?.attachments != null && noticeItem?.attachments?.size!! > 0) {
                binding.recentAnnouncementLayout.ivAttachment.visibility = View.VISIBLE
            } else {
                binding.recentAnnouncementLayout.ivAttachment.visibility = View.GONE
            }
            binding.announcementsBodyLayout.visibility = View.VISIBLE
            binding.announcementEmptyText.visibility = View.GONE
        } else {
            binding.announcementsBodyLayout.visibility = View.GONE
            binding.announcementEmptyText.visibility = View.VISIBLE
        }
    }

    /**
     * A non-empty list fills the horizontal chips and sends the mapped days to the host. Users
     * with permission get the tappable timings text, and the others get the view-all link.
     */
    fun updateTimings(timings: ArrayList<Timing>?) {
        if (timings != null && timings.size > 0) {
            binding.batchTimingsLayout.visibility = View.VISIBLE
            binding.batchNoTimingsLayout.visibility = View.GONE
            binding.batchesRecyclerView.adapter = BatchTimingAdapter(requireContext(), timings, 0, false)
            listener?.setTimings(viewModel.mapTimingsToDays(timings), false)
            if (!viewModel.isPermissionGranted()) {
                binding.viewAllBatchText.visibility = View.VISIBLE
                binding.batchTimingsText.visibility = View.GONE
            } else {
                binding.viewAllBatchText.visibility = View.GONE
                binding.batchTimingsText.visibility = View.VISIBLE
            }
        } else {
            binding.batchTimingsText.visibility = View.GONE
            // With empty timings the "no timings" state is shown only to a student or while data is
            // loading. Otherwise llTimings keeps whatever updateBatchInfo set.
            if (viewModel.isStudent() || viewModel.isLoading()) {
                binding.batchTimingsLayout.visibility = View.GONE
                binding.batchNoTimingsLayout.visibility = View.VISIBLE
            }
            binding.viewAllBatchText.visibility = View.GONE
            // An empty adapter replaces the old one, so chips from an earlier batch are not left
            // on screen.
            binding.batchesRecyclerView.adapter = BatchTimingAdapter(requireContext(), arrayListOf(), 0, false)
        }
    }

    /**
     * A null summary hides both the title and the card. A summary without a card shows only the
     * title, and the card fields keep their previous values.
     */
    fun updateScoreboard(scoreBoard: ScoreBoardSummary?) {
        if (scoreBoard != null) {
            binding.challengesText.visibility = View.VISIBLE
            binding.challengesLayout.clScoreboard.visibility = View.VISIBLE
            binding.challengesText.text = scoreBoard.title
            scoreBoard.scoreboardCard?.let { card ->
                ImageLoader.loadImage(
                    binding.challengesLayout.ivInfoIcon,
                    card.info?.icon,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_rank)
                )
                binding.challengesLayout.tvInfoSubHeading.text = card.info?.subHeading
                binding.challengesLayout.tvInfoHeading.text = card.info?.heading
                ImageLoader.loadImage(
                    binding.challengesLayout.ivInfoTwoIcon,
                    card.info2?.icon,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_price_cut)
                )
                binding.challengesLayout.tvInfoTwoText.text = card.info2?.subHeading
                binding.challengesLayout.tvInfoTwoText.text = card.info2?.heading
                // Icons fall back to the bundled drawables passed alongside each URL, while the
                // background is loaded from its URL alone.
                ImageLoader.loadBackgroundImage(binding.challengesLayout.ivScoreboardBackground, card.backgroundUrl)

                binding.challengesLayout.tvScoreboardCta.text = card.cta?.text
                ImageLoader.applyTextColor(binding.challengesLayout.tvScoreboardCta, card.cta?.textColor, "#009AE0")
                // The click is logged with the screen name before the deeplink is routed. With no
                // deeplink, the tap only logs.
                binding.challengesLayout.tvScoreboardCta.setOnClickListener {
                    trackBatchEvent("Scoreboard click", batchDetails, true)
                    if (card.cta?.deeplink != null) {
                        card.cta?.deeplink?.let {
                            DeeplinkRouter.handleDeeplink(requireContext(), it, null)
                        }
                    }
                }

                // Without a footer the footer row is hidden, so its old click handler can no
                // longer be reached.
                if (card.footer != null) {
                    binding.challengesLayout.llScoreboardFooter.visibility = View.VISIBLE
                    ImageLoader.loadImage(
                        binding.challengesLayout.ivFooterLeftIcon,
                        card.footer?.leftIcon,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_win_points)
                    )
                    ImageLoader.loadImage(
                        binding.challengesLayout.ivFooterRightIcon,
                        card.footer?.rightIcon,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black)
                    )
                    binding.challengesLayout.tvFooterText.text = card.footer?.text
                    ImageLoader.applyTextColor(binding.challengesLayout.tvFooterText, card.footer?.textColor, "#000000")
                    binding.challengesLayout.llScoreboardFooter.setOnClickListener {
                        trackBatchEvent("View all challenges click", batchDetails, true)
                        if (card.footer?.deeplink != null) {
                            DeeplinkRouter.handleDeeplink(requireContext(), card.footer?.deeplink!!, null)
                        }
                    }
                } else {
                    binding.challengesLayout.llScoreboardFooter.visibility = View.GONE
                }
            }
        } else {
            binding.challengesText.visibility = View.GONE
            binding.challengesLayout.clScoreboard.visibility = View.GONE
        }
    }

    /**
     * Draws the header and decides how subjects, course and timings look. Users with permission
     * see "add" prompts for empty fields, and the others have those rows hidden.
     */
    private fun updateBatchInfo() {
        binding.subjectsLayout.visibility = View.VISIBLE
        binding.courseLayout.visibility = View.VISIBLE
        // Trimming with it <= ' ' removes spaces and control characters from both ends.
        binding.batchNameText.text = batchDetails?.name?.trim { it <= ' ' }

        if (!batchDetails?.subjects.isNullOrEmpty()) {
            // listOf wraps the whole list, so the joined result is its toString with brackets.
            // Example: [Math, Physics] becomes "[Math, Physics]", and then "Math, Physics" once
            // the brackets are stripped.
            binding.subjectText.text = listOf(batchDetails?.subjects).joinToString(separator = ", ").replace("[", "").replace("]", "").trim { it <= ' ' }
            // The timings area is toggled here as well as in updateTimings. Which call runs last
            // decides what stays visible.
            binding.batchTimingsLayout.visibility = View.VISIBLE
            binding.batchNoTimingsLayout.visibility = View.GONE
            binding.subjectText.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        } else if (viewModel.isPermissionGranted()) {
            binding.subjectText.setText(R.string.add_subjects)
            binding.subjectText.setTextColor(ContextCompat.getColor(requireContext(), R.color.progress_front))
            binding.batchTimingsLayout.visibility = View.VISIBLE
            binding.batchNoTimingsLayout.visibility = View.GONE
        } else {
            binding.subjectsLayout.visibility = View.GONE
            binding.batchTimingsLayout.visibility = View.GONE
            binding.batchNoTimingsLayout.visibility = View.VISIBLE
        }

        if (isNotEmpty(batchDetails?.courseName)) {
            binding.classText.text = batchDetails?.courseName
            binding.classText.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        } else if (viewModel.isPermissionGranted()) {
            binding.classText.setText(R.string.add_course)
            binding.classText.setTextColor(ContextCompat.getColor(requireContext(), R.color.progress_front))
        } else {
            binding.courseLayout.visibility = View.GONE
        }

        binding.batchCodeText.text = batchDetails?.batchCode
        // The creation date is parsed with the pattern from the date_format_Z_gmt resource and
        // shown as day/month/year.
        binding.timingsText.text = DateUtils2.formatDate(
            batchDetails?.createdDate,
            requireContext().getString(R.string.date_format_Z_gmt),
            "dd/MM/yyyy"
        )
        // Only students have argument timings. For tutors, timings come from updateBatchDetails.
        if (roleType == ROLE_TYPE.STUDENT) {
            updateTimings(timings)
        }

        // Tapping the course or subject opens editing only when it is empty and the user has
        // permission. A filled field ignores taps.
        binding.classText.setOnClickListener {
            if (viewModel.isPermissionGranted() && batchDetails?.courseName.isNullOrEmpty()) {
                AnalyticsTracker.track("BatchDetails_Batch add course", buildAnalyticsParams(), requireContext())
                openEditBatch()
            }
        }
        binding.subjectText.setOnClickListener {
            if (viewModel.isPermissionGranted() && batchDetails?.subjects.isNullOrEmpty()) {
                AnalyticsTracker.track("BatchDetails_Batch add subject", buildAnalyticsParams(), requireContext())
                openEditBatch()
            }
        }
    }

    /**
     * Hides tutor-only sections. It is called once from initViews for non-tutor roles, and nothing
     * in this class shows them again.
     */
    fun hideStudentViews() {
        binding.attendanceLayout.visibility = View.GONE
        binding.facultySectionLayout.visibility = View.GONE
        binding.batchTimingsViewAllLayout.visibility = View.GONE
        binding.doneButtonLayout.visibility = View.GONE
        binding.batchCodeWhatsappLayout.visibility = View.GONE
    }

    /**
     * Each result stream has its own handler. Delete and cancel successes both refresh the batch,
     * and an archive result also shows a message before refreshing.
     */
    private fun observeViewModel() {
        viewModel.getBatchDetails().observe(viewLifecycleOwner) { handleBatchListResult(it) }
        viewModel.getStudentBatchDetails().observe(viewLifecycleOwner) { handleBatchDetailsResource(it) }
        viewModel.getAgoraSessionResult().observe(viewLifecycleOwner) { handleLiveSessionDeleteResult(it) }
        // Results from the study-material stream go to the cancel handler, which shows the same
        // delete-success message.
        viewModel.getStudyMaterialResult().observe(viewLifecycleOwner) { handleLiveSessionCancelResult(it) }
        viewModel.getArchiveResult().observe(viewLifecycleOwner) { handleArchiveResult(it) }
    }

    private fun handleLiveSessionDeleteResult(res: Resource<*>) {
        when (res.status) {
            Status.LOADING -> showLoading()
            Status.ERROR -> hideLoading()
            Status.SUCCESS -> {
                hideLoading()
                showMessage(R.string.delete_success)
                refreshBatch()
            }
            else -> { }
        }
    }

    private fun handleLiveSessionCancelResult(res: Resource<*>) {
        when (res.status) {
            Status.LOADING -> showLoading()
            Status.ERROR -> hideLoading()
            Status.SUCCESS -> {
                hideLoading()
                showMessage(R.string.delete_success)
                refreshBatch()
            }
            else -> { }
        }
    }

    /**
     * A success carries the new archive status as an Int. Any other data type skips the tracking
     * and the message, but the batch is still refreshed.
     */
    private fun handleArchiveResult(res: Resource<*>) {
        when (res.status) {
            Status.LOADING -> showLoading()
            Status.ERROR -> hideLoading()
            Status.SUCCESS -> {
                hideLoading()
                (res.data as? Int)?.let {
                    onArchiveStatusChanged(it)
                    if (it.isYesStatus()) showMessage(R.string.batch_archived)
                    else showMessage(R.string.batch_unarchived)
                }
                refreshBatch()
            }
            else -> { }
        }
    }

    /**
     * Tracking checks for exactly 1, while the message in handleArchiveResult uses isYesStatus on
     * the same value.
     */
    private fun onArchiveStatusChanged(it: Int) {
        if (it == 1) {
            trackBatchEvent("Batch archived", batchDetails, false)
        } else {
            trackBatchEvent("Batch unarchived", batchDetails, false)
        }
    }

    /**
     * Turns the spinner on first. isProgressShowing reports true only while the spinner is off, so
     * its check then lets the role-specific fetch run.
     */
    fun refreshBatch() {
        binding.swipeRefreshLayout.isRefreshing = true
        if (!isProgressShowing()) {
            if (roleType == ROLE_TYPE.TUTOR) {
                viewModel.fetchBatchDetails(batchDetails?.batchCode)
            } else {
                viewModel.fetchStudentBatchDetails(batchDetails?.batchCode)
            }
        }
    }

    /**
     * True only when the swipe spinner is not refreshing. refreshBatch, onSwipeRefresh and the
     * base fragment depend on this meaning.
     */
    override fun isProgressShowing(): Boolean = !binding.swipeRefreshLayout.isRefreshing

    /**
     * Called by SwipeRefreshLayout after a user swipe, when its spinner is already on, so the
     * fetch goes ahead.
     */
    private fun onSwipeRefresh() {
        if (!isProgressShowing()) {
            if (roleType == ROLE_TYPE.TUTOR) {
                viewModel.fetchBatchDetails(batchDetails?.batchCode)
            } else {
                viewModel.fetchStudentBatchDetails(batchDetails?.batchCode)
            }
        }
    }

    /**
     * Request id 1 is the storage request made in downloadNotice. Results for that id, and any
     * result where every permission was granted, show nothing. Other denials show the storage
     * error.
     */
    override fun onPermissionResult(permissionId: Int, areAllPermissionsGranted: Boolean) {
        if (permissionId == 1 || areAllPermissionsGranted) return
        showError(R.string.storage_permission_for_announcements)
    }

    /**
     * Reloads the batch despite the denial. Tutors fetch even with a null code, while students
     * fetch only when a code exists. The request is then marked as pending for the base class.
     */
    override fun onPermissionsDenied() {
        if (roleType == ROLE_TYPE.TUTOR) {
            viewModel.fetchBatchDetails(batchDetails?.batchCode)
        } else {
            batchDetails?.batchCode?.let {
                viewModel.fetchStudentBatchDetails(it)
            }
        }
        setPendingRequest(true)
    }

    /**
     * Every deeplink opened from here sets refreshOnResume first, so the batch reloads when the
     * user comes back.
     */
    private fun handleDeeplink(deeplink: DeeplinkModel) {
        refreshOnResume = true
        when (deeplink.screen) {
            "AGORA_NEW", "AGORA_LIVE" -> {
                val intent = DeeplinkRouter.buildIntent(requireContext(), deeplink)
                startActivity(intent?.putExtra("PARAM_BATCH_NAME", batchDetails?.name))
            }
            else -> DeeplinkRouter.handleDeeplink(
                requireContext(),
                deeplink
            )
        }
    }

    /**
     * Touch is blocked while loading, and hideLoading must run afterwards to unblock it. Every
     * result handler calls hideLoading on both success and error.
     */
    override fun showLoading() {
        disableTouch()
        binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        hideProgress()
        enableTouch()
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * The two checks are independent. A code event changes the code in place and then refetches
     * with the new code.
     */
    private fun onBusEvent(obj: Any?) {
        if (obj is BatchCodeEvent) {
            batchDetails?.batchCode = obj.getData()
            refreshBatch()
        }
        if (obj is BatchEditedEvent) {
            refreshBatch()
        }
    }

    /**
     * Receives every event on the application RxBus. Only the two batch events above have an
     * effect.
     */
    private fun subscribeRxBus() {
        refreshDisposable = (requireActivity().applicationContext as ClassplusApplication).getRxBus()
            .toObservable()
            .subscribe { event -> onBusEvent(event) }
    }

    /**
     * Analytics run inside their own try, so a tracking failure never blocks the share. Sharing
     * happens only when a share message exists.
     */
    private fun shareOnWhatsApp() {
        try {
            val eventData = HashMap<String, Any>()
            eventData["ACTION"] = "Batch share WhatsApp"
            batchDetails?.let {
                eventData["batchId"] = it.batchId
                eventData["batchCode"] = it.batchCode
                eventData["batchName"] = it.name
                // Logged as the list's toString form, including brackets.
                eventData["batchCategory"] = it.subjects.toString()
                eventData["batchCourse"] = it.courseName
            }
            EventLogger.logEvent(eventData, requireContext())
            AnalyticsTracker.track("BatchDetails_Batch share WhatsApp", buildAnalyticsParams(), requireContext())
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
        if (isNotEmpty(batchDetails?.shareMessage)) {
            Utility.getInstance().shareMessage(batchDetails?.shareMessage, requireContext())
        }
    }

    /**
     * Users who cannot edit get no response. Without storage permission, a rationale request with
     * id 1 is made and the download is not retried here.
     */
    private fun downloadNotice() {
        if (listener?.canEditBatch() != true) return
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noticeItem?.let { listener?.downloadAnnouncement(it) }
        } else {
            val permissions = viewModel.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissionsWithRationale(1, *permissions)
        }
    }

    /**
     * Runs the normal branch only when the host answers false. A true answer, or a null listener,
     * falls through to the unarchive branch.
     */
    fun markAttendance() {
        if (listener?.isArchived() == false) {
            // Users who cannot edit the batch get no feedback.
            if (listener?.canEditBatch() == true) {
                try {
                    val eventData = HashMap<String, Any>()
                    batchDetails?.let { b ->
                        eventData["batchId"] = b.batchId
                        b.batchCode?.let { eventData["batchCode"] = it }
                        b.name?.let { eventData["batchName"] = it }
                    }
                    EventTracker2.trackMarkAttendance(requireContext(), eventData)
                    AnalyticsTracker.track("BatchDetails_Mark attendance click", buildAnalyticsParams(), requireContext())
                } catch (e: Exception) {
                    ErrorLogger.logError(e)
                }

                // With students present, marking needs owner or attendance permission. With none,
                // adding needs owner or student-management permission, and the error is the same
                // in both cases.
                if (studentCount > 0) {
                    if (canMarkAttendance()) {
                        listener?.openMarkAttendanceScreen()
                    } else {
                        showError(R.string.faculty_access_error)
                    }
                } else {
                    if (canAddStudents()) listener?.openAddStudentsScreen()
                    else showError(R.string.faculty_access_error)
                }
            }
        } else {
            // Only the batch owner can unarchive. Everyone else gets an info message instead of
            // the dialog.
            if (batchDetails?.let { viewModel.isCurrentUser(it.ownerId) } == true) {
                ConfirmationDialog2(
                    requireContext(),
                    4,
                    R.drawable.ic_unarchive_dialog,
                    getString(R.string.unarchive_confirmation),
                    getString(R.string.you_are_about_to_unarchive),
                    getString(R.string.yes_unarchive),
                    object : ConfirmationDialog2.ConfirmDialogListener {
                        override fun onConfirm(type: Int) {
                            trackBatchEvent("Unarchive batch click", batchDetails, false)
                            // The status constants passed are NO, then YES. The result comes back
                            // through getArchiveResult to handleArchiveResult.
                            viewModel.archiveBatch(
                                batchDetails?.batchCode,
                                AppConstants.STATUS.NO.value,
                                AppConstants.STATUS.YES.value
                            )
                        }

                        override fun onCancel(type: Int) { }
                    },
                    true,
                    getString(R.string.cancel_caps),
                    true
                ).show()
            } else {
                showInfo(getString(R.string.ask_onwer_to_unarchive))
            }
        }
    }

    /**
     * Archived batches, or a missing listener, get an error. Users without permission open timings
     * directly and untracked. Users with permission are tracked, and then either open timings or,
     * if subjects are empty and they may edit, are asked to fill in details.
     */
    fun showEditTimings() {
        if (listener?.isArchived() != false) {
            showError(R.string.archive_batch)
            return
        }
        if (!viewModel.isPermissionGranted()) {
            listener?.openEditTimingsScreen()
            return
        }
        try {
            val eventData = HashMap<String, Any>()
            eventData["ACTION"] = "Batch edit timing icon click"
            batchDetails?.let {
                eventData["batchId"] = it.batchId
                eventData["batchCode"] = it.batchCode
                eventData["batchName"] = it.name
                eventData["batchCategory"] = it.subjects.toString()
                eventData["batchCourse"] = it.courseName
            }
            EventLogger.logEvent(eventData, requireContext())
            // tutorId is added after the generic event log, so only the AnalyticsTracker call gets
            // it.
            eventData["tutorId"] = viewModel.getDataManager().getUserId()
            AnalyticsTracker.track("BatchDetails_Batch edit timing icon click", eventData, requireContext())
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
        // With subjects present, timings open at once without checking ownership or coowner
        // permission.
        if (!batchDetails?.subjects.isNullOrEmpty()) {
            listener?.openEditTimingsScreen()
            return
        }
        // Neither the owner nor a coowner with edit permission: error. A null batch counts as not
        // owned.
        if (batchDetails?.let { viewModel.isCurrentUser(it.ownerId) } != true
            && (coownerSettings == null || !coownerSettings?.batchEditPermission.isYesStatus())
        ) {
            showError(R.string.faculty_access_error)
            return
        }
        ConfirmationDialog2(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.missing_info),
            getString(R.string.we_require_few_details),
            getString(R.string.add_batch_details),
            object : ConfirmationDialog2.ConfirmDialogListener {
                override fun onConfirm(type: Int) {
                    // The action id is passed to the host, which carries out the follow-up for it.
                    listener?.onActionCompleted(1231190, false)
                }

                override fun onCancel(type: Int) { }
            },
            true,
            getString(R.string.cancel_caps),
            true
        ).show()
    }

    /**
     * Blocked only for users who have permission but cannot edit. Users without permission always
     * reach the screen.
     */
    fun openAnnouncements() {
        if (viewModel.isPermissionGranted() && listener?.canEditBatch() != true) return

        listener?.openAnnouncementsScreen()
    }

    private fun openAddStudents() {
        // Quietly does nothing without a listener, without edit rights, or when the batch is
        // archived or its state is unknown.
        if (listener == null || listener?.canEditBatch() != true || listener?.isArchived() != false) {
            return
        }
        try {
            val eventData = HashMap<String, Any>()
            batchDetails?.let {
                eventData["batchId"] = it.batchId
                eventData["batchCode"] = it.batchCode
                eventData["batchName"] = it.name
            }
            AnalyticsTracker.track("AddStudents_Add students click", buildAnalyticsParams(), requireContext())
            // Added after the AnalyticsTracker call, so only the add-students event records where
            // the action came from.
            eventData["from"] = "OVERVIEW"
            EventTracker2.trackAddStudents(requireContext(), eventData)
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
        if (canAddStudents()) {
            listener?.openAddStudentsScreen()
        } else {
            showError(R.string.faculty_access_error)
        }
    }

    private fun openAddFacultyFromContacts() {
        // Started for a result with code 435, so that a successful add reloads the batch in
        // onActivityResult.
        startActivityForResult(
            Intent(context, AddStudentFromContactsActivity::class.java)
                .putExtra("PARAM_BATCH_CODE", batchDetails?.batchCode)
                .putExtra("PARAM_ADD_FACULTY", true)
                .putExtra("PARAM_BATCH_ID", batchDetails?.batchId),
            435
        )
    }

    /**
     * The owner type value depends on selfOwner. Only the non-self case passes coowner details,
     * which may be null.
     */
    private fun openCownerDetails(cownerDetails: BatchOwner?, selfOwner: Boolean) {
        val intent = Intent(context, CownerDetailsActivity::class.java)
        intent.putExtra("param_batch_details", batchDetails)
        if (selfOwner) {
            intent.putExtra("param_cowner_type", 78)
        } else {
            intent.putExtra("param_cowner_type", 79)
            intent.putExtra("param_cowner_details", cownerDetails)
        }
        startActivityForResult(intent, 435)
    }

    /**
     * Checks ownership a second time on top of showAddFacultyOptions, because it is public and may
     * be called directly.
     */
    fun checkOwnerAndAddFaculty(selfOwner: Boolean) {
        if (batchDetails?.ownerId != null && viewModel.isCurrentUser(batchDetails?.ownerId!!)) {
            AppConstants.logEvent(context, "Add faculty click ")
            if (selfOwner) {
                openCownerDetails(null, true)
            } else {
                openAddFacultyFromContacts()
            }
        } else {
            showInfo(getString(R.string.this_activity_can_performed_by_owner))
        }
    }

    /**
     * True for the batch owner, or for a coowner whose attendance permission is yes. A null batch
     * or null settings give false.
     */
    fun canMarkAttendance(): Boolean {
        return batchDetails?.let { viewModel.isCurrentUser(it.ownerId) } == true
                || coownerSettings?.attendancePermission.isYesStatus()
    }

    /**
     * Same rule as canMarkAttendance, but it uses the student-management permission.
     */
    fun canAddStudents(): Boolean {
        return batchDetails?.let { viewModel.isCurrentUser(it.ownerId) } == true
                || coownerSettings?.studentManagementPermission.isYesStatus()
    }

    /**
     * Builds the live-class options sheet each time it is called. Each option shows only when its
     * card flag is yes, so ivLiveOptions is kept visible only when at least one would show.
     */
    fun showLiveCardOptions(card: BatchList.LiveCard) {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val bottomSheet = requireActivity().layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        val option1Tv = bottomSheet.findViewById<TextView>(R.id.tv_option_1)
        val option2Tv = bottomSheet.findViewById<TextView>(R.id.tv_option_2)
        val option3Tv = bottomSheet.findViewById<TextView>(R.id.tv_option_3)
        val cancelTv = bottomSheet.findViewById<TextView>(R.id.tv_cancel)
        option1Tv.setText(R.string.edit_live_class)
        option2Tv.setText(R.string.delete_live_class)
        option3Tv.setText(R.string.start_new_live_class)
        option1Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0,0,0)
        option2Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new2, 0,0,0)
        option3Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_go_live_bottom_sheet, 0,0,0)
        option1Tv.visibility = card.canEdit.isYesStatus().toVisibility()
        option2Tv.visibility = card.canDelete.isYesStatus().toVisibility()
        option3Tv.visibility = card.canStartnew.isYesStatus().toVisibility()

        // Each option dismisses the sheet before acting. Edit and start-new also set
        // refreshOnResume, so the card reloads on return.
        option1Tv.setOnClickListener {
            bottomSheetDialog.dismiss()
            refreshOnResume = true
            startActivity(
                AgoraLiveClassesActivity.getLiveSessionIntent(
                    requireContext(),
                    card.liveSessionId.toString(),
                    card.isAgora.isYesStatus(),
                    card.creditsExhaustedMessage
                )
            )
        }
        option2Tv.setOnClickListener {
            bottomSheetDialog.dismiss()
            ConfirmationDialog2(
                requireContext(),
                3,
                R.drawable.ic_delete_dialog,
                getString(R.string.remove_confirmation),
                getString(R.string.cancel_this_live_session_msg),
                getString(R.string.yes_remove),
                object : ConfirmationDialog2.ConfirmDialogListener {
                    override fun onConfirm(type: Int) {
                        // The outcome arrives through getAgoraSessionResult, where a success shows
                        // a message and refreshes the batch.
                        viewModel.endAgoraSession(card.liveSessionId, card.isAgora.isYesStatus())
                    }

                    override fun onCancel(type: Int) { }
                },
                true,
                getString(R.string.cancel_caps),
                true
            ).show()
        }
        option3Tv.setOnClickListener {
            bottomSheetDialog.dismiss()
            refreshOnResume = true
            val entityType = AppConstants.ENTITY_TYPE.BATCH.value.toString()
            val intent = AgoraLiveClassesActivity.getBatchIntent(
                requireContext(),
                entityType,
                batchDetails?.batchId.toString(),
                card.isAgora.isYesStatus()
            )
            startActivity(intent.putExtra("PARAM_BATCH_NAME", batchDetails?.name))
        }
        cancelTv.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(bottomSheet)
        bottomSheetDialog.show()
    }

    /**
     * Archived or unknown state gives the archive error, and no owner or coowner edit permission
     * gives the access error. Only after both checks is the edit tracked and passed to the host.
     */
    private fun openEditBatch() {
        if (listener == null || listener?.isArchived() != false) {
            showError(R.string.archive_batch)
            return
        }
        if (batchDetails?.let { viewModel.isCurrentUser(it.ownerId) } != true
            && (coownerSettings == null || !coownerSettings?.batchEditPermission.isYesStatus())
        ) {
            showError(R.string.faculty_access_error)
            return
        }
        try {
            val eventData = HashMap<String, Any>()
            batchDetails?.let {
                eventData["batchId"] = it.batchId
            }
            batchDetails?.batchCode?.let {
                eventData["batchCode"] = it
            }
            EventTracker2.trackBatchEdit(requireContext(), eventData)
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        } finally {
            listener?.onActionCompleted(12311, false)
        }
    }

    /**
     * Opens the timings screen directly, with none of the checks in showEditTimings.
     */
    private fun openEditBatchTiming() {
        listener?.openEditTimingsScreen()
    }

    /**
     * Guards run in order: host edit rights and archive state with no feedback, then ownership
     * with an info message. Tracking comes next, and only then is the two-option sheet built.
     */
    fun showAddFacultyOptions() {
        if (listener == null || listener?.canEditBatch() != true || listener?.isArchived() != false) {
            return
        }
        if (batchDetails?.let { viewModel.isCurrentUser(it.ownerId) } != true) {
            showInfo(getString(R.string.this_activity_can_performed_by_owner))
            return
        }
        try {
            val eventData = HashMap<String, Any>()
            batchDetails?.let { b ->
                eventData["batchId"] = b.batchId
            }
            batchDetails?.batchCode?.let { eventData["batchCode"] = it }
            EventTracker2.trackAddFaculty(requireContext(), eventData)
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
        val dialog = BottomSheetDialog(requireContext())
        val bottomSheet =
            layoutInflater.inflate(R.layout.layout_bottomsheet_2_option_new, null)
        val facultyHeaderTv = bottomSheet.findViewById<TextView>(R.id.tv_option_header)
        val addManuallyTv = bottomSheet.findViewById<TextView>(R.id.tv_option_1)
        val addFromContactsTv = bottomSheet.findViewById<TextView>(R.id.tv_option_2)
        val cancelTv = bottomSheet.findViewById<TextView>(R.id.tv_cancel)
        facultyHeaderTv.text = getString(R.string.add_new_faculty)
        addManuallyTv.setText(R.string.add_manually)
        addFromContactsTv.text = getString(R.string.add_from_contacts)
        addManuallyTv.visibility = View.VISIBLE
        addFromContactsTv.visibility = View.VISIBLE
        facultyHeaderTv.visibility = View.VISIBLE
        addManuallyTv.setOnClickListener {
            dialog.dismiss()
            checkOwnerAndAddFaculty(true)
        }
        addFromContactsTv.setOnClickListener {
            dialog.dismiss()
            checkOwnerAndAddFaculty(false)
        }
        cancelTv.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(bottomSheet)
        dialog.show()
    }

    /**
     * Common analytics payload with batch id, code and name when a batch is set, plus tutorId for
     * users with permission.
     */
    fun buildAnalyticsParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        batchDetails?.let {
            params["batchId"] = it.batchId
            params["batchCode"] = it.batchCode
            params["batchName"] = it.name
        }
        if (viewModel.isPermissionGranted()) {
            params["tutorId"] = viewModel.getDataManager().getUserId()
        }
        return params
    }

    /**
     * Logs an event whose action is the given string. logData adds the screen name, and tracking
     * failures are logged instead of thrown.
     */
    private fun trackBatchEvent(action: String, batch: BatchList?, logData: Boolean) {
        try {
            val eventData = HashMap<String, Any>()
            eventData["ACTION"] = action
            batch?.let { b ->
                eventData["batchId"] = b.batchId
                eventData["batchCode"] = b.batchCode
                eventData["batchName"] = b.name
                eventData["batchCategory"] = b.categoryName
                eventData["batchSubject"] = b.subjectName
                eventData["batchCourse"] = b.courseName
            }
            if (logData) {
                eventData["Screen name"] = "Batch_overview"
            }
            EventLogger.logEvent(eventData, requireContext())
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }

    /**
     * Handler for a tap on the whole zoom card.
     */
    private fun onLiveCardClicked(card: BatchList.LiveCard, alertDialog: ConfirmationDialog2) {
        // Zero students leads anyone but a student to the add-students dialog if they may add
        // students. Otherwise the card's deeplink opens and the batch is marked for refresh.
        if (!viewModel.isStudent() && studentCount <= 0) {
            if (canAddStudents()) {
                if (!alertDialog.isShowing) {
                    alertDialog.show()
                }
            } else {
                showError(R.string.faculty_access_error)
            }
        } else if (card.cta != null && card.cta.deeplink != null) {
            refreshOnResume = true
            DeeplinkRouter.handleDeeplink(
                requireContext(),
                card.cta.deeplink!!,
                null
            )
        }

        if (binding.zoomLiveLayout.tvGoLive.text.isNullOrBlank()) trackBatchEvent(binding.zoomLiveLayout.tvGoLive.text.toString(), batchDetails, false)
    }

    /**
     * Permission holders are tracked first. Then zero students gives the dialog or a toast, an
     * eligible card runs its CTA, and any other card opens the info bottom sheet.
     */
    private fun onLiveCardCtaClicked(card: BatchList.LiveCard, alertDialog: ConfirmationDialog2) {
        if (viewModel.isPermissionGranted()) {
            AnalyticsTracker.track(
                "BatchDetails_Batch go live click",
                buildAnalyticsParams(),
                requireContext()
            )
            trackUxCamEvent("Go Live Overview Click", batchDetails)
        }

        // With zero students, going live is blocked for anyone but a student. Users who may add
        // students get the add-students dialog, and the rest get a toast.
        if (!viewModel.isStudent() && studentCount <= 0) {
            if (canAddStudents()) {
                if (!alertDialog.isShowing) {
                    alertDialog.show()
                }
            } else {
                showToast(getString(R.string.please_add_student_to_batch_frist))
            }
        } else if (card.isLiveClassEligible == 1) {
            if (card.cta != null && card.cta.deeplink != null) {
                // For an existing session, the flag is copied into the deeplink's paramThree as
                // text before routing, which changes the deeplink object held by the card.
                if (card.cta.isExistingSession.isYesStatus()) card.cta.deeplink?.paramThree = card.cta.isExistingSession.toString()
                handleCtaClick(card.cta, card.creditsExhaustedMessage)
            }
        } else {
            showLiveCardBottomSheet(card, requireContext(), layoutInflater)
        }
    }

    /**
     * A credits-exhausted prompt takes priority over the deeplink. Without one, the deeplink goes
     * through handleDeeplink, which marks the batch for refresh.
     */
    fun handleCtaClick(cta: CTAModel, creditsExhaustedMessage: CreditsExhaustedMessage?) {
        if (cta.creditsExhaustedPrompt != null) {
            showCreditsExhaustedPrompt(cta, creditsExhaustedMessage)
        } else {
            val deeplink = cta.deeplink
            if (deeplink != null) {
                handleDeeplink(deeplink)
            }
        }
    }

    /**
     * Shows nothing unless the prompt has a title. The dialog has no cancel button, and confirming
     * launches the deeplink with the credits message and batch name attached.
     */
    private fun showCreditsExhaustedPrompt(cta: CTAModel, creditsExhaustedMessage: CreditsExhaustedMessage?) {
        cta.creditsExhaustedPrompt?.let { prompt ->
            prompt.title?.let { title ->
                ConfirmationDialog2(
                    requireContext(),
                    0,
                    R.drawable.ic_live_session_warning,
                    title,
                    prompt.message ?: "",
                    prompt.buttonText ?: "",
                    object : ConfirmationDialog2.ConfirmDialogListener {
                        override fun onConfirm(type: Int) {
                            refreshOnResume = true
                            cta.deeplink?.let {
                                startActivity(DeeplinkRouter.buildIntent(requireContext(),
                                    it)
                                    ?.putExtra(
                                        "PARAM_CREDIT_EXHAUST_MESSAGE",
                                        creditsExhaustedMessage
                                    )
                                    ?.putExtra("PARAM_BATCH_NAME", batchDetails?.name))
                            }
                        }

                        override fun onCancel(type: Int) { }
                    },
                    false,
                    "",
                    true
                ).show()
            }
        }
    }

    /**
     * Adds the batch code and name only when they are non-null, so the event map never holds null
     * values.
     */
    private fun trackUxCamEvent(eventName: String, batchDetails: BatchList?) {
        val eventData = HashMap<String, Any>()
        batchDetails?.let { b ->
            eventData["batchId"] = b.batchId
            b.batchCode?.let { eventData["batchCode"] = it }
            b.name?.let { eventData["batchName"] = it }
        }
        uxCamSingleton.trackEvent(eventName, eventData)
    }

    /**
     * Zoom CTA handler, wired only when the card has a CTA. Zero students gives the add-students
     * dialog or a toast. Otherwise a present deeplink is routed and the batch is marked for
     * refresh on return.
     */
    private fun onZoomGoLiveClicked(card: BatchList.LiveCard, alertDialog: ConfirmationDialog2) {
        if (viewModel.isPermissionGranted()) {
            AnalyticsTracker.track(
                "BatchDetails_Zoom go live click",
                buildAnalyticsParams(),
                requireContext()
            )
        }
        if (!viewModel.isStudent() && studentCount <= 0) {
            if (canAddStudents()) {
                if (!alertDialog.isShowing) {
                    alertDialog.show()
                }
            } else {
                showToast(getString(R.string.please_add_student_to_batch_frist))
            }
        } else if (card.cta.deeplink != null) {
            refreshOnResume = true
            DeeplinkRouter.handleDeeplink(
                requireContext(),
                card.cta.deeplink!!,
                null
            )
        }
        if (binding.zoomLiveLayout.tvGoLive.text.isNullOrBlank()) trackBatchEvent(binding.zoomLiveLayout.tvGoLive.text.toString(), batchDetails, false)
    }
}
