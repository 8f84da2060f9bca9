/*
 * newInstance stores the title, button labels, hint, cancelable flag and optional starting text in
 * the arguments, and onCreateView builds the view from them. Whichever listener setter runs last
 * wins, and each button hands the field's trimmed text to that listener. The listener is kept only
 * in this instance, so a recreated dialog has none until it is set again.
 */
package app.store.util.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.store.util.listener.DialogSubmitListener
import co.iron.psvql.R

/**
 * A dialog with a title, one text field and two buttons, which pass the text to the listener.
 */
class EnterBatchCodeDialog : DialogFragment() {

    private var listener: DialogSubmitListener? = null
    private var input: EditText? = null
    private var pendingText: String? = null

    fun setListener(listener: DialogSubmitListener) {
        this.listener = listener
    }

    /** Submit hands the text to the function; cancel closes the dialog. */
    fun setOnSubmitListener(onSubmit: (String) -> Unit) {
        // Only cancel closes the dialog here; submit leaves it open, so the caller must dismiss it
        // once the text is accepted.
        listener = object : DialogSubmitListener {
            override fun onNegativeButtonClicked(text: String) = dismiss()
            override fun onPositiveButtonClicked(text: String) = onSubmit(text)
        }
    }
    fun setSubmitListener(listener: DialogSubmitListener) = setListener(listener)

    /**
     * Before the view exists, the text waits in pendingText, which onCreateView prefers over the
     * argument text; once the view exists, the text goes straight into the field.
     */
    fun setInputText(text: String) {
        pendingText = text
        input?.setText(text)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_enter_code, container, false)
        val args = requireArguments()
        view.findViewById<TextView>(R.id.dialog_title).text = args.getString(PARAM_TITLE)
        input = view.findViewById<EditText>(R.id.dialog_input).apply {
            hint = args.getString(PARAM_HINT)
            // A text set through setInputText wins over the one from newInstance, which may be
            // null.
            setText(pendingText ?: args.getString(PARAM_TEXT))
        }
        view.findViewById<Button>(R.id.dialog_negative).apply {
            text = args.getString(PARAM_NEGATIVE)
            setOnClickListener { listener?.onNegativeButtonClicked(text()) }
        }
        view.findViewById<Button>(R.id.dialog_positive).apply {
            text = args.getString(PARAM_POSITIVE)
            setOnClickListener { listener?.onPositiveButtonClicked(text()) }
        }
        // Defaults to true when the flag is absent from the arguments.
        isCancelable = args.getBoolean(PARAM_CANCELABLE, true)
        return view
    }

    /**
     * The text is trimmed, so "  abc " arrives as "abc"; with no field the listener gets an empty
     * string.
     */
    private fun text() = input?.text?.toString()?.trim() ?: ""

    override fun onDestroyView() {
        // Drops the field so the fragment keeps no destroyed view; after this, setInputText only
        // updates pendingText.
        input = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "EnterBatchCodeDialog"
        private const val PARAM_TITLE = "param_title"
        private const val PARAM_NEGATIVE = "param_negative"
        private const val PARAM_POSITIVE = "param_positive"
        private const val PARAM_HINT = "param_hint"
        private const val PARAM_CANCELABLE = "param_cancelable"
        private const val PARAM_TEXT = "param_text"

        fun newInstance(title: String, negative: String, positive: String, hint: String,
                        cancelable: Boolean, text: String?) = EnterBatchCodeDialog().apply {
            arguments = Bundle().apply {
                putString(PARAM_TITLE, title)
                putString(PARAM_NEGATIVE, negative)
                putString(PARAM_POSITIVE, positive)
                putString(PARAM_HINT, hint)
                putBoolean(PARAM_CANCELABLE, cancelable)
                putString(PARAM_TEXT, text)
            }
        }
    }
}
