/*
 * Gives bottom-sheet dialogs a graph to inject from and one progress dialog at a time. vmFactory
 * is an injected field, so it stays null until something injects this fragment, and
 * getViewModelFactory returns it as it is. hideProgress cancels the dialog only while it is
 * showing.
 */
package app.ui.base;

import android.app.ProgressDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import javax.inject.Inject;

import app.deeplink.ErrorLogger;
import app.di.component.ActivityComponent;
import app.di.component.DaggerActivityComponent;
import app.di.module.ActivityModule;
import co.classplus.app.ClassplusApplication;
import co.classplus.app.ui.base.BaseActivity;

/**
 * A dialog of the app: injected from its activity's graph, with a progress dialog.
 */
public abstract class BaseDialogFragment extends BottomSheetDialogFragment {

  @Inject
  public CallbackViewModelFactory vmFactory;

  private ProgressDialog progressDialog;

  /** A graph for this dialog, on the graph of its activity, which must be a BaseActivity. */
  public ActivityComponent component() {
    // Builds a new graph on every call; requireActivity throws before attach, and either cast
    // throws if the host or application is another type.
    BaseActivity activity = (BaseActivity) requireActivity();
    return DaggerActivityComponent.builder()
        .applicationComponent(((ClassplusApplication) activity.getApplication()).getAppComponent())
        .activityModule(new ActivityModule(activity))
        .build();
  }

  public CallbackViewModelFactory getViewModelFactory() {
    return vmFactory;
  }

  public void showProgress() {
    // Dropping a dialog still on screen first keeps a second call from orphaning it.
    hideProgress();
    progressDialog = ErrorLogger.createProgressDialog(requireActivity());
  }

  public void hideProgress() {
    if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
  }
}
