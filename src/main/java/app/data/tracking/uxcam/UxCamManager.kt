package app.data.tracking.uxcam

/**
 * Names the screens for UXCam's session recordings. UXCam's SDK is not in this build, so the
 * screens are kept here only: the last one named.
 */
class UxCamManager {

    var lastScreen: String? = null
        private set

    fun trackScreen(screen: String, properties: Map<String, Any>?) {
        lastScreen = screen
    }
}
