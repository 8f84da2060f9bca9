package app.store.util.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment

/**
 * Asks for one line of text (a code, a name): a title, a hint, the text it starts with, and cancel
 * and submit buttons. Submit hands the trimmed text to the listener when it isn't empty.
 */
class EnterBatchCodeDialog : DialogFragment() {

    private var onSubmit: ((String) -> Unit)? = null

    fun setOnSubmitListener(listener: (String) -> Unit) {
        onSubmit = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val input = EditText(requireContext()).apply {
            hint = args.getString(ARG_HINT)
            setText(args.getString(ARG_TEXT))
            if (args.getBoolean(ARG_CAPS)) isAllCaps = true
        }
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(input)
            .setNegativeButton(args.getString(ARG_CANCEL)) { _, _ -> dismiss() }
            .setPositiveButton(args.getString(ARG_SUBMIT), null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val text = input.text.toString().trim()
                if (text.isNotEmpty()) onSubmit?.invoke(text)
            }
        }
        return dialog
    }

    companion object {
        const val TAG = "EnterBatchCodeDialog"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_CANCEL = "ARG_CANCEL"
        private const val ARG_SUBMIT = "ARG_SUBMIT"
        private const val ARG_HINT = "ARG_HINT"
        private const val ARG_CAPS = "ARG_CAPS"
        private const val ARG_TEXT = "ARG_TEXT"

        fun newInstance(title: String, cancelText: String, submitText: String, hint: String, allCaps: Boolean, text: String?) =
            EnterBatchCodeDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_CANCEL, cancelText)
                    putString(ARG_SUBMIT, submitText)
                    putString(ARG_HINT, hint)
                    putBoolean(ARG_CAPS, allCaps)
                    putString(ARG_TEXT, text)
                }
            }
    }
}
