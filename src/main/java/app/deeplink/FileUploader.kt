package app.deeplink

import android.os.Handler
import android.os.Looper
import app.data.DataManager
import app.upload.FileUploadCallback
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Uploads one file to the backend, telling the callback the progress (percent) and the result. */
class FileUploader(private val file: File, private val dataManager: DataManager) {

    private var callback: FileUploadCallback? = null
    private val main = Handler(Looper.getMainLooper())
    private var disposable: Disposable? = null

    fun setCallback(callback: FileUploadCallback) {
        this.callback = callback
    }

    fun execute() {
        disposable = dataManager.uploadFile(dataManager.accessToken, file) { sent, total ->
            if (total > 0) main.post { callback?.onProgress(sent * 100 / total) }
        }.subscribeOn(Schedulers.io())
            .subscribe({ response ->
                main.post {
                    val attachment = response.data
                    if (attachment?.url != null) callback?.onSuccess(attachment)
                    else callback?.onFailure(IllegalStateException("No file stored"))
                }
            }, { e ->
                main.post { callback?.onFailure(e as? Exception ?: Exception(e)) }
            })
    }
}
