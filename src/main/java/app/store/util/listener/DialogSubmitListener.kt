/*
 * Implement either pair of methods: the button methods default to calling onCancel and onSubmit,
 * which default to doing nothing.
 */
package app.store.util.listener

/**
 * The buttons of a dialog with a text field; each gets the text entered. Some screens name them
 * onCancel / onSubmit: the buttons reach those when their own names are not implemented.
 */
interface DialogSubmitListener {
    fun onNegativeButtonClicked(text: String) = onCancel(text)
    fun onPositiveButtonClicked(text: String) = onSubmit(text)
    fun onCancel(text: String) {}
    fun onSubmit(text: String) {}
}
