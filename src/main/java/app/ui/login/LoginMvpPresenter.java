/*
 * Input checks, the org's details, the OTP login, unregistering notifications for a token, and
 * whether a user is logged in.
 */
package app.ui.login;

import co.classplus.app.ui.base.MvpPresenter;

/**
 * The login screen's presenter.
 */
public interface LoginMvpPresenter<V extends LoginMvpView> extends MvpPresenter<V> {

  boolean isMobileValid(String mobile);

  boolean isEmailValid(String email);

  void fetchOrgDetails(int orgId);

  void verifyOtpAndLogin(String id, String otp, int idType, long sessionId, int orgId);

  void unregisterNotifications(String jwtToken);

  boolean isLoggedIn();
}
