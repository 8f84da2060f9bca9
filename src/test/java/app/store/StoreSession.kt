/*
 * Adds a user named "User " plus the mobile number, then logs in by number with the shared helper
 * and returns the home intent.
 */
package app.store

import android.content.Intent
import app.testing.logIn
import stubs.backend.BackendStub

/** Logs a new user of that type in through the OTP screen, as the app does; returns the home's intent. */
fun BackendStub.logIn(type: Int, mobile: String): Intent {
    addUser(type, "User $mobile", mobile, null)
    return logIn(mobile)
}
