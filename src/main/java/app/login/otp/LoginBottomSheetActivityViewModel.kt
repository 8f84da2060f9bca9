package app.login.otp

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/**
 * The view model of the login sheet's screen.
 */
class LoginBottomSheetActivityViewModel @Inject constructor() : ViewModel()
