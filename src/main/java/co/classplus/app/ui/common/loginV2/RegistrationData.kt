package co.classplus.app.ui.common.loginV2

import app.ui.base.ErrorHandler
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.signups.CountryResponse

/**
 * What registration needs from a verified OTP: the contact it was sent to, the OTP and its
 * session, and what the backend knows of the user.
 */
class RegistrationData(
    val contact: String,
    val otp: String,
    val sessionId: Long,
    val isEmail: Boolean,
    val handler: ErrorHandler?,
    var user: UserBaseModel?,
    var countryResponse: ArrayList<CountryResponse>?,
    var name: String?
)
