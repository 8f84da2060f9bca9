/*
 * verifyGuestOtp builds the JSON body, runs verifyOtpApi on the io scheduler and sets the returned
 * LiveData once on the ui scheduler. A known, signed-up user is saved through the SessionViewModel
 * and gets Success with its token; anyone else gets RegistrationRequired. The subscription lives
 * in the injected CompositeDisposable, so clearing that before the reply leaves the LiveData at
 * loading.
 */
package app.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import app.login.otp.LoginState
import app.store.util.isYesStatus
import co.classplus.app.data.model.login_signup_otp.ParentLoginDetails
import co.classplus.app.data.model.login_signup_otp.StudentLoginDetails
import co.classplus.app.data.model.login_signup_otp.TutorLoginDetails
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.common.loginV2.RegistrationData
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Logs a guest in with an OTP: the guest's token goes with the check, so that the backend joins
 * what the guest did to the account.
 */
class BottomSheetViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable,
    private val base: SessionViewModel
) {

    fun verifyGuestOtp(
        contact: String, otp: String, via: Int, sessionId: Long, orgId: Int,
        orgSettings: () -> OrgSettingsResponse?
    ): LiveData<Resource<LoginState>> {
        // Observers see loading at once; each call returns its own LiveData.
        val result = MutableLiveData<Resource<LoginState>>(Resource.loading())
        val params = JsonObject().apply {
            addProperty("otp", otp)
            addProperty("sessionId", sessionId)
            addProperty("orgId", orgId)
            // A via of 0 sends the contact as a mobile number with a fixed country extension; any
            // other value sends it as email, while RegistrationData below gets via == 1 as its
            // flag.
            if (via == 0) {
                addProperty("countryExt", "91")
                addProperty("mobile", contact)
            } else addProperty("email", contact)
            addProperty("guestToken", dataManager.guestToken())
        }
        compositeDisposable.add(
            dataManager.verifyOtpApi(params)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ json ->
                    val user = UserLoginDetails.parseUser(json)
                    val details = UserLoginDetails.parseUserDetailsV2(json)
                    // A reply needs both parsed details and a yes signed-up status to count as a
                    // login; lacking either, it goes to registration.
                    if (details != null && user.signedUp.isYesStatus()) {
                        base.saveUserLogin(details)
                        base.saveUserDetails(details)
                        // The when has no else: a details type other than these three saves only
                        // the generic login and details above.
                        when (details) {
                            is TutorLoginDetails -> base.saveTutorLogin(details)
                            is StudentLoginDetails -> base.saveStudentLogin(details)
                            is ParentLoginDetails -> base.saveParentLogin(details)
                        }
                        result.value = Resource.success(LoginState.Success(details.token))
                    } else {
                        val data = RegistrationData(contact, otp, sessionId, via == 1, base, user,
                            UserLoginDetails.parseCountryList(json), user?.name)
                        result.value = Resource.success(LoginState.RegistrationRequired(data))
                    }
                }, {
                    // The error is published before handleError runs; an error that is not a
                    // RetrofitException reaches it as null.
                    result.value = Resource.error(it)
                    base.handleError(it as? RetrofitException, null, null)
                })
        )
        return result
    }
}
