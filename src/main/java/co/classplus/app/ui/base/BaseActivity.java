/*
 * Each subclass gets its activity-scoped Dagger graph, built in onCreate from the application
 * graph. The graph injects dataManager here and stays available to subclasses through
 * getActivityComponent. Every info, error and message call ends in one short Toast, and loading
 * and progress calls share one ProgressDialog field.
 */
package co.classplus.app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import javax.inject.Inject;

import app.data.DataManager;
import app.deeplink.ErrorLogger;
import app.di.component.ActivityComponent;
import app.di.component.DaggerActivityComponent;
import app.di.module.ActivityModule;
import app.ui.base.BaseMvpView;
import co.classplus.app.ClassplusApplication;

/**
 * The app's activities: builds the activity's Dagger graph, and shows messages and progress for
 * the activity and its fragments.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseMvpView {

  @Inject
  public DataManager dataManager;

  /**
   * Null until onCreate runs, so subclasses must call super.onCreate before using it.
   */
  private ActivityComponent activityComponent;
  private ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built from the application's component plus an ActivityModule holding this activity; a
    // non-ClassplusApplication application fails on the cast.
    activityComponent = DaggerActivityComponent.builder()
        .applicationComponent(((ClassplusApplication) getApplication()).getAppComponent())
        .activityModule(new ActivityModule(this))
        .build();
    // Injects only this class's fields; a subclass with its own injected fields must also inject
    // itself, as LiveSessionActivity does.
    activityComponent.inject(this);
  }

  public ActivityComponent getActivityComponent() {
    return activityComponent;
  }

  public void onFragmentAttached() {
  }

  @Override
  public Context getViewContext() {
    return this;
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void showToast(int stringId) {
    // getString throws for an unknown resource id.
    showToast(getString(stringId));
  }

  @Override
  public void showToast(String message) {
    // A null message is silently skipped, so callers may pass a possibly null server message.
    if (message != null) Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showInfo(int stringId) {
    showToast(stringId);
  }

  @Override
  public void showInfo(String message) {
    showToast(message);
  }

  @Override
  public void showError(int stringId) {
    showToast(stringId);
  }

  public void showError(String message) {
    showToast(message);
  }

  @Override
  public void showMessage(String message) {
    showToast(message);
  }

  @Override
  public void onError(String message) {
    showToast(message);
  }

  @Override
  public boolean isNetworkConnected() {
    // Returns true only when an active network exists and reports connected; false when the
    // service or the network is unavailable.
    ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
    return network != null && network.isConnected();
  }

  @Override
  public void showLoading() {
    // Cancels any dialog still showing before a new one is created, so repeated calls do not leave
    // several dialogs on screen.
    hideLoading();
    progressDialog = ErrorLogger.createProgressDialog(this);
  }

  @Override
  public void hideLoading() {
    // cancel runs any cancel listener before dismissing; the field is kept, and a second call does
    // nothing because isShowing is then false.
    if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
  }

  public void showProgress(String message, boolean isCancellable) {
    // Relies on showLoading to set progressDialog before the message and cancelable flag are
    // applied to it.
    showLoading();
    progressDialog.setMessage(message);
    progressDialog.setCancelable(isCancellable);
  }

  @Override
  public void showProgress(int stringId) {
    showProgress(getString(stringId), false);
  }

  @Override
  public void hideProgress() {
    hideLoading();
  }

  public void hideKeyboard() {
    // Does nothing when no view has focus, since the window token comes from the focused view.
    View view = getCurrentFocus();
    if (view != null) {
      InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
}
