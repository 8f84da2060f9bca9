/*
 * Shows a bottom sheet that offers camera and gallery as ways to add answer files, with a line
 * stating how many files may be added. A caller builds it through newInstance, which stores the
 * file count in the arguments, and registers a Listener with setListener. onViewCreated reads the
 * count back before it sets up the texts and click handlers. Each option dismisses the sheet and
 * then calls the matching Listener method, if one is set.
 */
package app.ui.upload.answers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import co.iron.psvql.R

import app.ui.binding.UploadPaperBottomSheetBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class UploadAnswersDialog : BottomSheetDialogFragment() {

    companion object Factory {
        fun newInstance(filesCount: Int): UploadAnswersDialog {
            val fragment = UploadAnswersDialog()
            val bundle = Bundle()
            bundle.putInt("FILES_COUNT", filesCount)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface Listener {
        fun onGalleryClicked()
        fun onDocumentClicked()
        fun onCameraClicked()
    }

    /**
     * binding exists only from onCreateView on. currentBinding throws if it is read before then,
     * so setupViews and setClickListeners must run after the view is created.
     */
    private var binding: UploadPaperBottomSheetBinding? = null
    private var listener: Listener? = null
    private val currentBinding: UploadPaperBottomSheetBinding
        get() = binding!!
    /**
     * Stays null when the fragment has no arguments, and it is then passed as null into the count
     * text's format string.
     */
    private var filesCount: Int? = null

    private fun setupViews() {
        currentBinding.tvAddImageInfo.setBackgroundColor(
            ContextCompat.getColor(
                currentBinding.tvAddImageInfo.context,
                R.color.color_E3F5E5
            )
        )
        currentBinding.tvFilesCountInfo.setBackgroundColor(
            ContextCompat.getColor(
                currentBinding.tvAddImageInfo.context,
                R.color.color_F7FFF8
            )
        )
        currentBinding.tvFilesCountInfo.text = getString(R.string.you_can_add_upto_x_files, filesCount)
        currentBinding.tvAddImageInfo.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_question_paper_green_book, 0, 0, 0
        )
        currentBinding.tvAddImageInfo.text = getString(R.string.add_your_answers_for_the_question_paper)
        // The document option is hidden here, so its click handler below cannot be triggered from
        // this sheet while it stays hidden.
        currentBinding.uploadPdfs.visibility = View.GONE
        currentBinding.shareText.text = getString(R.string.upload_answers)
    }

    private fun setClickListeners() {
        currentBinding.closeButton.setOnClickListener {
            dismiss()
        }
        currentBinding.takePictures.setOnClickListener {
            // The sheet closes before the listener starts its flow; with no listener set, the tap
            // only closes the sheet.
            dismiss()
            listener?.onCameraClicked()
        }
        currentBinding.uploadPdfs.setOnClickListener {
            dismiss()
            listener?.onDocumentClicked()
        }
        currentBinding.addImages.setOnClickListener {
            dismiss()
            listener?.onGalleryClicked()
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UploadPaperBottomSheetBinding.inflate(inflater, container, false)
        return currentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent from the bundle.
            filesCount = it.getInt("FILES_COUNT")
        }
        // filesCount must be assigned before setupViews, which formats it into tvFilesCountInfo.
        setupViews()
        setClickListeners()
    }
}
