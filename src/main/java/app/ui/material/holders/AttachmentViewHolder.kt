/*
 * Binds one attachment row in a material list: it picks a display name, bolds and colours the
 * first case-insensitive match of a search term, sets a file-type icon and wires taps. A row tap
 * runs a decision chain in the companion's onItemClick. When openAttachmentInViewer is false, PDF
 * or document formats open in PdfViewerActivity. Restricted rows go to the listener, and otherwise
 * a local copy is opened or downloadAttachment fetches one. The progress bar doubles as the
 * in-flight download flag: it is shown before a download starts and hidden on success or final
 * failure. The options icon opens a rename/delete popup whose choices go back to
 * MaterialAdapter.ActionListener.
 */
package app.ui.material.holders

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DocumentDownloader
import app.deeplink.FileUtils
import app.store.util.download.DownloadCallback
import app.store.util.isNotEmpty
import app.ui.binding.AttachmentItemBinding
import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.ui.common.pdfview.PdfViewerActivity
import co.classplus.app.utils.Utility
import co.iron.psvql.R
import java.io.File
import java.util.Locale

class AttachmentViewHolder(
    private val binding: AttachmentItemBinding,
    private val listener: MaterialAdapter.ActionListener?
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(model: Attachment, name: String?, isActionLayoutVisible: Boolean, canDownload: Boolean, openAttachmentInViewer: Boolean) {
        // The name comes from the local path first, then the stored fileName, and last from the
        // URL through FileUtils.getFileName.
        val fileName = if (model.localPath.isNotEmpty())
            FileUtils.getFileName(model.localPath)
        else if (model.fileName.isNotEmpty())
            model.fileName
        else FileUtils.getFileName(model.url)
        binding.tvCreatedBy.text = binding.root.context.getString(R.string.by_person,model.createdByName)
        if (name!=null){
            // The match is case-insensitive through Locale.ROOT lowercasing, and only the first
            // occurrence is used; for example fileName "Notes.PDF" with name "pdf" gives pos1 6
            // and pos2 9, so "PDF" is highlighted.
            val pos1 = fileName.lowercase(Locale.ROOT).indexOf(name.lowercase(Locale.ROOT))
            val pos2 = pos1+name.length
            if (pos1 != -1) {
                val spannable: Spannable =
                    SpannableString(fileName)
                val colors = intArrayOf(ContextCompat.getColor(binding.root.context, R.color.colorPrimary))
                // A single empty state set matches every view state, so this ColorStateList always
                // resolves to colorPrimary.
                val states = arrayOf(intArrayOf())
                val colorList = ColorStateList(states, colors)
                val highlightAppearanceSpan =
                    TextAppearanceSpan(null, Typeface.BOLD, -1, colorList, null)
                spannable.setSpan(highlightAppearanceSpan, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.tvAttachmentName.text = spannable
            }else{
                binding.tvAttachmentName.text = fileName
            }
        }else{
            binding.tvAttachmentName.text = fileName
        }


        if (isActionLayoutVisible) {
            binding.ivOptions.visibility = View.VISIBLE
            binding.ivOptions.setOnClickListener {
                onMoreClick(this, model, it)
            }
        } else binding.ivOptions.visibility = View.GONE

        // The extension is taken from localPath or url but never from fileName, and it drives both
        // the icon and the open-or-download choice in onItemClick.
        val fileFormat = if (model.localPath.isNotEmpty())
            FileUtils.getFileExtensionWithDot(model.localPath)
        else FileUtils.getFileExtensionWithDot(model.url)
        binding.ivAttachmentIcon.setImageResource(FileUtils.getFileIconRes(fileFormat))
        itemView.setOnClickListener {
            onItemClick(this, openAttachmentInViewer, fileFormat, model, canDownload, it)
        }
    }

    /**
     * Rename is added by hand and delete reuses the retitled option_1 from the single-option menu
     * resource; a selection is routed to onMenuItemClick.
     */
    private fun showMoreMenu(context: Context, model: Attachment, view: View) {
        val popup = PopupMenu(context, view)
        // item 101 is the rename option
        popup.menu.add(0, 101, 0, context.getString(R.string.rename))
        popup.menuInflater.inflate(R.menu.menu_single_option, popup.menu)
        popup.menu.findItem(R.id.option_1).setTitle(R.string.delete)
        popup.setOnMenuItemClickListener {
            onMenuItemClick(this, model, it)
        }
        popup.show()
    }

    /**
     * The handlers take the holder as an argument, so they reach its binding and listener without
     * capturing anything else.
     */
    companion object {
        private fun onItemClick(
            holder: AttachmentViewHolder,
            openAttachmentInViewer: Boolean,
            fileFormat: String,
            model: Attachment,
            canDownload: Boolean,
            view: View
        ) {
            // If the listener reports an action in progress, the tap is ignored; with no listener
            // the tap goes ahead.
            if (holder.listener?.isActionInProgress() != true) {
                // This branch hands the URL straight to PdfViewerActivity without checking for a
                // local or downloaded copy.
                if (!openAttachmentInViewer && (FileUtils.isPdf(fileFormat) || FileUtils.isDocument(fileFormat)))
                    holder.binding.root.context.startActivity(
                        Intent(holder.binding.root.context, PdfViewerActivity::class.java)
                            .putExtra("PARAM_DOC_URL", model.url)
                    )
                else if (canDownload.not()) holder.listener?.onOpenRestricted()
                else {
                    // A visible progress bar means downloadAttachment is still running for this
                    // row, so a second download is not started.
                    if (holder.binding.progressBar.visibility == View.VISIBLE) {
                        Toast.makeText(holder.binding.root.context, R.string.downloading_please_wait, Toast.LENGTH_SHORT).show()
                    } else if (model.localPath.isNotEmpty())
                        FileUtils.openFile(
                            holder.binding.root.context,
                            File(model.localPath)
                        )
                    else if (DocumentDownloader.isDownloaded(
                            holder.binding.root.context,
                            model,
                            holder.listener?.getFolderName() ?: "Free Study Material "
                        )
                    ) FileUtils.openFile(
                        holder.binding.root.context, DocumentDownloader.getDownloadedFile(
                            holder.binding.root.context,
                            model,
                            holder.listener?.getFolderName() ?: "Free Study Material "
                        )
                    )
                    else holder.downloadAttachment(model)
                }
            }
        }

        private fun onMenuItemClick(holder: AttachmentViewHolder, model: Attachment, item: MenuItem): Boolean {
            if (item.itemId == R.id.option_1) {
                holder.listener?.onDeleteAttachment(model)
            } else if (item.itemId == 101) {
                // absoluteAdapterPosition lets the listener find the row to rename, and it can be
                // RecyclerView.NO_POSITION if the holder is not bound.
                holder.listener?.onRenameAttachment(model,holder.absoluteAdapterPosition)
            }
            // Returning true marks every item click as handled, including ids other than the two
            // checked.
            return true
        }

        private fun onMoreClick(holder: AttachmentViewHolder, model: Attachment, it: View) {
            holder.showMoreMenu(holder.binding.root.context, model, holder.binding.ivOptions)
        }
    }

    /**
     * retry counts the attempts already made, and calls from onItemClick start at 0.
     */
    private fun downloadAttachment(model: Attachment, retry: Int = 0) {
        // The bar is shown first so that onItemClick's progress check blocks repeated taps while
        // this download runs.
        binding.progressBar.visibility = View.VISIBLE
        DocumentDownloader.download(binding.root.context, model, listener?.getFolderName()
            ?: "Free Study Material ", object : DownloadCallback {
            override fun onDownloaded(downloadFilePath: String) {
                FileUtils.openFile(
                    binding.root.context,
                    File(downloadFilePath)
                )
                binding.progressBar.visibility = View.GONE
            }

            // Each error renames the target through model.modifiedFileName and calls this method
            // again with retry+1. Errors at retry 0, 1 and 2 recurse, so at most four download
            // attempts run before onFailed.
            override fun onError(errorMessage: String) {
                // retry up to three times with a unique file name
                if (retry<3){
                    val originalFileName = model.fileName

                    listener?.onRenameRequired(originalFileName)

                    // Without a listener the count is 0, and it is passed to getUniqueFileName as
                    // is.
                    val count = listener?.getDuplicateCount(originalFileName) ?: 0

                    model.modifiedFileName = Utility.instance.getUniqueFileName(originalFileName,count)

                    downloadAttachment(model,retry+1)
                }else onFailed(errorMessage)
            }

            // A final failure hides the progress bar so later taps can start again, and then falls
            // back to opening the URL in PdfViewerActivity.
            override fun onFailed(errorMessage: String) {
                Toast.makeText(binding.root.context, R.string.downloading_failed_try_again, Toast.LENGTH_SHORT).show()
                binding.progressBar.visibility = View.GONE
                binding.root.context.startActivity(
                    Intent(
                        binding.root.context,
                        PdfViewerActivity::class.java
                    ).putExtra("PARAM_DOC_URL", model.url)
                )
            }
        })
        // This toast appears each time a download is requested, including each retry.
        Toast.makeText(binding.root.context, R.string.downloading, Toast.LENGTH_SHORT).show()
    }
}
