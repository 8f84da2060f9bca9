/*
 * Runs the login screen's logic: it checks mobile and email input, sends OTP verification or
 * organisation lookup requests through the data manager on the io scheduler, and handles each
 * reply on the ui scheduler. A verified user who has already signed up gets user, session and
 * role-specific details stored before the dashboard opens. A user who exists but has not signed up
 * is sent to sign-up, and an unknown user to onboarding. Every subscription goes into the base
 * presenter's CompositeDisposable. Each result callback checks the view first, since a reply can
 * arrive after the view has detached.
 */
package app.ui.login;

import android.text.TextUtils;
import android.util.Patterns;

import app.data.DataManager;
import app.deeplink.rx.SchedulerProvider;
import co.classplus.app.data.model.base.UserBaseModel;
import co.classplus.app.data.model.login_signup_otp.GuestLoginDetails;
import co.classplus.app.data.model.login_signup_otp.ParentLoginDetails;
import co.classplus.app.data.model.login_signup_otp.StudentLoginDetails;
import co.classplus.app.data.model.login_signup_otp.TutorLoginDetails;
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails;
import co.classplus.app.data.model.signups.CountryResponse;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.classplus.app.ui.base.BasePresenter;
import co.classplus.app.utils.AppConstants;
import co.iron.psvql.R;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import javax.inject.Inject;

public class LoginPresenter<V extends LoginMvpView> extends BasePresenter<V> implements LoginMvpPresenter<V> {

