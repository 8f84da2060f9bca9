/*
 * Each method reports one outcome, carrying either the saved file's path or an error message.
 */
package app.store.util.download

/** The end of a document download: the saved file, a save that may be retried, or a failure. */
interface DownloadCallback {
    fun onDownloaded(downloadFilePath: String)
    fun onError(errorMessage: String)
    fun onFailed(errorMessage: String)
}
