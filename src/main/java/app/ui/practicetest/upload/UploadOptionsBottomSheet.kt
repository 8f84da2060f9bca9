/*
 * Each show call creates a new inner sheet and passes it the listener held here. Every option
 * button first dismisses the sheet and then tells the listener; the close button only dismisses.
 */
package app.ui.practicetest.upload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.ui.binding.UploadPaperBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The ways to add the question paper: the camera, PDFs or images; the choice goes to the listener.
 * Not a fragment itself (the form calls show(childFragmentManager, ...) inside apply, which must
 * reach the form's manager): show() puts its sheet on the manager it is given.
 */
class UploadOptionsBottomSheet private constructor() {

    interface UploadOptionListener {
        fun onPdfSelected()
        fun onImageSelected()
        fun onCameraSelected()
    }

    private var listener: UploadOptionListener? = null

    fun setListener(listener: UploadOptionListener) {
        this.listener = listener
    }

    fun show(manager: FragmentManager, tag: String) {
        // The listener is read when show runs, so setListener must come first; a later call does
        // not reach a sheet that is already shown.
        Sheet().also { it.listener = listener }.show(manager, tag)
    }

    class Sheet : BottomSheetDialogFragment() {
        /**
         * This is a plain field, so a sheet the system recreates has no listener, and its buttons
         * only dismiss it.
         */
        var listener: UploadOptionListener? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val binding = UploadPaperBottomSheetBinding.inflate(inflater, container, false)
            binding.closeButton.setOnClickListener { dismiss() }
            binding.takePictures.setOnClickListener { dismiss(); listener?.onCameraSelected() }
            binding.uploadPdfs.setOnClickListener { dismiss(); listener?.onPdfSelected() }
            binding.addImages.setOnClickListener { dismiss(); listener?.onImageSelected() }
            return binding.root
        }
    }

    companion object {
        fun newInstance() = UploadOptionsBottomSheet()
    }
}
