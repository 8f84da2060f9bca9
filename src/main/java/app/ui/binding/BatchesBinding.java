/*
 * Binds fragment_batches: finds the refresh layout and the included layout_batch by id, then binds
 * that included view through LayoutBatchBinding, so the screen's views hang off one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.LayoutBatchBinding;
import co.iron.psvql.R;

/**
 * Holds the views of fragment_batches. The root is the swipe-to-refresh layout around the batches.
 */
public final class BatchesBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LayoutBatchBinding layoutBatch;

  /** The student's batches' name for swipeRefreshLayout. */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private BatchesBinding(@NonNull SwipeRefreshLayout rootView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull LayoutBatchBinding layoutBatch) {
    this.rootView = rootView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.layoutBatch = layoutBatch;
    // swipeContainer is the same object as swipeRefreshLayout, so a change made through either
    // shows in both.
    this.swipeContainer = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so bind gets the layout's root; attaching by hand needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_batches, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatchesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findViewById also checks the root itself, so if the root carries this id,
      // swipeRefreshLayout and rootView are the same view.
      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.layout_batch;
      View layoutBatchView = rootView.findViewById(id);
      if (layoutBatchView == null) {
        break missingId;
      }
      // The included layout is bound only once its root view has been found; its own children are
      // resolved by LayoutBatchBinding.
      LayoutBatchBinding layoutBatch = LayoutBatchBinding.bind(layoutBatchView);

      // The root must be a SwipeRefreshLayout, else this cast throws.
      return new BatchesBinding((SwipeRefreshLayout) rootView, swipeRefreshLayout, layoutBatch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
