package app.store.util.listener

/**
 * The buttons of a dialog with a text field; each gets the text entered.
 */
interface DialogSubmitListener {
    fun onNegativeButtonClicked(text: String)
    fun onPositiveButtonClicked(text: String)
}