    @Inject
    public LoginPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable){
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public boolean isMobileValid(String mobile) {
        // Accepts exactly ten characters, all digits: "9876543210" passes, while "+919876543210"
        // fails on length. The country code is not part of the input, because buildOtpRequest adds
        // it as a separate field.
        return (mobile != null && !mobile.isEmpty() && (mobile.length() == 10) && (TextUtils.isDigitsOnly(mobile)));
    }

    @Override
    public void fetchOrgDetails(int orgId) {
        // Looks an organisation up by id and feeds the reply into the same handlers as a login, so
        // a valid reply stores a user and opens the dashboard.
        getMvpView().showLoading();
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("orgId", orgId);
        getCompositeDisposable().add(getDataManager()
                .getOrgDetails(requestBody)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onLoginResponse, this::onLoginError));
    }

    @Override
    public boolean isEmailValid(String email) {
        // The emptiness check runs first, so a null email returns false instead of reaching the
        // regex matcher.
        return !(TextUtils.isEmpty(email)) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void verifyOtpAndLogin(String id, String otp, int idType, long sessionId, int orgId) {
        // Loading is shown only when a view is attached, but the request is sent either way.
        if(getMvpView() != null){
            getMvpView().showLoading();
        }
        JsonObject requestBody = buildOtpRequest(id, otp, idType, sessionId, orgId);
        getCompositeDisposable().add(getDataManager()
                .loginWithOtp(requestBody)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) {
                        // This runs on the ui scheduler after the network call, by which time the
                        // view may be gone.
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().hideLoading();
                        UserBaseModel user = UserLoginDetails.parseUser(jsonObject);
                        // The country list is not used on the dashboard path; it is only passed on
                        // to the sign-up and onboarding screens.
                        ArrayList<CountryResponse> countryList = UserLoginDetails.parseCountryList(jsonObject);
                        if (user != null) {
                            // Decision tree: an existing, signed-up user goes to the dashboard; an
                            // existing user marked as not signed up goes to sign-up; an exists
                            // value other than YES leads to onboarding; a null user shows an
                            // error.
                            if(user.getExists() == AppConstants.STATUS.YES.getValue()) {
                                // User Exists
                                if (user.getSignedUp() == AppConstants.STATUS.YES.getValue()) {
                                    // SignedUp Already
                                    UserLoginDetails userLoginDetails = UserLoginDetails.parseUserDetailsV2(jsonObject);
                                    if (userLoginDetails != null) {
                                        // General details and the session are stored before the
                                        // role-specific data, and all of it is saved before the
                                        // dashboard opens.
                                        saveUserDetails(userLoginDetails);
                                        saveUserSession(userLoginDetails);
                                        // Each cast needs the parsed object to be the subclass
                                        // that matches its type value, or a ClassCastException is
                                        // thrown. A type that matches no branch skips
                                        // role-specific saving.
                                        if (userLoginDetails.getUser().getType() == AppConstants.ROLE_TYPE.TUTOR.getValue()) {
                                            TutorLoginDetails tutorLoginDetails = (TutorLoginDetails) userLoginDetails;
                                            saveTutorDetails(tutorLoginDetails);
                                        } else if (userLoginDetails.getUser().getType() == AppConstants.ROLE_TYPE.STUDENT.getValue()) {
                                            StudentLoginDetails studentLoginDetails = (StudentLoginDetails) userLoginDetails;
                                            saveStudentDetails(studentLoginDetails);
                                        } else if (userLoginDetails.getUser().getType() == AppConstants.ROLE_TYPE.PARENT.getValue()) {
                                            ParentLoginDetails parentLoginDetails = (ParentLoginDetails) userLoginDetails;
                                            saveParentDetails(parentLoginDetails);

                                        }
                                        getMvpView().openDashboard();
                                    } else {
                                        getMvpView().showMessage(R.string.error_while_logging);
                                    }
                                } else if (user.getSignedUp() == AppConstants.STATUS.NO.getValue()) {
                                        // Not signedUp, User exists, Open Signup/Onboard screen
                                    getMvpView().openSignUpScreen(id, user, otp, countryList, sessionId);
                                }
                            }else{
                                // User Does Not Exist
                                getMvpView().openOnboardingScreen(id, otp, countryList, sessionId);
                            }
                        } else {
                            getMvpView().showMessage(R.string.error_while_logging);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable r) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // A 404 means the user is unknown and goes to onboarding with an empty
                        // country list. Other RetrofitExceptions go to handleApiError with no
                        // bundle and no tag. Any other error only hides loading.
                        if (r instanceof RetrofitException) {
                            RetrofitException error = (RetrofitException) r;
                            if(error!=null && error.getStatusCode() == 404) {
                                // User not found, open onboarding
                                getMvpView().openOnboardingScreen(id, otp, new ArrayList<>(), sessionId);
                            }else{
                                // API Error
                                handleApiError(error, null, null);
                            }
                        }
                        getMvpView().hideLoading();
                    }
                }));
    }

    @Override
    public void unregisterNotifications(String jwtToken) {
        // Leaves both the shared topic and a per-token topic; for example, token "abc" gives the
        // topic "abc_unregistered_user".
        FirebaseMessaging.getInstance().unsubscribeFromTopic("unregistered_user");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(jwtToken+"_unregistered_user");
    }

    @Override
    public boolean isLoggedIn() {
        // True only when the stored mode equals the logged-in mode; every other mode reads as
        // logged out.
        return (getDataManager().getLoggedInMode() == AppConstants.LoggedInMode.MODE_LOGGED_IN.getType());
    }

    /**
     * Error path for fetchOrgDetails. Unlike the OTP error handler, it ignores status codes.
     */
    private void onLoginError(Throwable error) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        // Any failure shows one generic message after the loading indicator is hidden.
        getMvpView().hideLoading();
        getMvpView().showMessage(R.string.error_occurred);
    }

    private void onLoginResponse(JsonObject jsonObject) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        UserLoginDetails userLoginDetails = UserLoginDetails.parseUserDetailsV2(jsonObject);
        if(userLoginDetails != null){
            saveUserDetails(userLoginDetails);
            saveUserSession(userLoginDetails);
            // Only the guest role gets extra details saved here, because this path serves the
            // organisation lookup and not the OTP login.
            if (userLoginDetails.getUser().getType() == AppConstants.ROLE_TYPE.GUEST.getValue()) {
                GuestLoginDetails guestLoginDetails = (GuestLoginDetails) userLoginDetails;
                saveGuestDetails(guestLoginDetails);
            }
            getMvpView().openDashboard();
        }else{
            getMvpView().showMessage(R.string.error_occurred);
        }
    }

    public final JsonObject buildOtpRequest(String id, String otp, int idType, long sessionId, int orgId) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("otp", otp);
        requestBody.addProperty("sessionId", sessionId);
        requestBody.addProperty("orgId", orgId);
        // idType 0 means the id is a mobile number, otherwise an email
        if(idType == 0){
            // Every mobile request carries this same fixed country extension.
            requestBody.addProperty("countryExt", "91");
            requestBody.addProperty("mobile", id);
        }else{
            requestBody.addProperty("email", id);
        }
        return requestBody;
    }
}
