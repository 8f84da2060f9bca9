package core.util.storage

import android.os.Build

/**
 * Storage rules of the device's Android version.
 */
object StorageHelper {

    /**
     * From Android 10 on, storage is scoped: writing to shared storage needs no permission and
     * reading it is what the app asks for.
     */
    fun useReadStoragePermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
