/*
 * Binds an existing LinearLayout holding two buttons, b_offline and b_retry. There is no inflate,
 * so callers pass a root they already have; bind checks both ids and reuses the root itself as
 * linerLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class OfflineRetryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button bOffline;

  @NonNull
  public final Button bRetry;

  @NonNull
  public final LinearLayout linerLayout;

  public OfflineRetryBinding(@NonNull LinearLayout rootView, @NonNull Button bOffline,
      @NonNull Button bRetry, @NonNull LinearLayout linerLayout) {
    this.rootView = rootView;
    this.bOffline = bOffline;
    this.bRetry = bRetry;
    this.linerLayout = linerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineRetryBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.b_offline;
      Button bOffline = rootView.findViewById(id);
      if (bOffline == null) {
        break missingId;
      }

      id = R.id.b_retry;
      Button bRetry = rootView.findViewById(id);
      if (bRetry == null) {
        break missingId;
      }

      // No lookup here: linerLayout is the root itself, so it and rootView are the same object,
      // and a root that is not a LinearLayout throws ClassCastException.
      LinearLayout linerLayout = (LinearLayout) rootView;

      return new OfflineRetryBinding((LinearLayout) rootView, bOffline, bRetry, linerLayout);
    }
    // Only the two button ids can reach this point, since linerLayout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
