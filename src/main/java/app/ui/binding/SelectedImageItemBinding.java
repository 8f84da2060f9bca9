/*
 * Binds one selected-image item from an existing view; there is no inflate method, so the caller
 * supplies a view already built from the layout. bind resolves four child ids and reuses the root
 * itself as the container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class SelectedImageItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView ivSelectedImage;

  /**
   * The same object as rootView; bind assigns the root to both fields.
   */
  @NonNull
  public final ConstraintLayout rlContainer;

  @NonNull
  public final TextView tvImageAdded;

  @NonNull
  public final TextView tvSizeWarning;

  public SelectedImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull ImageView ivSelectedImage,
      @NonNull ConstraintLayout rlContainer, @NonNull TextView tvImageAdded,
      @NonNull TextView tvSizeWarning) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.ivSelectedImage = ivSelectedImage;
    this.rlContainer = rlContainer;
    this.tvImageAdded = tvImageAdded;
    this.tvSizeWarning = tvSizeWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedImageItemBinding bind(@NonNull View rootView) {
    // The first view not found breaks out with its id for the error below.
    int id;
    missingId: {
      // The field closeButton is filled from the id iv_close, so the field name and the layout id
      // differ.
      id = R.id.iv_close;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.iv_selected_image;
      ImageView ivSelectedImage = rootView.findViewById(id);
      if (ivSelectedImage == null) {
        break missingId;
      }

      // The container has no lookup: the root is cast directly, so a root that is not a
      // ConstraintLayout throws ClassCastException here rather than producing the missing-view
      // error.
      ConstraintLayout rlContainer = (ConstraintLayout) rootView;

      id = R.id.tv_image_added;
      TextView tvImageAdded = rootView.findViewById(id);
      if (tvImageAdded == null) {
        break missingId;
      }

      id = R.id.tv_size_warning;
      TextView tvSizeWarning = rootView.findViewById(id);
      if (tvSizeWarning == null) {
        break missingId;
      }

      return new SelectedImageItemBinding((ConstraintLayout) rootView, closeButton, ivSelectedImage,
          rlContainer, tvImageAdded, tvSizeWarning);
    }
    // Reached only by a break; the message carries the resource name of the first id not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
