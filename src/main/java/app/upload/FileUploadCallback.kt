/*
 * Implemented by a screen following an upload: progress arrives as a Long count, and the result as
 * an Attachment or an Exception.
 */
package app.upload

import co.classplus.app.data.model.notices.history.Attachment

/** What an upload tells its screen, on the main thread: bytes sent, then the stored file or the failure. */
interface FileUploadCallback {
    fun onProgress(value: Long)
    fun onSuccess(attachment: Attachment)
    fun onFailure(e: Exception)
}
