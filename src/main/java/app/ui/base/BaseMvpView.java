/*
 * Lets a screen implement only the calls it needs: every member has a default that does nothing or
 * returns null, true or false, and a few defaults forward to another member, so overriding one
 * covers both.
 */
package app.ui.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import co.classplus.app.data.model.payments.settings.FeeSettingsModel;
import co.classplus.app.data.model.payments.zentelix.CreateLeadResponse;

/**
 * What a screen (an activity, a fragment or a list item) can be asked to show. Each member does
 * nothing unless the screen overrides it.
 */
public interface BaseMvpView {

  default Context getViewContext() {
    return null;
  }

  /**
   * Forwards to getViewContext, so it is null by default; a Fragment implementing this keeps its
   * own getContext, since a class method wins over an interface default.
   */
  default Context getContext() {
    return getViewContext();
  }

  /**
   * An Activity implementing this keeps its own getApplication for the same reason; otherwise this
   * is null unless overridden.
   */
  default Application getApplication() {
    return null;
  }

  default View getRootLayout() {
    return null;
  }

  default Integer getOrgId() {
    return null;
  }

  default Integer getRequestCode() {
    return null;
  }

  /**
   * Defaults to true, so a screen that doesn't override it acts as if the network were up;
   * isNetworkAvailable follows whatever this returns.
   */
  default boolean isNetworkConnected() {
    return true;
  }

  default boolean isNetworkAvailable() {
    return isNetworkConnected();
  }

  default boolean isProgressShowing() {
    return false;
  }

  default void showToast(int stringId) {
  }

  default void showToast(String message) {
  }

  default void showInfo(int stringId) {
  }

  default void showInfo(String message) {
  }

  default void showError(int stringId) {
  }

  default void showMessage(String message) {
  }

  /**
   * Only this int overload forwards, to showToast(int); showMessage(String) does nothing by
   * default.
   */
  default void showMessage(int stringId) {
    showToast(stringId);
  }

  default void showSnackbar(int stringId) {
  }

  default void onError(String message) {
  }

  default void showLoading() {
  }

  default void hideLoading() {
  }

  default void showProgress(int stringId) {
  }

  default void hideProgress() {
  }

  default void showProgressDialog() {
  }

  default void hideProgressDialog() {
  }

  default void onRefresh() {
  }

  default void onRetry() {
  }

  default void onEmptyState() {
  }

  default void onDataLoaded() {
  }

  default void onPageLoaded() {
  }

  default void onDataChanged() {
  }

  default void refreshUi() {
  }

  default void clearState() {
  }

  default void onRestoreState(Bundle args, String tag) {
  }

  default void onUnauthorized() {
  }

  default void onSessionExpired() {
  }

  default void onNetworkError() {
  }

  default void onLogout() {
  }

  default void onLeadCreated(CreateLeadResponse response) {
  }

  default void onFeeSettingsLoaded(FeeSettingsModel response) {
  }

  default void openScreen(Bundle arguments, String from) {
  }
}
