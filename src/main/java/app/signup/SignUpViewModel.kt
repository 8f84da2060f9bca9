/*
 * Submits a sign-up request and turns the reply into a logged-in session, reporting progress
 * through signUpState. signUp posts loading and sends the JSON from buildSignUpRequest. On success
 * the reply is parsed, its details are stored through the SessionViewModel base, and OPEN_HOME is
 * posted. Failures post OPEN_OTP for an API 400 and an error otherwise. The init block registers
 * this object as the base's listener, and the ErrorHandler overrides forward back to the base.
 */
package app.signup

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.deeplink.rx.SchedulerProvider
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.login_signup_otp.ParentLoginDetails
import co.classplus.app.data.model.login_signup_otp.StudentLoginDetails
import co.classplus.app.data.model.login_signup_otp.TutorLoginDetails
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.common.signup.SignUpState
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import app.data.DataManager
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SignUpViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    val base: SessionViewModel
    ) : ViewModel() , ErrorHandler {

    init {
        base.setListener(this)
    }

    /**
     * Written only with postValue, so updates may come from any thread; outside code reads it
     * through getSignUpState.
     */
    private val signUpState = MutableLiveData<Resource<SignUpState>>()

    fun signUp(role_type: Int, childName: String?, countryExt: String?, childPhoneNo: String?, email: String?,
               otp: String?,sessionId: Long) {
        signUpState.postValue(Resource.loading())
        compositeDisposable.add(dataManager.signUp(buildSignUpRequest(role_type, childName,countryExt, childPhoneNo, email,
            otp,sessionId))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                handleLoginResponse(it)
            }) {
                handleLoginError(it)
            })
    }

    /**
     * A reply that parseUserDetailsV2 cannot read shows a message and posts nothing more, so
     * signUpState keeps the loading value from signUp.
     */
    private fun handleLoginResponse(loginResponse: JsonObject) {
        val loginDetails = UserLoginDetails.parseUserDetailsV2(loginResponse)
        if (loginDetails == null) {
            base.showMessage(ClassplusApplication.instance.getString(R.string.error_logging_in))
            return
        }
        // General details are saved, then the login, then the role-specific data chosen by
        // user.type; a type matching none of the three roles skips that last step but still opens
        // home.
        saveLoginDetails(loginDetails)
        onUserLoggedIn(loginDetails)

        when (loginDetails.user.type) {
            AppConstants.ROLE_TYPE.TUTOR.value -> onTutorLogin(loginDetails as TutorLoginDetails)
            AppConstants.ROLE_TYPE.STUDENT.value -> onStudentLogin(loginDetails as StudentLoginDetails)
            AppConstants.ROLE_TYPE.PARENT.value -> onParentLogin(loginDetails as ParentLoginDetails)
        }
        signUpState.postValue(Resource.success(SignUpState.OPEN_HOME))
    }

    // a 400 API error opens the OTP screen again
    private fun handleLoginError(e: Throwable) {
        // Both a 400 status and getIsApiError are required. Any other failure goes to
        // handleApiError, including a throwable that is not a RetrofitException and so arrives as
        // null.
        val retrofitException = e as? RetrofitException
        if (retrofitException?.statusCode == 400 && retrofitException.getIsApiError()) {
            base.publishAction(SessionViewModel.Actions.Action.MessageAction(ClassplusApplication.instance.getString(R.string.invalid_otp_try_again)))
            signUpState.postValue(Resource.success(SignUpState.OPEN_OTP))
        } else {
            handleApiError(retrofitException, null, null)
            signUpState.postValue(Resource.error(null))
        }

    }

    /**
     * Shape: {type, name, contact: {countryExt, mobile, email}, otp, sessionId, orgId,
     * guestToken}. Gson's addProperty writes null strings as JSON null, but guestToken is left out
     * entirely when getGuestToken returns null.
     */
    fun buildSignUpRequest(
        type: Int,
        name: String?,
        countryExt : String?,
        mobile: String?,
        email: String?,
        otp: String?,
        sessionId: Long
    ): JsonObject {

        val dataObject = JsonObject()
        dataObject.addProperty("type", type)
        dataObject.addProperty("name", name)

        val contactObject = JsonObject()
        contactObject.addProperty("countryExt", countryExt)
        contactObject.addProperty("mobile", mobile)
        contactObject.addProperty("email", email)

        dataObject.add("contact", contactObject)
        dataObject.addProperty("otp", otp)
        dataObject.addProperty("sessionId", sessionId)
        dataObject.addProperty("orgId", base.orgId)

        val guestToken = dataManager.getGuestToken()
        if (guestToken != null) {
            dataObject.addProperty("guestToken", guestToken)
        }

        return dataObject
    }

    fun getSignUpState(): LiveData<Resource<SignUpState>> = signUpState

    fun isValidEmail(email: String?): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    override fun isParent() = base.isParent()

    fun onUserLoggedIn(loginDetails: UserLoginDetails) {
        base.saveUserLogin(loginDetails)
    }

    fun saveLoginDetails(loginDetails: UserLoginDetails) {
        base.saveUserDetails(loginDetails)
    }

    fun onParentLogin(parentLoginDetails: ParentLoginDetails) {
        base.saveParentLogin(parentLoginDetails)
    }

    fun onStudentLogin(studentLoginDetails: StudentLoginDetails) {
        base.saveStudentLogin(studentLoginDetails)
    }

    fun onTutorLogin(tutorLoginDetails: TutorLoginDetails) {
        base.saveTutorLogin(tutorLoginDetails)
    }

    /**
     * handleLoginError calls this with a null bundle and tag, and it forwards them unchanged to
     * base.handleError.
     */
    override fun handleApiError(e: RetrofitException?, bundle: Bundle?, tag: String?) {
        base.handleError(e, bundle, tag)

    }

    override fun showSnackbar(bundle: Bundle?,tag: String?) {
        base.onActionResult(bundle, tag)

    }

    override fun isStudent() = base.isStudent()

}
