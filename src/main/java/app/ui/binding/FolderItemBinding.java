/*
 * Gives typed access to one folder row: its name, tags, creator line and options icon. The inflate
 * overloads create item_resource_folder and pass it to bind. bind checks the four children in
 * order and throws, naming the first missing id. Unlike the other holders in this package, the
 * constructor is public, so a caller can build an instance directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

/** Holds the views of item_resource_folder: one folder row. */
public final class FolderItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvFolderName;

  @NonNull
  public final TextView tvTags;

  @NonNull
  public final TextView tvCreatedBy;

  @NonNull
  public final ImageView ivOptions;

  /**
   * Public, and it performs no checks: an instance built here skips bind's presence checks and
   * holds whatever views are passed in.
   */
  public FolderItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFolderName, @NonNull TextView tvTags, @NonNull TextView tvCreatedBy, @NonNull ImageView ivOptions) {
    this.rootView = rootView;
    this.tvFolderName = tvFolderName;
    this.tvTags = tvTags;
    this.tvCreatedBy = tvCreatedBy;
    this.ivOptions = ivOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent only when attachToParent is true; a true flag with a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.item_resource_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderItemBinding bind(@NonNull View rootView) {
    // Holds the last id tried, so the throw after the block names the view that was missing.
    int id;
    missingId: {
      id = R.id.tv_folder_name;
      TextView tvFolderName = rootView.findViewById(id);
      if (tvFolderName == null) {
        break missingId;
      }

      id = R.id.tv_tags;
      TextView tvTags = rootView.findViewById(id);
      if (tvTags == null) {
        break missingId;
      }

      id = R.id.tv_created_by;
      TextView tvCreatedBy = rootView.findViewById(id);
      if (tvCreatedBy == null) {
        break missingId;
      }

      id = R.id.iv_options;
      ImageView ivOptions = rootView.findViewById(id);
      if (ivOptions == null) {
        break missingId;
      }

      // Requires a LinearLayout as the layout's root; any other type throws ClassCastException.
      return new FolderItemBinding((LinearLayout) rootView, tvFolderName, tvTags, tvCreatedBy, ivOptions);
    }
    // Builds the message from the id's resource name rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
