/*
 * The sign-up and onboarding screens both get the id, the OTP, the country list and the session
 * id; sign-up also gets the known user.
 */
package app.ui.login;

import java.util.ArrayList;

import app.ui.base.BaseMvpView;
import co.classplus.app.data.model.base.UserBaseModel;
import co.classplus.app.data.model.signups.CountryResponse;

/**
 * The login screen, as its presenter drives it: after the OTP check it opens the home, the
 * sign-up of a known user who has not signed up, or the onboarding of a new one.
 */
public interface LoginMvpView extends BaseMvpView {

  void openDashboard();

  void openSignUpScreen(String id, UserBaseModel user, String otp,
      ArrayList<CountryResponse> countryList, long sessionId);

  void openOnboardingScreen(String id, String otp, ArrayList<CountryResponse> countryList,
      long sessionId);
}
