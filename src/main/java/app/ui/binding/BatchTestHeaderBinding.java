/*
 * Inflates or wraps layout_batch_test_header and resolves its two children by id, throwing on the
 * first one not found, so a binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Holds the views of layout_batch_test_header. The tests tab's header: assigning a test.
 */
public final class BatchTestHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAssignTest;

  @NonNull
  public final Button btnAssignTest;

  /**
   * Private: instances come only from bind, so every field has passed its lookup.
   */
  private BatchTestHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llAssignTest, @NonNull Button btnAssignTest) {
    this.rootView = rootView;
    this.llAssignTest = llAssignTest;
    this.btnAssignTest = btnAssignTest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchTestHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added by hand, which
    // needs a non-null parent, and bind runs on the root either way.
    View root = inflater.inflate(R.layout.layout_batch_test_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatchTestHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A missing ll_assign_test breaks out before btn_assign_test is sought, so only the first
    // absent id is reported.
    missingId: {
      id = R.id.ll_assign_test;
      LinearLayout llAssignTest = rootView.findViewById(id);
      if (llAssignTest == null) {
        break missingId;
      }

      id = R.id.btn_assign_test;
      Button btnAssignTest = rootView.findViewById(id);
      if (btnAssignTest == null) {
        break missingId;
      }

      return new BatchTestHeaderBinding((LinearLayout) rootView, llAssignTest, btnAssignTest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
