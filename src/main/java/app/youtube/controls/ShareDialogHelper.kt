/*
 * Wraps a context and sharing data. show() passes the data's shareText to Utility's shareText, and
 * instances come only from newInstance because the constructor is private.
 */
package app.youtube.controls

import android.content.Context
import app.ui.common.share.TestActionCallbacks
import co.classplus.app.ui.common.appSharability.data.AppSharingData
import co.classplus.app.utils.Utility

/**
 * Shares an item's text (made from the org's share template) through the system's share sheet.
 */
class ShareDialogHelper private constructor(
    private val context: Context,
    private val data: AppSharingData,
    private val callbacks: TestActionCallbacks,
) {
    fun show() {
        // Each call shares again; nothing here keeps track of earlier shares.
        Utility.getInstance().shareText(context, data.shareText)
    }

    companion object {
        fun newInstance(context: Context, data: AppSharingData, callbacks: TestActionCallbacks) =
            ShareDialogHelper(context, data, callbacks)
    }
}
