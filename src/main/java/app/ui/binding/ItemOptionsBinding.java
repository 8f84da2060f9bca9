/*
 * Holds one option chip's views. bind checks for tvName inside the given root and builds the
 * holder, and inflate creates a new chip and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

/** One option chip (item_options): its frame and its name. */
public final class ItemOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same LinearLayout as rootView, since bind passes the root for both.
   */
  @NonNull
  public final LinearLayout llOptions;

  @NonNull
  public final TextView tvName;

  private ItemOptionsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llOptions,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.llOptions = llOptions;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that inflate returns the chip itself. A true attachToParent then adds
    // it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tvName is the only view looked up; if it is missing, the exception names its resource.
      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }
      return new ItemOptionsBinding((LinearLayout) rootView, (LinearLayout) rootView, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
