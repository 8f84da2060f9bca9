package co.classplus.app.ui.base;

import android.os.Bundle;

import com.google.gson.Gson;

import app.data.DataManager;
import app.deeplink.rx.SchedulerProvider;
import app.ui.base.BaseMvpView;
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.classplus.app.utils.AppConstants;
import co.iron.psvql.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A screen's presenter: holds its view while attached, the data manager, the schedulers and the
 * calls in flight, and shows a failed call's message on the view.
 */
public class BasePresenter<V extends BaseMvpView> {

  private final DataManager dataManager;
  private final SchedulerProvider schedulerProvider;
  private final CompositeDisposable compositeDisposable;
  private V mvpView;

  public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable) {
    this.dataManager = dataManager;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposable = compositeDisposable;
  }

  public void attachView(V view) {
    mvpView = view;
  }

  public void onAttach(V view) {
    attachView(view);
  }

  /** Drops the view and disposes the calls in flight. */
  public void detachView() {
    compositeDisposable.clear();
    mvpView = null;
  }

  public void onDetach() {
    detachView();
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

  public CompositeDisposable getMCompositeDisposable() {
    return compositeDisposable;
  }

  public boolean isTutor() {
    return dataManager.getUserType() == AppConstants.ROLE_TYPE.TUTOR.getValue();
  }

  public boolean isStudent() {
    return dataManager.getUserType() == AppConstants.ROLE_TYPE.STUDENT.getValue();
  }

  public OrganizationDetails getOrganizationDetails() {
    String json = dataManager.getOrganizationDetailsJson();
    return json == null || json.isEmpty() ? null : new Gson().fromJson(json, OrganizationDetails.class);
  }

  /**
   * Shows a failed call on the view: the server's message for an HTTP error, the connection
   * message for a network failure, a general message otherwise. The bundle and tag name the call.
   */
  public void handleApiError(RetrofitException exception, Bundle bundle, String tag) {
    if (!isViewAttached()) return;
    if (exception == null) {
      mvpView.showMessage(R.string.api_default_error);
    } else if (exception.getKind() == RetrofitException.Kind.NETWORK) {
      mvpView.showMessage(R.string.connection_error);
    } else if (exception.getKind() == RetrofitException.Kind.HTTP && exception.getStatusCode() == 401) {
      mvpView.onSessionExpired();
    } else if (exception.getErrorMessage() != null) {
      mvpView.showMessage(exception.getErrorMessage());
    } else {
      mvpView.showMessage(R.string.some_error);
    }
  }

  public void handleError(RetrofitException exception, Bundle bundle, String tag) {
    handleApiError(exception, bundle, tag);
  }
}
