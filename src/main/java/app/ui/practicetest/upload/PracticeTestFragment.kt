/*
 * Lets a tutor build a practice test from question-paper attachments and a marking scheme, either
 * from scratch or prefilled from fragment arguments when editing. Attachments start from an
 * upload-options bottom sheet. Its choice passes through permission checks to a PDF picker, an
 * image picker or the camera. Results come back through onActivityResult, are merged into
 * photoList or documentList, and are handed to the adapter and to the host's PracticeTestListener;
 * the option handlers refuse to mix PDFs with photos. Text watchers keep question count, correct
 * marks and total marks in step, sharing the count text through a Ref holder and the marks text
 * through correctMarksText. updateSubmitState recolours the save button after each change that can
 * affect it.
 */
package app.ui.practicetest.upload

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.base.TestBaseModel
import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.ui.tutor.testdetails.testupdate.UpdateTestActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import app.ViewIds
import app.ui.base.PermissionFragment
import app.ui.binding.PracticeTestBinding
import app.store.util.isNotEmpty
import app.deeplink.FileUtils
import app.deeplink.DateUtils2
import app.deeplink.ErrorLogger
import app.analytics.EventLogger
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet

/**
 * Implements UploadOptionListener so the sheet opened by showUploadOptions calls back
 * onPdfSelected, onImageSelected or onCameraSelected on this fragment.
 */
class PracticeTestFragment : PermissionFragment(), UploadOptionsBottomSheet.UploadOptionListener {

    private lateinit var viewModel: PracticeTestViewModel

    internal lateinit var binding: PracticeTestBinding

    /**
     * Created in setupAttachmentList and fed whichever attachment list was last changed.
     */
    private var attachmentAdapter: AttachmentAdapter? = null

    /**
     * Supplies the batch code to the adapter and the batchId to analytics events; null is allowed
     * for both.
     */
    private var batch: BatchBaseModel? = null
    /**
     * PDF attachments picked so far; setupAttachmentList creates it empty, so it is null only
     * before initViews has run.
     */
    private var documentList: ArrayList<Attachment>? = null
    /**
     * Attachments already counted against the limit of 10. Edit mode sets it to the existing
     * count, create mode resets it to 0 before each pick, and the pickers cap their selection at
     * 10 - attachmentCount.
     */
    private var attachmentCount = 0
    private var photoList: ArrayList<Attachment>? = null
    /**
     * True when the last merged batch came from the image picker or edit mode found an image;
     * selects the extension filter in addPickedFiles and which list's emptying restores the hint
     * on removal.
     */
    private var isPhotoMode = false
    /**
     * Capture target kept between launchCamera and onActivityResult; only set up to API 29 (Q),
     * while cameraUri is set on every version.
     */
    private var cameraFile: File? = null
    private var cameraUri: Uri? = null
    /**
     * These start as INVALID but onCreate overwrites them whenever arguments exist; Bundle getters
     * give 0 or 0.0 for missing keys, so the create-mode factory yields 0 here.
     */
    private var totalQuestions = AppConstants.STATUS.INVALID.value
    private var defaultCorrectMarks: Double = AppConstants.STATUS.INVALID.value.toDouble()
    private var defaultIncorrectMarks: Double = AppConstants.STATUS.INVALID.value.toDouble()
    /**
     * Parsed correct marks without the "+"; stays null until both a count and marks have been
     * entered, and the save click treats exactly 0.0 as an error.
     */
    private var correctMarks: Double? = null
    /**
     * Correct-marks text with the "+" removed, read by QuestionCountWatcher to recompute the total
     * when only the count changes.
     */
    internal var correctMarksText: String? = null
    /**
     * Read from PARAM_IS_EDIT; switches the initial sheet, the prefill, the attachment cap and the
     * analytics event names.
     */
    private var isEdit = false
    /**
     * Attachments passed in for editing; null when the edit factory received an empty list.
     */
    private var existingAttachments: ArrayList<Attachment>? = null
    /**
     * Set in onAttach to the host activity.
     */
    internal var listener: PracticeTestListener? = null
    /**
     * Set by beforeTextChanged so afterTextChanged knows the edit started from an empty field and
     * the sign must be added.
     */
    private var correctWasEmpty = true
    private var incorrectWasEmpty = true

    /**
     * Callbacks to the host activity. Incorrect marks are reported as a positive magnitude with
     * the "-" removed.
     */
    interface PracticeTestListener {
        fun onCorrectMarksChanged(marks: Double)
        fun onIncorrectMarksChanged(marks: Double)
        fun onQuestionCountChanged(count: Int)
        fun onTotalMarksChanged(marks: Double)
        fun onAttachmentsChanged(documentList: ArrayList<Attachment>)
        fun updateSubmitState()
    }

