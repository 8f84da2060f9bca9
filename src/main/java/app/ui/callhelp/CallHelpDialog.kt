/*
 * Shows a bottom sheet built from the CallHelpModel that newInstance puts in the arguments. Each
 * contact row is shown only when its number is non-empty. Tapping a row tells the listener, starts
 * the dialler or opens a wa.me link with that number, and then closes the sheet. The listener is
 * not kept in the arguments, so a recreated sheet has none until setListener is called again.
 */
package app.ui.callhelp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.CallHelpBottomSheetBinding
import co.classplus.app.data.model.tabs.CallHelpModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The help sheet of a home card: call the help number, or message it on WhatsApp.
 */
class CallHelpDialog : BottomSheetDialogFragment() {

    /** Told when the user called or messaged for help. */
    interface CallHelpListener {
        /**
         * Has an empty default, so an implementer may ignore the event.
         */
        fun onCallHelpClicked() {}
    }

    private var listener: CallHelpListener? = null

    fun setListener(listener: CallHelpListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CallHelpBottomSheetBinding.inflate(inflater, container, false)
        val model = arguments?.getParcelable<CallHelpModel>(PARAM_CALL_HELP)
        binding.titleText.text = model?.heading
        binding.subtitle.text = model?.subHeading
        binding.closeButton.setOnClickListener { dismiss() }
        // With mobile null or empty the row is gone, so the dial intent below is never built from
        // a missing number.
        binding.llCallHelp.visibility = if (model?.mobile.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.llCallHelp.setOnClickListener {
            listener?.onCallHelpClicked()
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model?.mobile)))
            dismiss()
        }
        binding.llShareWhatsapp.visibility = if (model?.whatsappNumber.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.llShareWhatsapp.setOnClickListener {
            listener?.onCallHelpClicked()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + model?.whatsappNumber)))
            dismiss()
        }
        return binding.root
    }

    companion object {
        private const val PARAM_CALL_HELP = "PARAM_CALL_HELP"

        fun newInstance(callHelpModel: CallHelpModel): CallHelpDialog {
            val dialog = CallHelpDialog()
            dialog.arguments = Bundle().apply { putParcelable(PARAM_CALL_HELP, callHelpModel) }
            return dialog
        }
    }
}
