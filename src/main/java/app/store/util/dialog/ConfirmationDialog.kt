/*
 * newInstance stores the four texts in the arguments, and onCreateDialog reads them back into an
 * AlertDialog. The confirm callback is set separately and kept only in this instance, so a dialog
 * the fragment manager recreates has no callback until one is set again.
 */
package app.store.util.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Asks to confirm one action: a title, a message, a cancel and a confirm button. The confirm
 * listener runs on confirm; cancel only closes.
 */
class ConfirmationDialog : DialogFragment() {

    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    /**
     * requireArguments throws if the dialog was made without newInstance; AlertDialog buttons
     * close the dialog themselves, so confirming closes it as well.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setNegativeButton(args.getString(ARG_CANCEL)) { _, _ -> dismiss() }
            .setPositiveButton(args.getString(ARG_CONFIRM)) { _, _ -> onConfirm?.invoke() }
            .create()
    }

    companion object {
        const val TAG = "ConfirmationDialog"
        private const val ARG_CANCEL = "ARG_CANCEL"
        private const val ARG_CONFIRM = "ARG_CONFIRM"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        fun newInstance(cancelText: String, confirmText: String, title: String, message: String) =
            ConfirmationDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_CANCEL, cancelText)
                    putString(ARG_CONFIRM, confirmText)
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                }
            }
    }
}