    /**
     * Reads the edit flag, batch, existing attachments and default marking scheme from the bundle
     * built by newInstance; absent keys give false, null, 0.0 or 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            isEdit = getBoolean("PARAM_IS_EDIT")
            batch = getParcelable("param_batch_details")
            existingAttachments = getParcelableArrayList(UpdateTestActivity.PARAM_ATTACHMENTS)
            defaultCorrectMarks = getDouble(PARAM_PRACTICE_TEST_COORECT_MARKS)
            defaultIncorrectMarks = getDouble(PARAM_PRACTICE_TEST_INCOORECT_MARKS)
            totalQuestions = getInt(PARAM_PRACTICE_TEST_TOTAL_QUES)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PracticeTestBinding.inflate(inflater, container, false)
        val view = binding.root
        // setupComponentAndViews runs the component injection and stores the root as parentView
        // before the view model is built below.
        setupComponentAndViews(view)

        // In create mode the upload options sheet opens straight away; edit mode opens on the
        // existing attachments instead.
        if (!isEdit) showUploadOptions()
        viewModel = ViewModelProvider(this, vmFactory)[PracticeTestViewModel::class.java]
        return view
    }

    /**
     * Fails fast with a RuntimeException if the host does not implement PracticeTestListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PracticeTestListener)
            listener = context
        else
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    /**
     * Wires all input views. setupAttachmentList must run before populateEditState, because it
     * creates the photo and document lists that populateEditState dereferences with !!.
     */
    override fun initViews(v: View?) {
        binding.addFile.setOnClickListener {
            // Same click, different analytics event name for edit and create mode.
            if (isEdit) trackEvent("Edit DPP files added") else trackEvent("DPP add file")
            showUploadOptions()
        }

        setupAttachmentList()

        // This disabled button replaces addFile once the limit is reached; tapping it only repeats
        // the limit message.
        binding.addFileDisabled.setOnClickListener {
            showMessage(getString(R.string.max_10_files_can_be_added))
        }

        // collapsed and expanded state of marking scheme
        binding.collapseMarking.setOnClickListener {
            binding.expandMarking.visibility = View.VISIBLE
            binding.collapseMarking.visibility = View.GONE
            binding.markingScheme.visibility = View.GONE
        }
        binding.expandMarking.setOnClickListener {
            binding.expandMarking.visibility = View.GONE
            binding.collapseMarking.visibility = View.VISIBLE
            binding.markingScheme.visibility = View.VISIBLE
        }

        // The count label starts at zero attachments; populateEditState overwrites it in edit
        // mode.
        binding.tvQuestionPaperCount.text = resources.getQuantityString(R.plurals.x_question_paper, 0, 0)

        // Holds the latest question-count text: QuestionCountWatcher writes it and the
        // correct-marks watcher below reads it to compute the total.
        val count = Ref.ObjectRef<String>()
        binding.etNoOfQuestions.addTextChangedListener(QuestionCountWatcher(count, this))

        binding.etCorrectMarks.addTextChangedListener(object : TextWatcher {

            // Rewriting the field with a leading "+" re-enters this watcher; on the nested pass
            // beforeTextChanged sees a non-empty field, so the sign is added once. Example: typing
            // 4 into an empty field gives "+4", correctMarksText "4", and with a count of 25 the
            // total becomes 25 * 4.0 = 100.0.
            override fun afterTextChanged(s: Editable) {
                // a field typed into while empty gets the "+" sign in front
                if (correctWasEmpty) {
                    binding.etCorrectMarks.setText("+$s")
                    // setText puts the cursor elsewhere, so it is moved to the end to keep further
                    // digits appending after the sign.
                    binding.etCorrectMarks.setSelection(binding.etCorrectMarks.text.length)
                }
                if (binding.etCorrectMarks.text.toString().isNotEmpty()) {
                    // Drops the leading "+" sign when it is present.
                    correctMarksText = binding.etCorrectMarks.text.toString().removePrefix("+")
                    // The total and onCorrectMarksChanged fire only when a question count has been
                    // entered; a non-numeric marks text leaves correctMarks null and skips both.
                    count.element?.let {
                        correctMarksText?.let { correctMarks ->
                            if (it.isNotEmpty() && correctMarks.isNotEmpty()) {
                                this@PracticeTestFragment.correctMarks = correctMarks.toDoubleOrNull()
                                it.toIntOrNull()?.let { totalQuestions ->
                                    this@PracticeTestFragment.correctMarks?.let { _correctMarks ->
                                        val total = totalQuestions * _correctMarks
                                        binding.etTotalMarks.setText(total.toString())
                                        listener?.onTotalMarksChanged(total)
                                        listener?.onCorrectMarksChanged(_correctMarks)
                                    }
                                }
                            }
                        }
                    }
                    // Any non-empty entry clears the red error state that the save click may have
                    // set.
                    binding.correctMarksError.visibility = View.GONE
                    binding.llCorrectMarks.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)

                }
                updateSubmitState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                correctWasEmpty = TextUtils.isEmpty(s)
            }

            // When only the sign is left, for example after deleting the 4 of "+4", the field and
            // total are cleared, so the next digit starts from empty and gets a fresh "+".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() == "+") {
                    binding.etCorrectMarks.setText("")
                    binding.etTotalMarks.setText("")
                }
            }
        })


        binding.etIncorrectMarks.addTextChangedListener(object : TextWatcher {
            // Same sign handling as the correct-marks field, but with "-" and no effect on the
            // total; the listener gets the magnitude, so "-1" reports 1.0.
            override fun afterTextChanged(s: Editable) {
                // a field typed into while empty gets the "-" sign in front
                if (incorrectWasEmpty) {
                    binding.etIncorrectMarks.setText("-$s")
                    binding.etIncorrectMarks.setSelection(binding.etIncorrectMarks.text.length)
                }
                if (binding.etIncorrectMarks.text.toString().isNotEmpty()) {
                    val fullText = binding.etIncorrectMarks.text.toString()
                    val text = fullText.removePrefix("-")
                    text.toDoubleOrNull()?.let {
                        listener?.onIncorrectMarksChanged(it)
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                incorrectWasEmpty = TextUtils.isEmpty(s)
            }

            // A lone "-" is cleared so the next digit typed gets a fresh sign.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() == "-") {
                    binding.etIncorrectMarks.setText("")
                }

            }
        })


        // Edit mode fills the fields from the arguments; create mode seeds the scheme +4 / -1.
        if (isEdit) {
            populateEditState()
        } else {
            binding.tvQuestionPaperCount.text = resources.getQuantityString(R.plurals.x_question_paper, 0, 0)
            // The field is empty here, so the watcher rewrites "4" to "+4" and substring(1) yields
            // "4"; the listener is called directly because no count exists yet to trigger it.
            binding.etCorrectMarks.setText("4")
            correctMarksText = binding.etCorrectMarks.text.toString().substring(1)
            correctMarksText?.toDoubleOrNull()?.let { listener?.onCorrectMarksChanged(it) }
            // Same as above: "1" becomes "-1", and substring(1) gives "1", reported as 1.0.
            binding.etIncorrectMarks.setText("1")
            val incorrectMarksString = binding.etIncorrectMarks.text.toString().substring(1)
            incorrectMarksString.toDoubleOrNull()?.let { listener?.onIncorrectMarksChanged(it) }
        }
        setupSubmitListener()

    }

    /**
     * The save click validates and recolours: it shows messages and red outlines for missing
     * input, and when every check passes paints itself blue, asks the host to update its submit
     * state and logs the save event.
     */
    private fun setupSubmitListener() {
        binding.tvSavePaper.setOnClickListener {
            if (documentList != null) {
                // The attachment message appears only when both lists exist and are empty, and it
                // does not stop the checks below.
                if (documentList!!.isEmpty() && photoList != null && photoList!!.isEmpty()) {
                    showMessage(getString(R.string.please_select_one_attachment))
                }
            }


            // An empty question count gets a message, an error label and a red outline; a filled
            // one resets them.
            if (binding.etNoOfQuestions.text.toString().isEmpty()) {
                showMessage(getString(R.string.please_fill_no_of_questions))
                binding.noOfQuestionsError.visibility = View.VISIBLE
                binding.llNoOfQuestions.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_red_outline)
            } else {
                binding.noOfQuestionsError.visibility = View.GONE
                binding.llNoOfQuestions.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)
            }


            // Flags correct marks when the field is empty while a count is present, or when the
            // parsed value is exactly 0.0, as for "+0"; a null correctMarks is not 0.0 and passes.
            if (binding.etCorrectMarks.text.toString().isEmpty() && binding.etNoOfQuestions.text.toString().isNotEmpty() ||
                    correctMarks == 0.0) {
                binding.correctMarksError.visibility = View.VISIBLE
                binding.llCorrectMarks.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_red_outline)
            } else {
                binding.correctMarksError.visibility = View.GONE
                binding.llCorrectMarks.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)
            }

            // The button turns blue only when count, correct marks and total are filled, at least
            // one photo or PDF is attached and correctMarks is not 0.0.
            if (documentList != null && photoList != null) {
                if (binding.etNoOfQuestions.text.toString().isNotEmpty() &&
                        binding.etCorrectMarks.text.toString().isNotEmpty() &&
                        binding.etTotalMarks.text.toString().isNotEmpty() &&
                        (documentList!!.size > 0 || photoList!!.size > 0) && correctMarks  != 0.0) {

                    binding.tvSavePaper.background = context?.resources?.getDrawable(R.drawable.rounded_blue_corner_bg)
                    listener?.updateSubmitState()
                    if (isEdit) {
                        trackEvent("Edit DPP save paper")
                    } else {
                        trackEvent("DPP save paper")
                    }

                } else {
                    binding.tvSavePaper.background = context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
                }
            }

        }
    }

    /**
     * Opens the picker preselected with the current PDFs, so the returned selection replaces the
     * list in addPickedFiles. The cap is 10 - attachmentCount: create mode resets the count first,
     * giving 10, while edit mode with 3 existing attachments gives 7.
     */
    private fun pickPdfFiles() {
        if (documentList != null) {
            if (documentList!!.size >= 10) {
                showMaxFilesError()
            } else {
                binding.addFileDisabled.visibility = View.GONE
                binding.addFile.visibility = View.VISIBLE
                if (!isEdit) attachmentCount = 0
                val docSelectedList = ArrayList<Uri>()
                docSelectedList.addAll(FileUtils.getUris(documentList))
                FilePickerBuilder.instance.setMaxCount(10 - attachmentCount).setSelectedFiles(docSelectedList).setActivityTheme(R.style.FilePickerTheme)
                        .addFileSupport("PDF", arrayOf("pdf"))
                        .enableDocSupport(false)
                        .sortDocumentsBy(SortingTypes.NAME)
                        .pickFile(requireActivity())
            }
        }
    }

    /**
     * Swaps the add button for its disabled twin and tells the user about the limit.
     */
    private fun showMaxFilesError() {
        binding.addFileDisabled.visibility = View.VISIBLE
        binding.addFile.visibility = View.GONE
        showMessage(getString(R.string.max_10_files_can_be_added))
    }

    /**
     * Same flow as pickPdfFiles for images, with the picker's camera entry enabled.
     */
    private fun pickImageFiles() {
        if (photoList != null) {
            if (photoList!!.size >= 10) {
                showMaxFilesError()
            } else {
                binding.addFileDisabled.visibility = View.GONE
                binding.addFile.visibility = View.VISIBLE
                if (!isEdit) attachmentCount = 0
                val photoSelectedList = ArrayList<Uri>()
                photoSelectedList.addAll(FileUtils.getUris(photoList))
                FilePickerBuilder.instance.setMaxCount(10 - attachmentCount).setSelectedFiles(photoSelectedList).setActivityTheme(R.style.FilePickerTheme)
                        .enableCameraSupport(true)
                        .sortDocumentsBy(SortingTypes.NAME)
                        .pickPhoto(requireActivity())
            }
        }
    }

    /**
     * Merges a picker result into the given list, treating the result as the complete new
     * selection. Picked URIs pass an extension filter for the current mode into a set. Existing
     * entries picked again stay and leave the set, entries not picked again are removed, and URIs
     * left in the set are appended. Example: list A, B and result B, C keeps B, drops A and
     * appends C.
     */
    private fun addPickedFiles(pickedFileUris: ArrayList<Uri>?, pickedFileList: ArrayList<Attachment>?) {

        val filteredUris = HashSet<Uri>()
        pickedFileUris?.let {
            for (uri in it) {
                val filePath = FileUtils.getFilePath(requireContext(), uri.toString())
                // Takes the extension from the last "." in the path. A path with no "." gives an
                // empty extension.
                val dotIndex = filePath.lastIndexOf(".")
                val fileFormat = if (dotIndex >= 0) filePath.substring(dotIndex) else ""
                // In photo mode only image extensions pass, otherwise only PDF; other files from
                // the picker are dropped without a message.
                if (isPhotoMode) {
                    if (FileUtils.isImageFile(fileFormat))
                        filteredUris.add(uri)
                } else {
                    if (FileUtils.isPdfFile(fileFormat))
                        filteredUris.add(uri)
                }
            }
        }

        val alreadyPickedFiles = ArrayList<Attachment>()
        pickedFileList?.let {
            for (pickedFile in it) {
                val localpath = pickedFile.localPath
                // Entries with an empty localPath are neither matched nor removed here.
                if (localpath.length > 0)
                    if (filteredUris.contains(pickedFile.pathUri)) {
                        filteredUris.remove(pickedFile.pathUri)
                    } else {
                        alreadyPickedFiles.add(pickedFile)
                    }
            }
        }

        // Deselected entries are removed before the limit check below.
        pickedFileList?.removeAll(alreadyPickedFiles)

        pickedFileList?.let {
            // With 8 entries kept and 3 new URIs, 11 > 10 stops here and none of the new files is
            // added.
            if (it.size + filteredUris.size > 10) {
                showMaxFilesError()
                return
            }

            binding.addFileDisabled.visibility = View.GONE
            binding.addFile.visibility = View.VISIBLE
        }

        for (uri in filteredUris) {
            pickedFileList?.add(FileUtils.toAttachment(uri.toString(), requireContext()))
        }


        // The adapter is given the list that was just merged and the empty-state view is hidden.
        pickedFileList?.let {
            binding.emptyAttachmentsView.visibility = View.GONE
            attachmentAdapter?.setAttachments(it)
        }


    }

    /**
     * Configures the RecyclerView, creates both attachment lists empty, and builds the adapter
     * with the batch code, or an empty code when the batch or its code is missing. The adapter's
     * add tile goes to checkStoragePermission and removals are handled below.
     */
    private fun setupAttachmentList() {
        (view?.findViewById<RecyclerView>(ViewIds.rvAttachmentList) as RecyclerView).setHasFixedSize(true)
        (view?.findViewById<RecyclerView>(ViewIds.rvAttachmentList) as RecyclerView).layoutManager = LinearLayoutManager(baseActivity)
        photoList = ArrayList<Attachment>()
        documentList = ArrayList<Attachment>()
        attachmentAdapter = if (batch == null || batch!!.batchCode == null)
            AttachmentAdapter(baseActivity, ArrayList(), "")
        else
            AttachmentAdapter(baseActivity, ArrayList(), batch!!.batchCode)

        (view?.findViewById<RecyclerView>(ViewIds.rvAttachmentList) as RecyclerView).adapter = attachmentAdapter
        attachmentAdapter?.setListener(object : AttachmentAdapter.AttachmentAdapterListener {
            override fun onAddAttachmentClick() {
                checkStoragePermission()
            }

            override fun onAttachmentRemoved(attachment: Attachment) {
                // Removal is tried on both lists; each non-empty list removes the item, lowers
                // attachmentCount, refreshes the count label, notifies the host, updates the save
                // button and re-enables adding.
                photoList?.let {
                    if (it.size > 0) {
                        it.remove(attachment)
                        attachmentCount -= 1
                        attachmentAdapter?.notifyDataSetChanged()
                        binding.tvQuestionPaperCount.text = resources.getQuantityString(R.plurals.x_question_paper, it.size, it.size)
                        listener?.onAttachmentsChanged(it)
                        updateSubmitState()

                        binding.addFileDisabled.visibility = View.GONE
                        binding.addFile.visibility = View.VISIBLE
                    }
                    // Emptying the list of the current mode brings back the hint message and greys
                    // the save button.
                    if (it.size == 0 && isPhotoMode) {
                        binding.tvQuestionPaperCount.text = resources.getQuantityString(R.plurals.x_question_paper, it.size, it.size)
                        (view?.findViewById<AppCompatTextView>(ViewIds.tvUserHintMessage) as AppCompatTextView).visibility = View.VISIBLE
                        binding.tvSavePaper.background = context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
                        binding.addFileDisabled.visibility = View.GONE
                        binding.addFile.visibility = View.VISIBLE
                    }
                }

                documentList?.let {
                    if (it.size > 0) {
                        it.remove(attachment)
                        attachmentAdapter?.notifyDataSetChanged()
                        attachmentCount -= 1
                        binding.tvQuestionPaperCount.text = resources.getQuantityString(R.plurals.x_question_paper, it.size, it.size)
                        listener?.onAttachmentsChanged(it)
                        updateSubmitState()

                        binding.addFileDisabled.visibility = View.GONE
                        binding.addFile.visibility = View.VISIBLE
                    }
                    // Mirrors the photo case: only an empty document list outside photo mode
                    // brings back the hint.
                    if (it.size == 0 && !isPhotoMode) {
                        binding.tvQuestionPaperCount.text = resources.getQuantityString(R.plurals.x_question_paper, it.size, it.size)
                        (view?.findViewById<AppCompatTextView>(ViewIds.tvUserHintMessage) as AppCompatTextView).visibility = View.VISIBLE
                        binding.tvSavePaper.background = context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
                        binding.addFileDisabled.visibility = View.GONE
                        binding.addFile.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Tells the adapter whether storage access is granted; if not, it is requested and
     * onPermissionResult later marks the adapter as granted.
     */
    private fun checkStoragePermission() {
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            attachmentAdapter?.setPermissionGranted(true)
        } else {
            attachmentAdapter?.setPermissionGranted(false)
            requestPermissionsWithRationale(
                    REQUEST_CODE_ASK_PERMISSION_STORAGE_IMAGE,
                    *viewModel.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    /**
     * Recomputes only the save button's colour: blue when question count, correct marks and total
     * are filled and either list holds an attachment, grey otherwise; nothing happens while either
     * list is null.
     */
    internal fun updateSubmitState() {
        photoList?.let { list ->
            documentList?.let { docList ->
                if (binding.etNoOfQuestions.text.toString().isNotEmpty() &&
                        binding.etCorrectMarks.text.toString().isNotEmpty() &&
                        binding.etTotalMarks.text.toString().isNotEmpty() &&
                        (list.size > 0 || docList.size > 0)) {
                    binding.tvSavePaper.background = context?.resources?.getDrawable(R.drawable.rounded_blue_corner_bg)
                } else {
                    binding.tvSavePaper.background = context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
                }
            }
        }
    }


    /**
     * Sets the count before the marks so the correct-marks watcher already sees it. Each marks
     * field is empty beforehand and gets its sign, so 4.0 shows as "+4.0". The total is then set
     * directly: 4.0 marks and 25 questions give 100.0.
     */
    private fun populateEditState() {

        binding.etNoOfQuestions.setText(totalQuestions.toString())
        binding.etCorrectMarks.setText(defaultCorrectMarks.toString())
        binding.etIncorrectMarks.setText(defaultIncorrectMarks.toString())

        val totalMarks = defaultCorrectMarks * totalQuestions
        binding.etTotalMarks.setText(totalMarks.toString())
        // The label text is null when no attachments were passed in.
        binding.tvQuestionPaperCount.text =  existingAttachments?.let {
            resources.getQuantityString(R.plurals.x_question_paper, it.size, it.size)
        }

        binding.emptyAttachmentsView.visibility = View.GONE

        // Each existing attachment goes by the format of its url into photoList or documentList,
        // and any image switches on photo mode. The adapter is reset after each add, so it ends up
        // showing the list of the last recognised attachment.
        existingAttachments?.let {
            for (attachment in it) {
                val fileFormat = FileUtils.getFileFormat(attachment.url)
                if (FileUtils.isImageFile(fileFormat)) {
                    isPhotoMode = true
                    photoList!!.add(attachment)
                    attachmentAdapter?.setAttachments(photoList!!)
                } else if (FileUtils.isPdfFile(fileFormat)) {
                    documentList!!.add(attachment)
                    attachmentAdapter?.setAttachments(documentList!!)
                }
            }
            // Counts every passed attachment, including any of neither format, against the limit.
            attachmentCount = it.size
        }

        updateSubmitState()
    }

    /**
     * Called by the upload sheet when PDF is chosen.
     */
    override fun onPdfSelected() {
        trackEvent("DPP pdf select")
        checkPdfPermission()
    }

    /**
     * With storage permission, PDFs are refused while any photo is attached; without it,
     * permission is requested and onPermissionResult resumes with pickPdfFiles.
     */
    private fun checkPdfPermission() {
        hideKeyboard()
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            photoList?.let {
                if (it.size > 0) {
                    showError(getString(R.string.only_similar_filetype_allowed))
                } else {
                    pickPdfFiles()
                }
            }
        } else {
            requestPermissionsWithRationale(
                    REQUEST_CODE_ASK_PERMISSION_STORAGE_PDF,
                    *viewModel.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    override fun onImageSelected() {
        trackEvent("DPP image select")
        checkImagePermission()
    }

    /**
     * Mirror of checkPdfPermission: images are refused while any PDF is attached, and a grant
     * resumes with pickImageFiles.
     */
    private fun checkImagePermission() {
        hideKeyboard()
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            documentList?.let {
                if (it.size > 0) {
                    showError(getString(R.string.only_similar_filetype_allowed))
                } else {
                    pickImageFiles()
                }
            }

        } else {
            requestPermissionsWithRationale(
                    REQUEST_CODE_ASK_PERMISSION_STORAGE_TEST,
                    *viewModel.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    /**
     * The file-type check comes before the permission check here, so a mixed selection is refused
     * without asking for permissions.
     */
    override fun onCameraSelected() {
        trackEvent("DPP camera upload")
        documentList?.let {
            if (it.size > 0) {
                showError(getString(R.string.only_similar_filetype_allowed))
            } else {
                checkCameraPermission()
            }
        }
    }

    /**
     * The camera needs both storage and camera permission; both are requested together under one
     * code.
     */
    private fun checkCameraPermission() {
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.CAMERA))
            launchCamera()
        else
            requestPermissionsWithRationale(
                    REQUEST_CODE_ASK_PERMISSION_CAMERA_TEST,
                    *viewModel.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    *viewModel.getPermissions(Manifest.permission.CAMERA)
            )
    }


    /**
     * Request codes route permission results in onPermissionResult and activity results in
     * onActivityResult.
     */
    companion object PracticeTestFactory {
        private const val REQUEST_CODE_ASK_PERMISSION_STORAGE_TEST = 2134
        private const val REQUEST_CODE_ASK_PERMISSION_STORAGE_PDF = 3124
        private const val REQUEST_CODE_ASK_PERMISSION_CAMERA_TEST = 1234
        private const val REQUEST_CODE_ASK_PERMISSION_STORAGE_IMAGE = 4123
        private const val REQUEST_CODE_CAMERA_CAPTURE = 1234
        // result codes of the file picker's photo and document screens
        private const val REQUEST_CODE_PICK_PHOTO = 233
        private const val REQUEST_CODE_PICK_DOC = 234
        /**
         * Argument keys written by newInstance and read back in onCreate.
         */
        private const val PARAM_PRACTICE_TEST_COORECT_MARKS = "PARAM_PRACTICE_TEST_COORECT_MARKS"
        private const val PARAM_PRACTICE_TEST_INCOORECT_MARKS = "PARAM_PRACTICE_TEST_INCOORECT_MARKS"
        private const val PARAM_PRACTICE_TEST_TOTAL_QUES = "PARAM_PRACTICE_TEST_TOTAL_QUES"

        /**
         * Create-mode factory: only the batch is passed, so onCreate reads isEdit false, no
         * attachments, 0.0 for both default marks and 0 questions.
         */
        fun newInstance(batchDetails: BatchBaseModel?): PracticeTestFragment {
            val args = Bundle().apply {
                putParcelable("param_batch_details", batchDetails)
            }
            return PracticeTestFragment().apply {
                arguments = args
            }
        }

        /**
         * Edit-mode factory. A null paramIsEdit or paramIsPracticeTestEditable leaves its key out,
         * and an empty attachment list is not stored, so onCreate sees null existingAttachments;
         * param_test and PARAM_IS_PRACTICE_TEST_EDITABLE are not read by onCreate here.
         */
        @JvmStatic
        fun newInstance(
            batchDetails: BatchBaseModel?,
            test: TestBaseModel,
            paramIsEdit: Boolean?,
            paramIsPracticeTestEditable: Int?,
            attachments: ArrayList<Attachment>,
            correctMarks: Double,
            incorrectMarks: Double,
            totalQuestions: Int
        ): PracticeTestFragment {
            val args = Bundle().apply {
                putParcelable("param_batch_details", batchDetails)
                putParcelable("param_test", test)
                paramIsPracticeTestEditable?.let { putInt("PARAM_IS_PRACTICE_TEST_EDITABLE", it) }
                paramIsEdit?.let { putBoolean("PARAM_IS_EDIT", it) }
                putDouble(PARAM_PRACTICE_TEST_COORECT_MARKS, correctMarks)
                putDouble(PARAM_PRACTICE_TEST_INCOORECT_MARKS, incorrectMarks)
                putInt(PARAM_PRACTICE_TEST_TOTAL_QUES, totalQuestions)
                if (attachments.isNotEmpty()) {
                    putParcelableArrayList(UpdateTestActivity.PARAM_ATTACHMENTS, attachments)
                }
            }
            return PracticeTestFragment().apply {
                arguments = args
            }
        }

    }


    /**
     * The cast requires the inflated root to be a ViewGroup.
     */
    private fun setupComponentAndViews(view: View?) {
        createComponent().inject(this)
        parentView = view as ViewGroup
    }

    /**
     * Resumes the action that asked for the permission; after the base class has run, a denial
     * does nothing further here.
     */
    override fun onPermissionResult(requestCode: Int, isPermissionGranted: Boolean) {
        super.onPermissionResult(requestCode, isPermissionGranted)
        if (!isPermissionGranted)
            return
        when (requestCode) {
            REQUEST_CODE_ASK_PERMISSION_STORAGE_TEST -> pickImageFiles()
            REQUEST_CODE_ASK_PERMISSION_STORAGE_PDF -> pickPdfFiles()
            REQUEST_CODE_ASK_PERMISSION_CAMERA_TEST -> launchCamera()
            REQUEST_CODE_ASK_PERMISSION_STORAGE_IMAGE -> attachmentAdapter?.setPermissionGranted(true)
        }
    }

    /**
     * Picks a capture target by API level. Up to Q (API 29) it is a file named "practiceTest ",
     * the timestamp and ".png" in the external storage root, shared through the FileProvider
     * authority. Above Q it is a new MediaStore image row named by the timestamp. The URI goes out
     * as EXTRA_OUTPUT with read and write grants and is kept for onActivityResult.
     */
    private fun launchCamera() {
        val timeStamp = DateUtils2.formatDate(Calendar.getInstance().time, "yyyy-MM-dd-hh-mm-ss")
        val cameraFileName = "practiceTest $timeStamp.png"
        cameraFile =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                File(Environment.getExternalStorageDirectory(), cameraFileName)
            } else {
                null
            }

        cameraUri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            requireContext().contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
        } else {
            cameraFile?.let {
                FileProvider.getUriForFile(
                    requireContext(),
                    resources.getString(R.string.classplus_provider_authority),
                    it
                )
            }
        }

        val camera_intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        camera_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        camera_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        startActivityForResult(camera_intent, REQUEST_CODE_CAMERA_CAPTURE)
    }

    /**
     * Merges a camera, photo-picker or document-picker result, then refreshes the count label, the
     * add-file state and the save button, unless the camera branch returned early at the limit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult", "resultCode : $resultCode")

        when (requestCode) {
            REQUEST_CODE_CAMERA_CAPTURE -> {
                if (resultCode == Activity.RESULT_OK) {

                    // Recovers the capture target with the same API split as launchCamera: the
                    // MediaStore URI above Q, otherwise a file URI of cameraFile.
                    val uri: Uri? = when {
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.Q -> {
                            cameraUri
                        }
                        cameraFile != null -> {
                            Uri.fromFile(cameraFile)
                        }
                        else -> {
                            null
                        }
                    }

                    photoList?.let {
                        // A capture adds one photo, so 10 existing photos stop here with the limit
                        // error and skip the refresh below.
                        if (it.size + 1 > 10) {
                            showMaxFilesError()
                            return
                        }
                        binding.addFileDisabled.visibility = View.GONE
                        binding.addFile.visibility = View.VISIBLE

                    }


                    photoList?.add(FileUtils.toAttachment(uri.toString(), requireContext()))

                    photoList?.let {
                        binding.emptyAttachmentsView.visibility = View.GONE
                        attachmentAdapter?.setAttachments(it)
                    }

                }
            }

            REQUEST_CODE_PICK_PHOTO -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.run {
                        // The extra is first checked as a non-empty string list, then read again
                        // as Uris for the merge.
                        val pickedPhotos = getStringArrayListExtra("SELECTED_PHOTOS")
                        if (pickedPhotos != null && pickedPhotos.isNotEmpty()) {
                            val photoList = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                            // Set before the merge because addPickedFiles filters extensions by
                            // this flag.
                            isPhotoMode = true
                            addPickedFiles(photoList, this@PracticeTestFragment.photoList)
                        }
                    }
                }
            }
            REQUEST_CODE_PICK_DOC -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.run {
                        val pickedDocs = getStringArrayListExtra("SELECTED_DOCS")
                        if (pickedDocs != null && pickedDocs.isNotEmpty()) {
                            val docList = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                            // Switching to document mode makes addPickedFiles accept only PDF
                            // extensions.
                            isPhotoMode = false
                            addPickedFiles(docList, this@PracticeTestFragment.documentList)
                        }
                    }
                }
            }
        }
        // Documents take precedence for the count label and the host callback; the add button is
        // disabled once either list reaches 10.
        photoList?.let { photoList ->
            documentList?.let { documentList ->
                if (documentList.size > 0) {
                    binding.tvQuestionPaperCount.text = resources.getQuantityString(R.plurals.x_question_paper, documentList.size, documentList.size)
                    listener?.onAttachmentsChanged(documentList)
                } else if (photoList.size > 0){
                    binding.tvQuestionPaperCount.text = resources.getQuantityString(R.plurals.x_question_paper, photoList.size, photoList.size)
                    listener?.onAttachmentsChanged(photoList)
                }
                if (documentList.size >=10) {
                    binding.addFileDisabled.visibility = View.VISIBLE
                    binding.addFile.visibility = View.GONE
                } else if (photoList.size >= 10) {
                    binding.addFileDisabled.visibility = View.VISIBLE
                    binding.addFile.visibility = View.GONE
                } else {
                    binding.addFileDisabled.visibility = View.GONE
                    binding.addFile.visibility = View.VISIBLE
                }

            }
        }
        updateSubmitState()
    }

    /**
     * Replaces the adapter row whose localPath matches, judging the format by the text after the
     * last "." of localPath. Only image formats are handled: photoList is searched when it has
     * items, otherwise documentList, and the matching index is passed to the adapter as the row
     * position. No match changes nothing.
     */
    fun updateAttachment(attachment: Attachment) {

        val dotIndex = attachment.localPath.lastIndexOf(".")
        val fileFormat = if (dotIndex >= 0) attachment.localPath.substring(dotIndex) else ""

        if (FileUtils.isImageFile(fileFormat) && photoList != null && documentList != null) {
            if (photoList!!.size > 0) {
                for (i in 0 until photoList!!.size) {
                    if (photoList!![i].localPath == attachment.localPath) {
                        attachmentAdapter?.updateAttachmentAt(i, attachment)
                        return
                    }
                }
            } else if (documentList!!.size > 0) {
                for (i in 0 until documentList!!.size) {
                    if (documentList!![i].localPath == attachment.localPath) {
                        attachmentAdapter?.updateAttachmentAt(i, attachment)
                        return
                    }
                }
            }
        }
    }

    /**
     * Registers this fragment as the sheet's listener before showing it, so the choice comes back
     * to the option callbacks above.
     */
    private fun showUploadOptions() {
        UploadOptionsBottomSheet.newInstance().apply {
            setListener(this@PracticeTestFragment)
            show(childFragmentManager, "UploadQuePaperBottomSheet")
        }
    }

    /**
     * Sends an analytics event with ACTION and, when a batch is known, batchId; any exception,
     * such as requireContext failing once detached, is logged instead of thrown.
     */
    private fun trackEvent(name: String) {
        try {
            val data = HashMap<String, Any>()
            data["ACTION"] = name
            batch?.apply {
                data["batchId"] = batchId
            }
            EventLogger.logEvent(data, requireContext())
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }
}
