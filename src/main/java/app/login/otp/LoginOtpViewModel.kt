/*
 * Runs OTP login. sendOtp and sendVoiceOtp request a code and report progress on
 * otpResponseLiveData. verifyOtp posts the entered code, and the reply leads to a saved session,
 * an automatic sign-up call or a registration-required state, all on loginLiveData. Saving the
 * session, showing errors and answering role checks are handed to the injected SessionViewModel,
 * while guests go through the BottomSheetViewModel's guest flow instead. Every request runs on the
 * io scheduler, delivers on ui and is added to the shared CompositeDisposable, and any otpHash set
 * through setOtpHash beforehand goes into later OTP requests.
 */
package app.login.otp

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.core.main.data.network.response.ApiResponse
import app.deeplink.rx.SchedulerProvider
import app.ui.base.BottomSheetViewModel
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import app.ui.base.SessionViewModel.Actions.Action
import app.store.util.isNotEmpty
import app.store.util.isStatusNo
import app.store.util.isYesStatus
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.login_signup_otp.GenerateOtp
import co.classplus.app.data.model.login_signup_otp.ParentLoginDetails
import co.classplus.app.data.model.login_signup_otp.StudentLoginDetails
import co.classplus.app.data.model.login_signup_otp.TutorLoginDetails
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.common.loginV2.RegistrationData
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * Implements ErrorHandler by forwarding every override to the injected SessionViewModel, so error
 * and message handling behave the same as in the rest of the session code.
 */
