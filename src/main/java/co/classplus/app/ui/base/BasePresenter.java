/*
 * Shared base of the screen presenters. It holds the data manager, the schedulers and the
 * disposables it is built with, and it holds the view between onAttach and onDetach. While a view
 * is attached, the session's actions reach it as errors, messages or fee settings. Logins are
 * saved through the session. Failed calls go through handleError, which shows a toast, or for a
 * refreshable 401 fetches a new access token and then calls onRetryApiCall with the bundle and tag
 * it was given. Calls to the view first check isViewAttached, because a request can finish after
 * onDetach.
 */
package co.classplus.app.ui.base;

import android.os.Bundle;
import androidx.lifecycle.Observer;
import com.google.gson.Gson;
import javax.inject.Inject;
import app.data.DataManager;
import app.deeplink.rx.SchedulerProvider;
import app.ui.base.BaseMvpView;
import app.ui.base.SessionViewModel;
import co.classplus.app.data.model.login_signup_otp.GuestLoginDetails;
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails;
import co.classplus.app.data.model.login_signup_otp.ParentLoginDetails;
import co.classplus.app.data.model.login_signup_otp.StudentLoginDetails;
import co.classplus.app.data.model.login_signup_otp.TutorLoginDetails;
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.classplus.app.utils.AppConstants;
import io.reactivex.disposables.CompositeDisposable;
import com.google.gson.JsonObject;
import app.deeplink.ErrorLogger;
import app.network.config.ServerUrls;
import co.iron.psvql.R;
import rebus.permissionutils.PermissionEnum;

/**
 * What the presenters share: the data, the schedulers, the view while attached, and the session
 * (saving a login, handling a failed call), whose messages go to the view.
 */
public class BasePresenter<V extends BaseMvpView> implements MvpPresenter<V> {

  private final DataManager dataManager;
  private final SchedulerProvider schedulerProvider;
  private final CompositeDisposable compositeDisposable;
  /**
   * Null before onAttach and after onDetach; isViewAttached reads this field and nothing else.
   */
  private V mvpView;

  /**
   * Field-injected, so it stays null until injection runs; onAttach and onDetach skip the observer
   * while it is null.
   */
  @Inject
  public SessionViewModel session;

  /**
   * Drops every action while no view is attached, and ignores action types other than the three
   * below.
   */
  private final Observer<SessionViewModel.Actions.Action> sessionActions = action -> {
    if (!isViewAttached()) return;
    if (action instanceof SessionViewModel.Actions.Action.ErrorAction) {
      getMvpView().onError(((SessionViewModel.Actions.Action.ErrorAction) action).getMessage());
    } else if (action instanceof SessionViewModel.Actions.Action.MessageAction) {
      getMvpView().showMessage(((SessionViewModel.Actions.Action.MessageAction) action).getMessage());
    } else if (action instanceof SessionViewModel.Actions.Action.FeeSettingsAction) {
      getMvpView().onFeeSettingsLoaded(((SessionViewModel.Actions.Action.FeeSettingsAction) action).getFeeSettings());
    }
  };

