/*
 * SignUpActivity acts on these only when the sign-up state's status is SUCCESS.
 */
package co.classplus.app.ui.common.signup

/**
 * Where a sign-up leads: the home of the new user, or the OTP screen again for a wrong OTP.
 */
enum class SignUpState {
    OPEN_HOME, OPEN_OTP
}
