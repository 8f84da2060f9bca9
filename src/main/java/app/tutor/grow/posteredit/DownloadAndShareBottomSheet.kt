/*
 * A dialog fragment offering download and share targets, where each button dismisses the sheet and
 * then passes the choice to a listener. The listener is taken from the hosting activity when the
 * view is created, but only if that activity implements OnClickShareListener. Otherwise it stays
 * null and the buttons only close the sheet. Clicks are wired in onViewCreated, after inflation,
 * because the buttons are looked up through the fragment's view.
 */
package app.tutor.grow.posteredit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ViewIds
import app.ui.base.BaseDialogFragment
import co.iron.psvql.R

class DownloadAndShareBottomSheet : BaseDialogFragment() {

    companion object {
        fun newInstance(): DownloadAndShareBottomSheet {
            return DownloadAndShareBottomSheet()
        }
    }

    /**
     * Callbacks for the chosen target, with one method per share button; each is called right
     * after the sheet is dismissed.
     */
    interface OnClickShareListener {
        fun onWhatsAppShare()
        fun onFacebookShare()
        fun onDownloadShare()
        fun onMoreOptionsShare()
    }

    /**
     * Readable from outside but assigned only inside the fragment, in onCreateView.
     */
    var listener: OnClickShareListener? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (activity is OnClickShareListener) {
            listener = activity as OnClickShareListener
        }

        return inflater.inflate(R.layout.bottom_sheet_download_and_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    /**
     * close the sheet as the close button is clicked
     */
    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * listener on download button click
     */
    private fun onDownloadClick(v: View) {
        dismiss()
        listener?.onDownloadShare()
    }

    /**
     * listener on whatsapp button click
     */
    private fun onWhatsAppClick(v: View) {
        dismiss()
        listener?.onWhatsAppShare()
    }

    /**
     * listener on facebook button click
     */
    private fun onFacebookClick(v: View) {
        dismiss()
        listener?.onFacebookShare()
    }

    /**
     * listener on more option button click
     */
    private fun onMoreOptionClick(v: View) {
        dismiss()
        listener?.onMoreOptionsShare()
    }

    /**
     * setup listeners for all the downloadAndShare button
     */
    fun setupClickListeners() {

        (view?.findViewById<View>(ViewIds.close_button) as ImageView).setOnClickListener {
            onCloseClick(it)
        }

        (view?.findViewById<View>(ViewIds.download) as ImageView).setOnClickListener {
            onDownloadClick(it)
        }

        (view?.findViewById<View>(ViewIds.whatsApp) as ImageView).setOnClickListener {
            onWhatsAppClick(it)
        }

        (view?.findViewById<View>(ViewIds.facebook) as ImageView).setOnClickListener {
            onFacebookClick(it)
        }

        (view?.findViewById<View>(ViewIds.more_option) as ImageView).setOnClickListener {
            onMoreOptionClick(it)
        }
    }
}