  public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable) {
    this.dataManager = dataManager;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposable = compositeDisposable;
  }

  @Override
  public void onAttach(V mvpView) {
    this.mvpView = mvpView;
    // observeForever is not tied to a lifecycle, so onDetach must remove this observer; otherwise
    // the session keeps the presenter and keeps posting to it.
    if (session != null) session.getActionsLiveData().observeForever(sessionActions);
  }

  @Override
  public void onDetach() {
    if (session != null) session.getActionsLiveData().removeObserver(sessionActions);
    // clear() cancels the calls still running, so their callbacks cannot reach a detached view.
    // Unlike dispose(), it leaves the container usable after a new onAttach.
    compositeDisposable.clear();
    mvpView = null;
  }

  public void attachView(V view) {
    onAttach(view);
  }

  public void detachView() {
    onDetach();
  }

  public boolean isViewAttached() {
    return mvpView != null;
  }

  public V getMvpView() {
    return mvpView;
  }

  public DataManager getDataManager() {
    return dataManager;
  }

  public SchedulerProvider getSchedulerProvider() {
    return schedulerProvider;
  }

  public CompositeDisposable getCompositeDisposable() {
    return compositeDisposable;
  }

  /** The user of a login: id, name, contact, role, settings and the org. */
  public void saveUserDetails(UserLoginDetails details) {
    session.saveUserDetails(details);
  }

  /** The session of a login: its tokens. */
  public void saveUserSession(UserLoginDetails details) {
    session.saveUserLogin(details);
  }

  public void saveTutorDetails(TutorLoginDetails details) {
    session.saveTutorLogin(details);
  }

  public void saveStudentDetails(StudentLoginDetails details) {
    session.saveStudentLogin(details);
  }

  public void saveParentDetails(ParentLoginDetails details) {
    session.saveParentLogin(details);
  }

  public void saveGuestDetails(GuestLoginDetails details) {
    session.saveGuestLogin(details);
  }

  /**
   * The same container that getCompositeDisposable returns.
   */
  public CompositeDisposable getMCompositeDisposable() {
    return compositeDisposable;
  }

  public boolean isTutor() {
    // Compares the stored user type with the role's value; isStudent does the same for the student
    // role.
    return dataManager.getUserType() == AppConstants.ROLE_TYPE.TUTOR.getValue();
  }

  public boolean isStudent() {
    return dataManager.getUserType() == AppConstants.ROLE_TYPE.STUDENT.getValue();
  }

  public OrganizationDetails getOrganizationDetails() {
    String json = dataManager.getOrganizationDetailsJson();
    // A null or empty stored value gives null without parsing; otherwise Gson builds a new
    // OrganizationDetails from the stored JSON on each call.
    return json == null || json.isEmpty() ? null : new Gson().fromJson(json, OrganizationDetails.class);
  }

  @Override
  public PermissionEnum[] getPermissionEnums(String... permissions) {
    return ErrorLogger.getPermissionEnums(permissions);
  }

  /** The org's tax on fees, in percent, as the fee settings stored it. */
  public double getTaxPercentage() {
    return dataManager.getTax();
  }

  /** The body that names this device to the backend; with addPlatform it says "android" too. */
  public JsonObject buildDeviceRemoveRequest(String deviceToken, boolean addPlatform) {
    // With addPlatform true the body is {"deviceType":"android","deviceToken":token}; with false
    // it holds only deviceToken.
    JsonObject body = new JsonObject();
    if (addPlatform) body.addProperty("deviceType", "android");
    body.addProperty("deviceToken", deviceToken);
    return body;
  }

  /**
   * Same as handleError with a tag, so a refreshed session can replay the call by that tag.
   */
  public void handleApiError(RetrofitException exception, Bundle bundle, String tag) {
    handleError(exception, bundle, tag);
  }

  /** A failed call that is not replayed: no tag to retry it by. */
  public void handleError(RetrofitException exception, Bundle bundle) {
    handleError(exception, bundle, null);
  }

  public void handleError(RetrofitException exception, Bundle bundle, String tag) {
    // With no view there is no toast and no token refresh either.
    if (!isViewAttached()) return;
    if (exception == null) {
      getMvpView().showToast(R.string.api_default_error);
      return;
    }
    switch (exception.getKind()) {
      case HTTP:
        // Only a 401 that the exception marks as refreshable starts a refresh. Any other HTTP
        // failure shows the server's message, or the generic one when the server sent none.
        if (exception.getStatusCode() == 401 && exception.isRefreshable()) {
          refreshSession(bundle, tag);
        } else if (exception.getErrorMessage() != null) {
          getMvpView().showToast(exception.getErrorMessage());
        } else {
          getMvpView().showToast(R.string.some_error);
        }
        break;
      case NETWORK:
        getMvpView().showToast(R.string.connection_error);
        break;
      default:
        getMvpView().showToast(R.string.some_error);
    }
  }

  /**
   * Asks for a new access token using the stored refresh token and the org id. On success it
   * stores the new token and replays the failed call through onRetryApiCall with the same bundle
   * and tag.
   */
  private void refreshSession(Bundle bundle, String tag) {
    JsonObject body = new JsonObject();
    body.addProperty("refreshToken", dataManager.getRefreshToken());
    // The org id must be a decimal number; otherwise parseInt throws NumberFormatException before
    // any request is made.
    body.addProperty("orgId", Integer.parseInt(ServerUrls.INSTANCE.getOrgId()));
    compositeDisposable.add(dataManager.refreshToken(body)
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.ui())
        .subscribe(response -> {
          // The token and its expiry are stored first; the replay starts only after all three
          // setters have run.
          dataManager.setAccessToken(response.getAuthToken().getToken());
          dataManager.setTokenExpiryTime(response.getAuthToken().getTokenExpiryTime());
          dataManager.setHashKey(response.getAuthToken().getToken());
          onRetryApiCall(bundle, tag);
        }, throwable -> {
          if (isViewAttached()) getMvpView().showToast(R.string.you_have_been_logged_out);
        }));
  }

  @Override
  public void onRetryApiCall(Bundle errorBundle, String errorTag) {
    retryApi(errorBundle, errorTag);
  }

  @Override
  public void retryApi(Bundle bundle, String apiTag) {
  }
}
