/*
 * A plain Dialog built from its constructor values: onCreate inflates the layout, fills in the
 * icon and texts, and wires both buttons to close the dialog and then report the click with the
 * dialog's type. A listener may implement either the confirm/cancel pair or the positive/negative
 * pair, because the defaults forward one to the other.
 */
package app.store.util.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import co.iron.psvql.R

/**
 * A confirmation dialog: icon, title, message, a confirm button and, when asked, a cancel button.
 * The type is handed back to the listener so one listener can serve several dialogs.
 */
class ConfirmationDialog2(
    context: Context,
    private val type: Int,
    private val iconRes: Int,
    private val title: String,
    private val message: String,
    private val confirmText: String,
    private val listener: ConfirmDialogListener,
    private val showCancel: Boolean = true,
    private val cancelText: String = context.getString(R.string.cancel),
    cancelable: Boolean = true
) : Dialog(context) {

    /** Some screens name the buttons onPositiveClick / onNegativeClick; the buttons reach those too. */
    interface ConfirmDialogListener {
        /**
         * Confirm forwards to positive and cancel to negative by default, so a listener that
         * implements neither pair leaves both buttons only closing the dialog.
         */
        fun onConfirm(type: Int) = onPositiveClick(type)
        fun onCancel(type: Int) = onNegativeClick(type)
        fun onPositiveClick(type: Int) {}
        fun onNegativeClick(type: Int) {}
    }

    /** The listener as the screens that name the buttons positive and negative write it. */
    interface Callback : ConfirmDialogListener {
        /**
         * These are declared without bodies here, so a Callback must supply both; the value it
         * receives is the dialog's type.
         */
        override fun onPositiveClick(position: Int)
        override fun onNegativeClick(position: Int)
        override fun onConfirm(type: Int) = onPositiveClick(type)
        override fun onCancel(type: Int) = onNegativeClick(type)
    }

    init {
        setCancelable(cancelable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because the platform rejects window features requested
        // after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirmation)
        findViewById<ImageView>(R.id.iv_dialog_icon).setImageResource(iconRes)
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        findViewById<TextView>(R.id.tv_dialog_message).text = message
        findViewById<TextView>(R.id.tv_dialog_confirm).apply {
            text = confirmText
            setOnClickListener {
                dismiss()
                listener.onConfirm(type)
            }
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).apply {
            text = cancelText
            // With showCancel false the button is GONE, so it takes no space and its click
            // listener is never reached.
            visibility = if (showCancel) View.VISIBLE else View.GONE
            setOnClickListener {
                dismiss()
                listener.onCancel(type)
            }
        }
    }
}
