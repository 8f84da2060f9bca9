/*
 * Contract between a screen and its presenter. The presenter is attached and detached around the
 * view's life, checks attachment before touching the view, and replays a failed call by its bundle
 * and tag.
 */
package co.classplus.app.ui.base;

import android.os.Bundle;

import app.ui.base.BaseMvpView;
import rebus.permissionutils.PermissionEnum;

/**
 * A screen's presenter: attached to its view while the view lives.
 */
public interface MvpPresenter<V extends BaseMvpView> {

  void onAttach(V mvpView);

  void onDetach();

  boolean isViewAttached();

  /** Replays a call that failed, from the data and tag its error handler kept. */
  void onRetryApiCall(Bundle errorBundle, String errorTag);

  void retryApi(Bundle bundle, String apiTag);

  PermissionEnum[] getPermissionEnums(String... permissions);
}
