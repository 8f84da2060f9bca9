/*
 * Shows a student's profile sections in a RecyclerView and turns each action from the list into an
 * analytics event, a started activity, a file download or a presenter call. The injected presenter
 * is attached in onCreateView and asked to fetch the info. The fetched InfoResponseModel comes
 * back through the view callback onInfoLoaded, which replaces options and builds a new adapter, so
 * both are usable only after a first load. Results from other screens return through
 * onActivityResult: request code 1001 patches one section in place and 101 triggers a full
 * refetch. scrollPosition carries the section to expand from one load to the next, and the host
 * context must implement FragmentListener to receive name changes.
 */
package app.studentinfo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import co.classplus.app.data.model.chat.DbParticipant
import co.classplus.app.data.model.studentprofile.MetaData
import co.classplus.app.data.model.studentprofile.Tab
import co.classplus.app.data.model.studentprofile.info.InfoAdapterModel
import co.classplus.app.data.model.studentprofile.info.InfoItemModel
import co.classplus.app.data.model.studentprofile.info.InfoResponseModel
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.classplus.app.ui.common.edituserprofile.EditUserProfile
import co.classplus.app.ui.common.userprofile.UserProfileActivity
import co.classplus.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import app.analytics.AnalyticsTracker2 as AnalyticsTracker
import app.profile.user.base.BaseFragment
import app.store.util.dialog.ConfirmationDialog2
import app.deeplink.ErrorLogger
import app.deeplink.DocumentDownloader
import app.deeplink.FileUtils

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_student_info.*

class StudentInfoFragment : BaseFragment(), StudentInfoView {

    // Injected by setupPresenter through the activity component; reading it earlier throws, which
    // is why loadInfo checks isInitialized first.
    @Inject
    internal lateinit var presenter: InfoPresenter<StudentInfoView>

    // Recreated on every onInfoLoaded around the current options, so each reload replaces the
    // previous adapter.
    private lateinit var adapter: StudentInfoAdapter
    // The list the adapter displays. onInfoLoaded replaces it, while onActivityResult and
    // expandItem change it in place and then notify the adapter.
    private lateinit var options: ArrayList<InfoAdapterModel>
    // Set in onAttach and called with the student's name whenever a "name" subsection of section 1
    // is loaded or saved.
    private var listener: FragmentListener? = null
    // Shown only when a tutor with hints enabled views a student profile, and hidden again by the
    // close icon.
    var hintLayout: LinearLayout? = null
    private var hintCloseIcon: ImageView? = null
    // Created on first use and reused; each showMoreOptions call gives it a newly inflated content
    // view.
    private var bottomSheet: BottomSheetDialog? = null
    // These three option views are looked up again on every showMoreOptions call and point at the
    // latest inflated sheet.
    private var editOption: TextView? = null
    private var deleteOption: TextView? = null
    private var cancelOption: TextView? = null
    // Index of the section to expand after the next onInfoLoaded. It starts at 0, becomes 1 after
    // a parent add or edit and after reloadInfo, and otherwise follows expandItem.
    private var scrollPosition = 0
    // Throws when the host does not implement FragmentListener, so a wrong host fails at attach
    // time instead of silently losing name updates.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    interface FragmentListener {
        fun onNameChanged(studentName: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation so the presenter is injected and attached before setUp or loadInfo
        // can use it.
        setupPresenter()
        return inflater.inflate(R.layout.fragment_student_info, container, false)
    }

