/*
 * The outcome of verifying an OTP. Success carries a token that may be null; RegistrationRequired
 * carries the data registration needs.
 */
package app.login.otp

import co.classplus.app.ui.common.loginV2.RegistrationData

/**
 * Where a verified OTP leads: into the app with the session's token, or to registration.
 */
sealed class LoginState {
    class Success(val token: String?) : LoginState()
    class RegistrationRequired(val registrationData: RegistrationData) : LoginState()
}
