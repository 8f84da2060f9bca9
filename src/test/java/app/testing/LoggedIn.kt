/*
 * Creates the user first, so the login has an account to verify against, and returns that user so
 * tests can use its id and profile.
 */
package app.testing

import stubs.backend.BackendStub

/**
 * Adds the user to the stand-in and logs in as the app does: the OTP screen sends the OTP, the
 * user types the one the stand-in made, and the session is saved.
 */
fun logIn(backend: BackendStub, type: Int, name: String, mobile: String): BackendStub.User {
    val user = backend.addUser(type, name, mobile, null)
    backend.logIn(mobile)
    return user
}