    // Fetches only when isViewPrepared holds and isDataLoaded() is false, so recreating the view
    // after a load does not fetch again.
    override fun setUp(view: View) {
        swipe_refresh_layout.setOnRefreshListener {
            refreshInfo()
        }
        hintLayout = view.findViewById(R.id.ll_hint)
        hintCloseIcon = view.findViewById(R.id.iv_close_hint)
        // Turns off the RecyclerView's own nested scrolling.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        if (isViewPrepared && !isDataLoaded()) {
            loadInfo()
        }
    }

    // Does nothing until the presenter is injected. A null userId throws on !!, and a missing tab
    // sends category -1. The loaded flag is set as soon as the fetch is requested, not when it
    // succeeds.
    override fun loadInfo() {
        if (::presenter.isInitialized) {
            presenter.fetchStudentInfo(metaDataOf?.userId!!, tabOf?.tabCategory ?: -1)
            setDataLoaded(true)
        }
    }

    override fun onInfoLoaded(infoResponseModel: InfoResponseModel) {
        // The hint needs all three conditions: a tutor, hints enabled, and a profile whose type is
        // STUDENT.
        if (presenter.isTutor() && presenter.isHintEnabled()) {
            metaDataOf?.let {
                if (it.type == AppConstants.ROLE_TYPE.STUDENT.value) {
                    hintLayout?.visibility = View.VISIBLE
                    hintCloseIcon?.setOnClickListener {
                        onHintCloseClicked(it)
                    }
                }
            }
        }

        // Only the first section is checked, and only when its sectionId is 1. Every subsection
        // whose name starts with "name", ignoring case, and has a non-null value is passed to the
        // listener. A null responseData throws on !!.
        if (infoResponseModel.data?.responseData?.size!! > 0 && infoResponseModel.data?.responseData!![0].sectionId == 1) {
            infoResponseModel.data?.responseData!![0]?.subSections?.let {
                if (it != null && it.size > 0) {
                    for (subSectionModel in it) {
                        if (subSectionModel.subSectionName?.startsWith("name", true) == true) {
                            subSectionModel.value?.let {
                                listener?.onNameChanged(it)
                            }
                        }
                    }
                }
            }
        }
        options = infoResponseModel.data?.responseData!!
        // The third flag is true when the shown profile belongs to the current user.
        adapter =
                StudentInfoAdapter(
                        isEditable(),
                        presenter.isTutor(),
                        presenter.getCurrentUser().id == metaDataOf?.userId,
                        options,
                        this
                )
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // An empty list skips expandItem, which would otherwise index options[scrollPosition].
        if (options.size > 0)
            expandItem(scrollPosition)
    }


    fun setupPresenter() {
        getActivityComponent()!!.inject(this)
        presenter.onAttach(this)
    }

    // The contact method is picked by comparing type with the AppConstants values. A null contact
    // or an unmatched type does nothing.
    override fun contactUser(type: String, contact: String?) {
        if (type == AppConstants.USER_INFO.EMAIL.value) {
            contact?.let {
                ErrorLogger.sendEmail(
                        requireContext(),
                        it
                )
            }
        } else if (type == AppConstants.USER_INFO.MOBILE.value) {
            contact?.let {
                ErrorLogger.dialNumber(
                        requireContext(),
                        it
                )
            }
        } else if (type == AppConstants.USER_INFO.SMS.value) {
            contact?.let {
                ErrorLogger.sendSms(
                        requireContext(),
                        it
                )
            }
        }
    }

    // Code 1001 is the section editor started by onSectionEdit, and code 101 is the parent screen
    // started by onEditParentClicked or onAddParentClicked.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            // The edited section comes back wrapped in a Bundle under the same key onSectionEdit
            // used. A missing position reads as -1 and the whole result is ignored.
            val bundle = data.getBundleExtra(EditUserProfile.bundleKey())
            val updatedData: InfoAdapterModel? = bundle?.getParcelable(EditUserProfile.bundleKey())
            val position = data.getIntExtra(EditUserProfile.positionKey(), -1)
            if (updatedData != null && position > -1) {
                val ep = HashMap<String, Any>()
                ep["ACTION"] = "Profile Section Save"
                // Analytics gets sectionId only when it is not -1, and sectionName only when it is
                // non-empty.
                if (updatedData.sectionId != -1) {
                    ep["sectionId"] = updatedData.sectionId
                }
                if (!TextUtils.isEmpty(updatedData.sectionName)) {
                    ep["sectionName"] = updatedData.sectionName.toString()
                }

                AnalyticsTracker.track(requireContext(), ep, metaDataOf?.userId ?: -1)
                // Marked expanded before it is stored, so the saved section stays open after
                // notifyItemChanged.
                updatedData.isExpended = true
                options[position] = updatedData
                adapter.notifyItemChanged(position)
                // Only for section 1: a non-empty "name" subsection goes to the listener, and also
                // to presenter.updateName when the profile is the current user's. A non-empty
                // "about" subsection on the user's own profile goes to presenter.updateAbout. Any
                // other section only replaces its row.
                updatedData.subSections?.forEach {
                    if (updatedData.sectionId == 1 && it?.subSectionName?.startsWith(
                                    "name",
                                    true
                            ) == true && !TextUtils.isEmpty(it?.value)
                    ) {
                        listener?.onNameChanged(it?.value!!)
                        metaDataOf?.let { metaData ->
                            if (metaData.userId == presenter.getCurrentUser().id) {
                                presenter.updateName(it?.value!!)
                            }
                        }
                    } else if (updatedData.sectionId == 1 && it?.subSectionName?.startsWith(
                                    "about",
                                    true
                            ) == true && metaDataOf?.userId == presenter.getCurrentUser().id && !TextUtils.isEmpty(
                                    it?.value
                            )
                    ) {
                        presenter.updateAbout(it?.value!!)
                    }
                }
            }
        }
        // After a parent is added or edited, everything is fetched again and scrollPosition 1
        // makes onInfoLoaded expand the section at index 1.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            presenter.fetchStudentInfo(metaDataOf?.userId!!, tabOf?.tabCategory ?: -1)
            scrollPosition = 1
        }
    }

    override fun onDownloadClicked(sectionPosition: Int, item: InfoItemModel) {
        // Only an explicit false asks for permission, with request code 1002; the download itself
        // is not started on this path.
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == false) {

            askForPermissions(1002, *presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        } else {
            downloadAndOpen(item, sectionPosition)
        }
    }

    // An empty value opens the row for editing when isValueEditable is YES and shows a toast
    // otherwise. A value that is present is saved under its last path segment and opened, either
    // straight away when the file already exists or after downloading it.
    fun downloadAndOpen(item: InfoItemModel, position: Int) {
        if (item.value == null || TextUtils.isEmpty(item.value)) {
            if (item.isValueEditable == AppConstants.STATUS.YES.value) {
                adapter.enableEdit(position)
            } else {
                showToast(R.string.you_dont_have_permission)
            }
            return
        }
        val downloadsDirectory: String? = DocumentDownloader.downloadDir(requireContext())
        // The file name is everything after the last "/" in the value, so "docs/a/b.pdf" gives
        // "b.pdf" and a value with no "/" is used whole (lastIndexOf returns -1, plus one is 0).
        val name: String = item.value.toString().substring(item.value.toString().lastIndexOf("/") + 1)
        // Rejects names that resolve outside the downloads directory. With no directory, both this
        // check and the download below are skipped.
        if (downloadsDirectory != null && !isInsideDirectory(downloadsDirectory, name)) {
            Toast.makeText(requireContext(), getString(R.string.error_while_downloading_file), Toast.LENGTH_SHORT).show()
            return
        }
        var file: File? = DocumentDownloader.fileFor(requireContext(), name)
        // A null file is not treated as missing: it falls to the else branch, where the let opens
        // nothing.
        if (file?.exists() == false) {
            setLoading(true)

            if (downloadsDirectory != null) {
                AndroidNetworking.download(item.value.toString(), downloadsDirectory, name).build().startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {
                        stopLoading(true)
                        // The file is resolved again after the download so the new file is the one
                        // opened.
                        file = DocumentDownloader.fileFor(requireContext(), name)
                        file?.let {
                            FileUtils.openFile(requireContext(), file!!)
                        }
                    }

                    override fun onError(error: ANError) {
                        stopLoading(true)
                        Toast.makeText(requireContext(), getString(R.string.error_while_downloading_file), Toast.LENGTH_SHORT).show()
                    }
                })
            }
        } else {
            file?.let {
                FileUtils.openFile(requireContext(), file!!)
            }
        }
    }

    // Both paths are canonicalised and the base gets a trailing separator. For example, base
    // "/d/dl" and name "x.pdf" give "/d/dl/x.pdf", which matches "/d/dl/"; the name ".." gives
    // "/d", which does not. The separator also stops "/d/dl2/x" from matching "/d/dl".
    private fun isInsideDirectory(directory: String, name: String): Boolean {
        val base = File(directory).canonicalFile
        val target = File(base, name).canonicalFile
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return target.path.startsWith(prefix)
    }

    fun openChat(name: String, participantId: Int, imageUrl: String) {
        val intent = Intent(requireContext(), ChatWindowActivity::class.java)
        val participant = DbParticipant()
        participant.setName(name)
        participant.setUserId(participantId)
        participant.setImageUrl(imageUrl)
        intent.putExtra("Participant_Parcel", participant)
        startActivity(intent)
    }

    // Sends the section, student id and position to the editor. The same position comes back under
    // result code 1001 and tells onActivityResult which row to replace.
    override fun onSectionEdit(item: InfoAdapterModel, position: Int) {
        val ep = HashMap<String, Any>()
        ep["ACTION"] = "Profile Section Edit"
        if (item.sectionId != -1) {
            ep["sectionId"] = item.sectionId
        }
        if (!TextUtils.isEmpty(item.sectionName)) {
            ep["sectionName"] = item.sectionName.toString()
        }
        AnalyticsTracker.track(requireContext(), ep, metaDataOf?.userId ?: -1 )
        val intent = Intent(requireContext(), EditUserProfile::class.java)
        val bundle = Bundle()
        bundle.putParcelable(EditUserProfile.bundleKey(), item)
        intent.putExtra(EditUserProfile.bundleKey(), bundle)
        intent.putExtra(EditUserProfile.studentIdKey(), metaDataOf?.userId)
        intent.putExtra(EditUserProfile.positionKey(), position)
        this.startActivityForResult(intent, 1001)
    }

    override fun onMoreInfoClicked(infoItemModel: InfoItemModel) {
        showMoreOptions(infoItemModel)
    }

    // The edit and delete handlers capture this call's infoItemModel, so each sheet acts on the
    // row that opened it.
    fun showMoreOptions(infoItemModel: InfoItemModel) {
        if (bottomSheet == null) {
            bottomSheet = BottomSheetDialog(requireContext())
        }
        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        editOption = view.findViewById(R.id.tv_option_1)
        editOption?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0)
        editOption?.text = getString(R.string.edit_parent)
        editOption?.visibility = View.VISIBLE

        deleteOption = view.findViewById(R.id.tv_option_2)
        deleteOption?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
        deleteOption?.text = getString(R.string.delete_parent_alert_msg)
        deleteOption?.visibility = View.VISIBLE

        cancelOption = view.findViewById(R.id.tv_cancel)
        cancelOption?.setOnClickListener { v ->
            onCancelClicked(v)
        }
        bottomSheet?.setContentView(view)
        editOption?.setOnClickListener { view ->
            onEditParentClicked(infoItemModel, view)
        }
        deleteOption?.setOnClickListener { view ->
            onDeleteParentClicked(infoItemModel, view)
        }
        bottomSheet?.show()
    }


    fun onCancelClicked(view: View) {
        val ep = HashMap<String, Any>()
        ep["ACTION"] = "Parent More Info Cancel"
        AnalyticsTracker.track(requireContext(), ep, metaDataOf?.userId ?: -1)
        bottomSheet?.dismiss()
    }

    // The parent's id, name (subSectionName) and number (value) prefill the parent screen, and its
    // result returns as code 101.
    fun onEditParentClicked(infoItemModel: InfoItemModel, view: View) {
        val ep = HashMap<String, Any>()
        ep["ACTION"] = "Parent Edit Clicked"
        AnalyticsTracker.track(requireContext(), ep, metaDataOf?.userId ?: -1)
        bottomSheet?.dismiss()
        val intent = Intent(requireContext(), AddEditParentActivity::class.java)
        intent.putExtra("EXTRA_STUDENT_ID", metaDataOf?.studentId)
        intent.putExtra("EXTRA_PARENT_ID", infoItemModel.id)
        intent.putExtra("EXTRA_USER_NAME", infoItemModel.subSectionName)
        intent.putExtra("EXTRA_USER_NUMBER", infoItemModel.value)
        startActivityForResult(intent, 101)
    }

    // The sheet is dismissed only when a context is attached. The dialog's negative button does
    // nothing; the positive one tracks the deletion and asks the presenter to delete, passing -1
    // for a null student or parent id.
    fun onDeleteParentClicked(infoItemModel: InfoItemModel, view: View) {
        val ep = HashMap<String, Any>()
        ep["ACTION"] = "Parent More Info Delete Clicked"
        AnalyticsTracker.track(requireContext(), ep, metaDataOf?.userId ?: -1)
        context?.let { context ->
            bottomSheet?.dismiss()
            val confirmationDialog =
                    ConfirmationDialog2(context, 1, R.drawable.ic_delete_dialog,
                            getString(R.string.delete_confirmation), String.format(getString(R.string.you_are_about_to_remove_name),
                            infoItemModel.subSectionName
                            ?: ""), getString(R.string.remove_caps), object : ConfirmationDialog2.ConfirmDialogListener {
                        override fun onNegativeClick(type: Int) {

                        }

                        override fun onPositiveClick(type: Int) {
                            val ep = HashMap<String, Any>()
                            ep["ACTION"] = "Parent Deleted"
                            AnalyticsTracker.track(requireContext(), ep, metaDataOf?.userId ?: -1)
                            presenter.deleteParent(metaDataOf?.studentId
                                    ?: -1, infoItemModel.parentId ?: -1)
                        }
                    })
            confirmationDialog.show()
        }
    }

    // The id is sent as a String extra.
    override fun openUserProfile(id: Int) {
        val intent = Intent(activity, UserProfileActivity::class.java)
        intent.putExtra("EXTRA_USER_ID", id.toString())
        startActivity(intent)
    }

    // Collapses the first expanded section it finds. If that section is the one requested, the tap
    // works as a toggle: it stays closed and scrollPosition is unchanged. For example, with
    // section 2 open, expandItem(2) closes it, while expandItem(4) closes 2, opens 4 and scrolls
    // there.
    override fun expandItem(position: Int) {
        var expendedItemModel: InfoAdapterModel? = null
        for (item in options) {
            if (item.isExpended) {
                expendedItemModel = item
                break
            }
        }

        expendedItemModel?.let {
            val index = options.indexOf(it)
            it.isExpended = false
            options[index] = it
            if (index == position) {
                adapter.notifyDataSetChanged()
                return
            }
        }
        val item = options[position]
        item.isExpended = true
        options[position] = item
        adapter.notifyDataSetChanged()
        scrollPosition = position
        recyclerView.scrollToPosition(position)
    }

    // Unlike loadInfo, this skips the isInitialized check and sets scrollPosition to 1, so index 1
    // is expanded after the reload.
    override fun reloadInfo() {
        presenter.fetchStudentInfo(metaDataOf?.userId!!, tabOf?.tabCategory ?: -1)
        scrollPosition = 1
    }

    override fun onChatClicked(infoItemModel: InfoItemModel) {
        val ep = HashMap<String, Any>()
        ep["ACTION"] = "Profile Chat Clicked"
        AnalyticsTracker.track(requireContext(), ep, metaDataOf?.userId ?: -1)
        // subSectionName becomes the chat name and id the participant id; null name and icon
        // become empty strings.
        infoItemModel.apply {
            openChat(subSectionName.orEmpty(), id, iconUrl.orEmpty())
        }
    }

    override fun onAddParentClicked() {
        val ep = HashMap<String, Any>()
        ep["ACTION"] = "Parent Add Click"
        AnalyticsTracker.track(requireContext(), ep, metaDataOf?.userId ?: -1)
        val intent = Intent(requireContext(), AddEditParentActivity::class.java)
        intent.putExtra("EXTRA_STUDENT_ID", metaDataOf?.studentId)
        startActivityForResult(intent, 101)
    }

    // true shows the progress dialog; false starts the swipe-refresh spinner and does not hide
    // anything.
    override fun setLoading(isLoading: Boolean) {
        if (isLoading)
            super.showProgressDialog()
        else {
            if (!swipe_refresh_layout.isRefreshing)
                swipe_refresh_layout.isRefreshing = true
        }
    }

    // true hides the progress dialog; false stops the spinner when it is running.
    override fun stopLoading(isDialog: Boolean) {
        if (isDialog)
            super.hideProgressDialog()
        else {
            if (swipe_refresh_layout != null && swipe_refresh_layout?.isRefreshing!!)
                swipe_refresh_layout?.isRefreshing = false
        }
    }

    // Leaves scrollPosition alone, so a pull-to-refresh expands the section that was open last.
    private fun refreshInfo() {
        presenter.fetchStudentInfo(metaDataOf?.userId!!, tabOf?.tabCategory ?: -1)
    }

    // Editing needs a tutor who also has edit permission.
    fun isEditable() = presenter.isTutor() && presenter.hasEditPermission()

    private fun onHintCloseClicked(view: View) {
        // Hint state is stored through the presenter, so onInfoLoaded will not show the hint
        // again.
        presenter.setHintEnabled(false)
        hintLayout?.visibility = View.GONE
    }

    companion object {
        /**
         * Stores metaData, which may be null, and the tab under BaseFragment's dataKey and tabKey
         * argument keys.
         */
        fun newInstance(metaData: MetaData?, tabModel: Tab): StudentInfoFragment {
            val bundle = Bundle()
            bundle.putParcelable(BaseFragment.dataKey(), metaData)
            bundle.putParcelable(BaseFragment.tabKey(), tabModel)
            val studentProfileFragment = StudentInfoFragment()
            studentProfileFragment.arguments = bundle
            return studentProfileFragment
        }
    }
}
