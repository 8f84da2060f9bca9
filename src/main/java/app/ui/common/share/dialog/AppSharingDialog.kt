package app.ui.common.share.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.common.share.TestActionCallbacks
import co.classplus.app.ui.common.appSharability.data.AppSharingData
import co.iron.psvql.R

/** Offers to share what was just made (its message and link) through the apps that send text. */
class AppSharingDialog private constructor(
    context: Context,
    private val data: AppSharingData,
    private val callbacks: TestActionCallbacks
) : Dialog(context) {

    init {
        val message = listOfNotNull(data.message, data.url).joinToString("\n")
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        layout.addView(TextView(context).apply { text = data.title })
        layout.addView(TextView(context).apply { text = message })
        layout.addView(Button(context).apply {
            setText(R.string.share)
            setOnClickListener {
                context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND)
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, message), null))
                dismiss()
            }
        })
        setContentView(layout)
    }

    companion object {
        fun newInstance(context: Context, data: AppSharingData, callbacks: TestActionCallbacks) =
            AppSharingDialog(context, data, callbacks)
    }
}
