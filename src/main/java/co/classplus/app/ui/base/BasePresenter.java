package co.classplus.app.ui.base;

import android.os.Bundle;

import com.google.gson.JsonObject;

import app.data.DataManager;
import app.deeplink.ErrorLogger;
import app.deeplink.rx.SchedulerProvider;
import app.network.config.ServerUrls;
import app.ui.base.BaseMvpView;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.iron.psvql.R;
import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * The presenters' common part: the view it is attached to, the data, the schedulers, and how a
 * failed call is handled (a refreshable 401 refreshes the session and replays the call; any other
 * failure shows the backend's message).
 */
public class BasePresenter<V extends BaseMvpView> implements MvpPresenter<V> {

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

  @Override
  public void onAttach(V mvpView) {
    this.mvpView = mvpView;
  }

  @Override
  public void onDetach() {
    compositeDisposable.clear();
    mvpView = null;
  }

  @Override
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
    JsonObject body = new JsonObject();
    if (addPlatform) body.addProperty("deviceType", "android");
    body.addProperty("deviceToken", deviceToken);
    return body;
  }

  public void handleApiError(RetrofitException exception, Bundle bundle, String tag) {
    handleError(exception, bundle, tag);
  }

  public void handleError(RetrofitException exception, Bundle bundle, String tag) {
    if (!isViewAttached()) return;
    if (exception == null) {
      getMvpView().showToast(R.string.api_default_error);
      return;
    }
    switch (exception.getKind()) {
      case HTTP:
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

  private void refreshSession(Bundle bundle, String tag) {
    JsonObject body = new JsonObject();
    body.addProperty("refreshToken", dataManager.getRefreshToken());
    body.addProperty("orgId", Integer.parseInt(ServerUrls.INSTANCE.getOrgId()));
    compositeDisposable.add(dataManager.refreshToken(body)
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.ui())
        .subscribe(response -> {
          dataManager.setAccessToken(response.getAuthToken().getToken());
          dataManager.setTokenExpiryTime(response.getAuthToken().getTokenExpiryTime());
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
