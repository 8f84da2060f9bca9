/*
 * Builds the dialog once, in the constructor, from the link's two values. Its OK button has no
 * listener, so a tap only closes the dialog, and show can be called again.
 */
package app.ui.common.util.dialog

import android.app.AlertDialog
import android.content.Context
import co.classplus.app.data.model.common.deeplink.DeeplinkModel

/**
 * A small dialog a link opens over the screen: its message is the link's first value, its title
 * the second.
 */
class SmallScreenDialog(context: Context, deeplinkModel: DeeplinkModel) {

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(deeplinkModel.paramTwo)
        .setMessage(deeplinkModel.paramOne)
        .setPositiveButton(android.R.string.ok, null)
        .create()

    fun show() = dialog.show()
}
