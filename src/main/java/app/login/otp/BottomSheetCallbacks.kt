/*
 * Callbacks from a bottom sheet to its content; handling back presses is optional, so only
 * onDismissed must be supplied.
 */
package app.login.otp

/**
 * What a sheet hears from the bottom sheet that holds it.
 */
interface BottomSheetCallbacks {
    fun onBackPressed() {}
    fun onDismissed()
}