class LoginOtpViewModel @Inject constructor(
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: SessionViewModel,
    private val application: Application,
    val dataManager: DataManager,
    private val guestLoginViewModel : BottomSheetViewModel
) : ViewModel(), ErrorHandler {
    /**
     * Registers this instance as the SessionViewModel's listener during construction, before any
     * request can be made.
     */
    init {
        base.setListener(this)
    }

    /**
     * One instance is shared by every non-guest verifyOtp call and by the sign-up that may follow
     * it. It moves from loading to success(LoginState) or error(null).
     */
    private val loginLiveData:MutableLiveData<Resource<LoginState>> = MutableLiveData<Resource<LoginState>>()
    /**
     * Stays null until setOtpHash is called. While it is null, buildOtpParams leaves the otpHash
     * key out of the request.
     */
    private var otpHash:String?=null
    /**
     * Shared by SMS, e-mail and voice requests, so observers cannot tell which request produced a
     * value. Each request posts loading, then success(data) or error(null).
     */
    private val otpResponseLiveData:MutableLiveData<Resource<GenerateOtp.GenerateOtpResponse>> = MutableLiveData<Resource<GenerateOtp.GenerateOtpResponse>>()

    fun getOtpResponse():LiveData<Resource<GenerateOtp.GenerateOtpResponse>>{
        return otpResponseLiveData
    }

    /**
     * Returns null when the cached JSON is empty and otherwise parses it with a fresh Gson.
     * verifyOtp also passes this method by reference to the guest flow.
     */
    private fun getCachedOrgSettings(): OrgSettingsResponse? {
        val orgSettingsJson = dataManager.cachedOrgSettingsJson()
        return if (orgSettingsJson.isNotEmpty()) Gson().fromJson(
            orgSettingsJson, OrgSettingsResponse::class.java
        ) else null
    }

    /**
     * Handles voice requests and posts the same success shape as handleOtpResponse, so the UI
     * treats a voice resend like a first send.
     */
    private fun handleResendOtpResponse(generateOtp: GenerateOtp){
        otpResponseLiveData.postValue(Resource.success(generateOtp.data))
    }

    /**
     * The error is posted before handleError runs. A throwable that is not a RetrofitException is
     * passed on as null.
     */
    private fun handleResendOtpError(throwable: Throwable){
        otpResponseLiveData.postValue(Resource.error(null))
        handleError(throwable as? RetrofitException, null, null)
    }

    private fun handleOtpResponse(generateOtp: GenerateOtp) {
        otpResponseLiveData.postValue(Resource.success(generateOtp.data))
    }

    private fun handleOtpError(throwable: Throwable){
        otpResponseLiveData.postValue(Resource.error(null))
        val error = throwable as? RetrofitException
        handleError(error,null,null)
    }


    /**
     * Decides the result of a successful verify. If the user exists and has signed up, the session
     * is saved and Success(token) is posted. If the user exists but has not signed up, sign-up
     * starts automatically when the rules at the else-if allow it. In every other case, including
     * a missing user, RegistrationRequired is posted.
     */
    private fun handleUserResponse(
        otp: String,
        sessionId: Long,
        registrationDataRef: Lazy<RegistrationData>,
        jsonData: JsonObject
    ) {
        val userFromResponse = UserLoginDetails.parseUser(jsonData)
        if (userFromResponse != null) {
            // Reading the Lazy here creates the RegistrationData, which is then filled with the
            // parsed user and, below, the country list.
            getRegistrationData(registrationDataRef).user = userFromResponse
        }
        val countryResponse = UserLoginDetails.parseCountryList(jsonData)
        if (countryResponse != null) {
            getRegistrationData(registrationDataRef).countryResponse = countryResponse
        }
        if (userFromResponse != null && userFromResponse.exists == AppConstants.STATUS.YES.value) {
             if (userFromResponse.signedUp.isYesStatus()) {
                val userDetails: UserLoginDetails? = UserLoginDetails.parseUserDetailsV2(jsonData)
                saveLoginDetails(userDetails)
                saveUserDetails(userDetails)
                // Each cast depends on the parser returning the subclass that matches user.type.
                // An unrecognised type skips the role-specific save but still posts Success.
                if (userDetails!!.user.type == AppConstants.ROLE_TYPE.TUTOR.value) {
                    onTutorLogin(userDetails as TutorLoginDetails)
                } else if (userDetails.user.type == AppConstants.ROLE_TYPE.STUDENT.value) {
                    onStudentLogin(userDetails as StudentLoginDetails)
                } else if (userDetails.user.type == AppConstants.ROLE_TYPE.PARENT.value) {
                    onParentLogin(userDetails as ParentLoginDetails)
                }
                // Posted only after the login details, the user details and the role-specific data
                // have all been handed to the SessionViewModel.
                loginLiveData.postValue(Resource.success(LoginState.Success(userDetails.token)))
            } else if ((getCachedOrgSettings()?.data?.isEmailRequired().isStatusNo() || userFromResponse.email.isNotEmpty())) {
                // The same OTP and session id that were just verified are sent again, with the
                // country extension fixed at "91". The result lands on loginLiveData through
                // handleLoginResponse.
                signUp(
                    userFromResponse.type,
                    userFromResponse.name,
                    "91",
                    userFromResponse.mobile,
                    userFromResponse.email,
                    otp,
                    sessionId
                )
            } else {
                loginLiveData.postValue(
                    Resource.success(
                        LoginState.RegistrationRequired(getRegistrationData(registrationDataRef))
                    )
                )
            }
        } else {
            loginLiveData.postValue(
                Resource.success(
                    LoginState.RegistrationRequired(getRegistrationData(registrationDataRef))
                )
            )
        }
    }

    /**
     * The first access builds the RegistrationData, and later accesses return that same object, so
     * the fields set in handleUserResponse are carried into the posted state.
     */
    private fun getRegistrationData(userFromResponse: Lazy<RegistrationData>) =
        userFromResponse.value


    private fun handleRegistrationError(
        registrationData: Lazy<RegistrationData>,
        throwable: Throwable
    ) {
        val error = throwable as? RetrofitException
        // A 404 from the verify call means registration is needed, not that the request failed.
        // Any other failure posts error and is forwarded to the SessionViewModel.
        if (error != null && error.statusCode == 404) {
            loginLiveData.postValue(
                Resource.success(
                    LoginState.RegistrationRequired(
                        getRegistrationData(
                            registrationData
                        )
                    )
                )
            )
        } else {
            loginLiveData.postValue(Resource.error(null))
            handleError(error,null,null)
        }
    }

    /**
     * Handles the sign-up reply. The order of saves and role dispatch matches the signed-up branch
     * of handleUserResponse.
     */
    private fun handleLoginResponse(jsonData: JsonObject) {
        val loginDetails = UserLoginDetails.parseUserDetailsV2(jsonData)
        // When parsing fails, only a message is shown and nothing is posted, so loginLiveData
        // keeps its previous value, which is usually loading.
        if (loginDetails == null) {
             view.showMessage(ClassplusApplication.instance.getString(R.string.error_logging_in))
            return
        }
        saveLoginDetails(loginDetails)
        saveUserDetails(loginDetails)
        if (loginDetails.user.type == AppConstants.ROLE_TYPE.TUTOR.value) {
            onTutorLogin(loginDetails as TutorLoginDetails)
        } else if (loginDetails.user.type == AppConstants.ROLE_TYPE.STUDENT.value) {
            onStudentLogin(loginDetails as StudentLoginDetails)
        } else if (loginDetails.user.type == AppConstants.ROLE_TYPE.PARENT.value) {
            onParentLogin(loginDetails as ParentLoginDetails)
        }
        loginLiveData.postValue(Resource.success(LoginState.Success(loginDetails.token)))
    }

    private fun handleLoginError(throwable: Throwable) {
        val error = throwable as? RetrofitException
        loginLiveData.postValue(Resource.error(null))
        // A 400 flagged as a business error is shown as an invalid-OTP message action. All other
        // failures go to the general error handler.
        if (error != null && error.statusCode == 400 && error.isBusinessError()) {
            view.publishAction(Action.MessageAction(ClassplusApplication.instance.getString(R.string.invalid_otp_try_again)))
        } else {
            handleError(error,null,null)
        }
    }

    /**
     * Each call creates its own LiveData and first posts idle. The org id and code default to the
     * SessionViewModel's orgId and deviceId. observeForever follows LiveData's main-thread rule,
     * so this must be called on the main thread.
     */
    fun fetchOrgSettings(countryCode : String, timeZone: String, orgId: Int = base.orgId, orgCode : String = base.deviceId) : LiveData<Resource<OrgSettingsResponse?>>{

         val liveData = MutableLiveData<Resource<OrgSettingsResponse?>>()
         liveData.postValue(Resource.idle(null))
         val src = dataManager.requestOrgSettings(countryCode, timeZone, orgId, orgCode)
         // Forwards the first org settings result to the returned LiveData
         val orgSettingsObserver = object : Observer<ApiResponse<OrgSettingsResponse>> {
             override fun onChanged(response: ApiResponse<OrgSettingsResponse>) {
                 // Removing the observer before handling the response means only the first
                 // emission is forwarded, and the source does not keep this observer after that.
                 src.removeObserver(this)
                 if (response is ApiResponse.Success) {
                     liveData.postValue(Resource.success(response.body))
                 } else {
                     liveData.postValue(Resource.error(null))
                 }
             }
         }
         src.observeForever(orgSettingsObserver)
         return liveData
     }


    /**
     * Can be called from outside or by handleUserResponse. The reply goes through
     * handleLoginResponse and handleLoginError, so its outcome always appears on loginLiveData.
     */
    fun signUp(
        type: Int,
        name: String?,
        countryExt: String?,
        mobile: String?,
        email: String?,
        otp: String?,
        sessionId: Long
    ) {
        val params = buildSignupParams(type, name, countryExt, mobile, email, otp, sessionId)
        compositeDisposable.add(
            dataManager.signUpApi(params)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ handleLoginResponse(it)},{handleLoginError(it)})
        )
    }

    fun sendOtp(enteredMobileNumberOrEmail: String, countryExtension: String, orgId: Int,
                via: Int, retryVoice: Boolean) {
        otpResponseLiveData.postValue(Resource.loading())
        // includeRetryVoice is false here, so the retryVoice argument is never sent for this
        // request.
        compositeDisposable.add(
            dataManager.sendOtpApi(buildOtpParams(enteredMobileNumberOrEmail, countryExtension,orgId,via, false, retryVoice))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(Consumer { generateOtp ->
                    handleOtpResponse(
                        generateOtp
                    )
                }, Consumer { throwable ->
                    handleOtpError(
                        throwable
                    )
                })
        )
    }
    /**
     * buildOtpParams reads the hash when a request is built, so it must be set before sendOtp or
     * sendVoiceOtp to take effect.
     */
    fun setOtpHash(otpHash:String?){
        this.otpHash = otpHash
    }

    /**
     * Same as sendOtp except that it calls the voice endpoint and always adds retryVoice to the
     * body.
     */
    fun sendVoiceOtp(
        enteredMobileNumberOrEmail: String, countryExtension: String, orgId: Int,
        via: Int, retryVoice: Boolean
    ) {
        otpResponseLiveData.postValue(Resource.loading())
        compositeDisposable.add(
            dataManager.sendVoiceOtpApi(
                buildOtpParams(
                    enteredMobileNumberOrEmail, countryExtension,
                    orgId, via, true, retryVoice
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(Consumer { response ->
                    handleResendOtpResponse(
                        response
                    )
                }, Consumer { throwable ->
                    handleResendOtpError(
                        throwable
                    )
                })
        )
    }

    // via: 0 sends the OTP by SMS, 1 by e-mail
    private fun buildOtpParams(
        contact: String, countryExt: String, orgId: Int, via: Int,
        includeRetryVoice:Boolean,
        retryVoice: Boolean
    ): JsonObject {
        val params = JsonObject()
        // A via value other than 0 or 1 adds no contact fields. The body then carries only orgId,
        // plus retryVoice and otpHash when they apply.
        when (via) {
            0 -> {
                params.addProperty("countryExt", countryExt)
                params.addProperty("mobile", contact)
                params.addProperty("viaSms", 1)
            }

            1 -> {
                params.addProperty("email", contact)
                params.addProperty("viaEmail", 1)
            }
        }

        // For example, a voice request with via 0, countryExt "91", orgId 7 and retryVoice true
        // produces countryExt, mobile, viaSms=1, retryVoice=true and orgId=7.
        if(includeRetryVoice){
            params.addProperty("retryVoice",retryVoice)
        }
        params.addProperty("orgId", orgId)
        if (otpHash != null) {
            params.addProperty("otpHash",otpHash)
        }
        return params
    }

    /**
     * Nests countryExt, mobile and email under a "contact" object. Gson stores any null string
     * argument as JSON null rather than leaving the key out.
     */
    private fun buildSignupParams(
        type: Int, name: String?, countryExt: String?, mobile: String?, email: String?,
        otp: String?, sessionId: Long
    ): JsonObject {
        val params = JsonObject()
        params.addProperty("type", type)
        params.addProperty("name", name)
        val contact = JsonObject()
        contact.addProperty("countryExt", countryExt)
        contact.addProperty("mobile", mobile)
        contact.addProperty("email", email)
        params.add("contact", contact)
        params.addProperty("otp", otp)
        params.addProperty("sessionId", sessionId)
        // The org id comes from the SessionViewModel, not from the orgId that verifyOtp received.
        params.addProperty("orgId", base.orgId)
        val guestToken = dataManager.guestToken()
        // A guest token is attached only when the DataManager has one.
        if (guestToken != null) {
            params.addProperty("guestToken", guestToken)
        }
        return params
    }

     fun isLoggedIn(): Boolean {
        return dataManager.loggedInMode == AppConstants.LoggedInMode.MODE_LOGGED_IN.type
    }

    override fun isParent(): Boolean {
        return base.isParent()
    }

    override fun handleError(e: RetrofitException?, linkObject: Bundle?, linkObjectId: String?) {
        base.handleError(e,linkObject,linkObjectId)
    }

    override fun isGuest(): Boolean {
        return base.isGuest()
    }

    /**
     * Message requests are handed to the SessionViewModel's onActionResult.
     */
    override fun showMessage(b: Bundle?, message: String?) {
        base.onActionResult(b,message)
    }
    /**
     * Unlike buildOtpParams, any via other than 0 is treated as e-mail here. Mobile logins always
     * send country extension "91".
     */
    private fun buildLoginParams(
        contact: String,
        otp: String,
        via: Int,
        sessionId: Long,
        orgId: Int
    ): JsonObject {
        val params = JsonObject()
        params.addProperty("otp", otp)
        params.addProperty("sessionId", sessionId)
        params.addProperty("orgId", orgId)
        if (via == 0) {
            params.addProperty("countryExt", "91")
            params.addProperty("mobile", contact)
        } else {
            params.addProperty("email", contact)
        }
        return params
    }

    /**
     * Guests get the LiveData returned by the guest flow. Everyone else gets the shared
     * loginLiveData, returned straight after the request is subscribed, while the result arrives
     * later.
     */
    fun verifyOtp(
        enteredMobileNumberOrEmail: String,
        otp: String,
        via: Int,
        sessionId: Long,
        orgId: Int
    ): LiveData<Resource<LoginState>> {

        // Guest sessions are verified through the guest login flow
        if(isGuest()){
            // The cached-settings reader is passed as a function, so the guest flow reads the
            // settings only when it needs them.
            return guestLoginViewModel.verifyGuestOtp(enteredMobileNumberOrEmail,otp,via,sessionId,orgId,::getCachedOrgSettings)
        }
        else {
            // Loading is posted before the request, so a repeated call resets the shared state
            // that earlier observers also see.
            loginLiveData.postValue(Resource.loading())
            // Only built when the user still has to register
            val userFromResponse = lazy {
                // via == 1 marks the contact as an e-mail address. The view model itself is also
                // passed in.
                RegistrationData(
                    enteredMobileNumberOrEmail,
                    otp,
                    sessionId,
                    via == 1,
                    this@LoginOtpViewModel,
                    null, null, null
                )
            }
            val params = buildLoginParams(enteredMobileNumberOrEmail, otp, via, sessionId, orgId)
            compositeDisposable.add(
                dataManager.verifyOtpApi(params)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        Consumer { jsonData ->
                            handleUserResponse(
                                otp,
                                sessionId,
                                userFromResponse,
                                jsonData
                            )
                        },
                        Consumer { throwable ->
                            handleRegistrationError(
                                userFromResponse,
                                throwable
                            )
                        }
                    )
            )
            return loginLiveData
        }

    }




    /**
     * These five save methods each hand their argument straight to a SessionViewModel save call.
     * The response handlers call the two general saves first and the role-specific one after.
     */
    fun saveUserDetails(data: UserLoginDetails?) {
        base.saveUserLogin(data)
    }

    fun saveLoginDetails(data: UserLoginDetails?) {
        base.saveUserDetails(data)
    }

    fun onParentLogin(data: ParentLoginDetails) {
        base.saveParentLogin(data)
    }

    fun onStudentLogin(data: StudentLoginDetails) {
        base.saveStudentLogin(data)
    }

    fun onTutorLogin(data: TutorLoginDetails) {
        base.saveTutorLogin(data)
    }

    override fun isStudent(): Boolean {
        return base.isStudent()
    }

    /**
     * Exposes the SessionViewModel under another name. The login handlers use it to show messages
     * and publish actions.
     */
    val view: SessionViewModel
        get() = base





}
