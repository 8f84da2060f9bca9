/*
 * Every member has a default, so an implementer overrides only what it handles: actions and
 * callbacks do nothing, role and session checks answer false, network checks answer true, and
 * lookups give null or an empty collection.
 */
package app.ui.base;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import co.classplus.app.data.model.base.UserBaseModel;
import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails;
import co.classplus.app.data.network.retrofit.RetrofitException;
import rebus.permissionutils.PermissionEnum;

/**
 * What a screen's view model answers about the session and how it handles a failed call. The
 * session's own view model implements it all; others override what they need and hand the rest
 * on to it.
 */
public interface ErrorHandler {

  /**
   * Does nothing by default, so an implementer that overrides neither this nor handleApiError
   * drops failed calls without a sign.
   */
  default void handleError(RetrofitException exception, Bundle data, String tag) {
  }

  /** A failed call replayed (after the session's token refresh): handed to onRetry. */
  default void onActionResult(Bundle data, String tag) {
    onRetry(data, tag);
  }

  /** Sends the call of that tag again with the data saved when it failed. */
  default void onRetry(Bundle data, String tag) {
  }

  /** A failed call's error, shown (or the session refreshed) as the session handles it. */
  default void showError(RetrofitException exception, Bundle data, String tag) {
  }

  default void showMessage(Bundle data, String message) {
  }

  /** A failed call handed on as handleError (the session's: refreshes an expired token and replays). */
  default void handleApiError(RetrofitException exception, Bundle data, String tag) {
    handleError(exception, data, tag);
  }

  default void showSnackbar(Bundle data, String tag) {
  }

  /**
   * The two session checks default to false independently; an implementer must override each one
   * it relies on.
   */
  default boolean hasActiveSession() {
    return false;
  }

  /**
   * Unlike in BaseMvpView, these two don't forward to each other: each returns true on its own, so
   * overriding one leaves the other at true.
   */
  default boolean isNetworkAvailable() {
    return true;
  }

  default boolean isNetworkConnected() {
    return true;
  }

  default boolean isSessionActive() {
    return false;
  }

  default boolean isPermissionGranted() {
    return false;
  }

  default boolean canAccessFeature() {
    return false;
  }

  default boolean isAttached() {
    return false;
  }

  default boolean isLoading() {
    return false;
  }

  default OrganizationDetails getStoredOrganizationDetails() {
    return null;
  }

  default OrganizationDetails getOrganizationDetails() {
    return null;
  }

  default UserBaseModel getCurrentUser() {
    return null;
  }

  /**
   * The role checks all default to false, so a default implementer matches no role, guest
   * included.
   */
  default boolean isTutor() {
    return false;
  }

  default boolean isStudent() {
    return false;
  }

  default boolean isParent() {
    return false;
  }

  default boolean isGuest() {
    return false;
  }

  default boolean isFaculty() {
    return false;
  }

  default boolean isPremium() {
    return false;
  }

  default boolean isProfileComplete() {
    return false;
  }

  default boolean hasStudentLinked() {
    return false;
  }

  default void fetchOrgDetails() {
  }

  default void fetchFeeSettings(int tutorId) {
  }

  default void submitInstalment(Integer instalmentId) {
  }

  default void logout2(boolean showLogoutMessage) {
  }

  default void onFcmTokenRefresh(String pushToken) {
  }

  /**
   * Builds a fresh empty list on each call, so a caller adding to it changes nothing shared.
   */
  default ArrayList<HelpVideoData> getHelpVideos() {
    return new ArrayList<>();
  }

  /**
   * Returns an empty array by default; nothing is requested.
   */
  default PermissionEnum[] requestPermissions(String... permissions) {
    return new PermissionEnum[0];
  }

  default void logEvent(Bundle data, String event) {
  }

  /**
   * Chains to getPermissionEnums, so overriding that one also changes this; by default both give
   * an empty array.
   */
  default PermissionEnum[] checkPermissions(String... permissions) {
    return getPermissionEnums(permissions);
  }

  default PermissionEnum[] getPermissionEnums(String... permissions) {
    return new PermissionEnum[0];
  }

  /**
   * The List form does not go through getPermissionEnums and stays empty unless overridden itself.
   */
  default List<PermissionEnum> getPermissionEnumsList(String... permissions) {
    return new ArrayList<>();
  }

  default void onError(RetrofitException exception, Bundle data, String tag) {
  }

  default void onEvent(Bundle data, String tag) {
  }
}
