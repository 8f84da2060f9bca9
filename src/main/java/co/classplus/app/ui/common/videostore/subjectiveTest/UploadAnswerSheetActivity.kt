/*
 * Opens the sheet where answers are uploaded and reads how many files it may take. Tapping the
 * add-files row shows UploadAnswersDialog, with this activity as its listener. The dialog calls
 * back with the chosen way: the camera is started with an image-capture intent, and the photo or
 * file picker is opened with the file count as its limit. Each launch uses its own request code.
 */
package co.classplus.app.ui.common.videostore.subjectiveTest

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.UploadAnswerSheetBinding
import app.ui.upload.answers.UploadAnswersDialog
import droidninja.filepicker.FilePickerBuilder

/**
 * Upload answer sheet, opened by the link UTIL_UPLOAD_ATTACHMENTS with the test ("TEST_DETAILS")
 * and how many files it takes ("FILES_COUNT"): its add-files row offers the ways to add answers
 * (UploadAnswersDialog) and starts the one chosen, the camera or the picker.
 */
class UploadAnswerSheetActivity : AppCompatActivity(), UploadAnswersDialog.Listener {

    /**
     * Read once in onCreate; both pickers use it as their maximum count.
     */
    private var filesCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = UploadAnswerSheetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // FILES_COUNT arrives as text. A missing or non-numeric value gives 0, so "3" gives 3 and
        // "three" gives 0.
        filesCount = intent.getStringExtra("FILES_COUNT")?.toIntOrNull() ?: 0
        binding.addFiles.setOnClickListener {
            // The dialog is rebuilt on every tap, with the current count, and is given this
            // activity so that its choice reaches the three callbacks below.
            UploadAnswersDialog.newInstance(filesCount).apply {
                setListener(this@UploadAnswerSheetActivity)
            }.show(supportFragmentManager, "UploadAnswersDialog")
        }
    }

    /** "Take pictures". */
    override fun onCameraClicked() {
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    /** "Add images". */
    override fun onGalleryClicked() {
        FilePickerBuilder.getInstance().setMaxCount(filesCount).pickPhoto(this, REQUEST_PHOTOS)
    }

    /** "Upload PDFs" (the sheet hides it here). */
    override fun onDocumentClicked() {
        FilePickerBuilder.getInstance().setMaxCount(filesCount).pickFile(this, REQUEST_DOCS)
    }

    companion object {
        /**
         * The three codes differ, so a result can be traced to the camera, the photo picker or the
         * file picker.
         */
        const val REQUEST_CAMERA = 1001
        const val REQUEST_PHOTOS = 1002
        const val REQUEST_DOCS = 1003
    }
}
