/*
 * Profile tab fragments read MetaData, Tab and SubTabs from their arguments and get a component
 * when attached. They build their views in initViews through the setUp and onViewCreated hooks.
 * Loading goes through loadData, which waits for the end of initViews when there is no view yet
 * and then calls onRetry. The remaining methods pass on to PermissionFragment's helpers under
 * several names.
 */
package app.profile.user.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.di.component.ActivityComponent;
import app.ui.base.PermissionFragment;
import co.classplus.app.data.model.studentprofile.MetaData;
import co.classplus.app.data.model.studentprofile.SubTabs;
import co.classplus.app.data.model.studentprofile.Tab;
import rebus.permissionutils.PermissionEnum;

/**
 * A tab of a user's profile: built with whose profile it is (MetaData) and its tab, injected from
 * the host activity's component, and told to load when the profile shows it.
 */
public abstract class BaseFragment extends PermissionFragment {

  /**
   * The aliases below and those in argumentKeys hold these same strings, so any of the names reads
   * and writes the same Bundle entry.
   */
  public static final String PARAM_META_DATA = "PARAM_META_DATA";
  public static final String PARAM_TAB = "PARAM_TAB";
  public static final String PARAM_SUB_TAB = "PARAM_SUB_TAB";
  public static final String paramMetaData = PARAM_META_DATA;
  public static final String paramTab = PARAM_TAB;
  public static final String paramSubTab = PARAM_SUB_TAB;
  public static final String metaDataKey = PARAM_META_DATA;
  public static final String tabKey = PARAM_TAB;

  public static String dataKey() {
    return PARAM_META_DATA;
  }

  public static String tabKey() {
    return PARAM_TAB;
  }

  /** The argument keys under their other names. */
  public static final class argumentKeys {
    public static final String metaData = PARAM_META_DATA;
    public static final String tab = PARAM_TAB;
    public static final String filter = "PARAM_FILTER";
  }

  /**
   * Set in onAttach from createComponent, so it is null until the fragment is attached.
   */
  public ActivityComponent activityComponent;
  /** Whether a tab loads by itself at set-up (instead of only when the profile selects it). */
  public boolean showNoConnection = true;
  public boolean isLoading;
  /**
   * Set at the start of initViews and never cleared in this class.
   */
  public boolean isViewPrepared;
  private boolean dataLoaded;
  /**
   * Remembers a loadData call that came before the view existed; initViews uses it up once.
   */
  private boolean loadWhenReady;

  @Override
  public void onAttach(@NonNull android.content.Context context) {
    super.onAttach(context);
    activityComponent = createComponent();
  }

  public ActivityComponent getActivityComponent() {
    return activityComponent;
  }

  public ActivityComponent getFragmentComponent() {
    return activityComponent;
  }

  /**
   * Each argument getter returns null when the fragment has no arguments or the key is missing.
   */
  public MetaData getMetaData() {
    return getArguments() != null ? getArguments().getParcelable(PARAM_META_DATA) : null;
  }

  /**
   * getMetaDataOf and getUserDetail do the same lookup under other names.
   */
  public MetaData getMetaDataOf() {
    return getMetaData();
  }

  public MetaData getUserDetail() {
    return getMetaData();
  }

  public Tab getTab() {
    return getArguments() != null ? getArguments().getParcelable(PARAM_TAB) : null;
  }

  public Tab getTabOf() {
    return getTab();
  }

  /** The sub-tab (of the performance tab) this page shows, or null. */
  public SubTabs getSubTab() {
    return getArguments() != null ? getArguments().getParcelable(PARAM_SUB_TAB) : null;
  }

  /** A request of the tab is on its way (true) or answered (false). */
  public void setLoading(boolean loading) {
    isLoading = loading;
  }

  public boolean isDataLoaded() {
    return dataLoaded;
  }

  public void setDataLoaded(boolean dataLoaded) {
    this.dataLoaded = dataLoaded;
  }

  public boolean isConnected() {
    return isNetworkConnected();
  }

  @Override
  public void initViews(View view) {
    // Set before the hooks run, so code in setUp already sees the view as prepared.
    isViewPrepared = true;
    setUp(view);
    // This is the one-argument hook of this class, not Fragment's two-argument onViewCreated.
    onViewCreated(view);
    // Runs after setUp, so a deferred load finds the views already built; the flag is cleared
    // first so the load happens only once.
    if (loadWhenReady) {
      loadWhenReady = false;
      onRetry();
    }
  }

  public void setUp(View view) {
  }

  public void onViewCreated(View view) {
  }

  /** Called by the profile when this tab is shown; before the tab has a view it loads once it has. */
  @Override
  public void loadData() {
    // getView is null before onCreateView returns and after the view is destroyed; the load then
    // waits for the next initViews.
    if (getView() == null) {
      loadWhenReady = true;
      return;
    }
    // Loads right away on every call, without checking dataLoaded.
    onRetry();
  }

  public void showProgress(boolean show) {
    if (show) showLoading();
    else hideLoading();
  }

  @Override
  public void showMessage(String message) {
    showToast(message);
  }

  public void showError(String message) {
    showToast(message);
  }

  public Boolean checkPermission(String permission) {
    return isPermissionGranted(permission);
  }

  public boolean hasPermission(String permission) {
    return isPermissionGranted(permission);
  }

  /**
   * Both names ask for the permissions, with a rationale, under the same request code.
   */
  public void askForPermissions(int requestCode, PermissionEnum... permissions) {
    requestPermissionsWithRationale(requestCode, permissions);
  }

  public void askPermissions(int requestCode, PermissionEnum... permissions) {
    requestPermissionsWithRationale(requestCode, permissions);
  }
}
