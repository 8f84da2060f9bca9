/*
 * Inflates attachment_item or wraps an inflated one, finds its five child views by id and keeps
 * them with the root as fields, so callers reach each view without further lookups. bind fails
 * fast: the first view not found stops the lookups and throws, naming that view's resource id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

/** Holds the views of attachment_item: one file row of the study material. */
public final class AttachmentItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivAttachmentIcon;

  @NonNull
  public final TextView tvAttachmentName;

  @NonNull
  public final TextView tvCreatedBy;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView ivOptions;

  /**
   * Public here, so a caller may build one from views it already holds; bind calls it only after
   * every lookup succeeds.
   */
  public AttachmentItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAttachmentIcon, @NonNull TextView tvAttachmentName, @NonNull TextView tvCreatedBy, @NonNull ProgressBar progressBar, @NonNull ImageView ivOptions) {
    this.rootView = rootView;
    this.ivAttachmentIcon = ivAttachmentIcon;
    this.tvAttachmentName = tvAttachmentName;
    this.tvCreatedBy = tvCreatedBy;
    this.progressBar = progressBar;
    this.ivOptions = ivOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout's own root, which bind needs;
    // attaching is done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.attachment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentItemBinding bind(@NonNull View rootView) {
    int id;
    // The label lets each failed lookup break to the throw below with id still holding the view it
    // was seeking; a missing tv_created_by, for example, skips the last two lookups and is the one
    // named.
    missingId: {
      id = R.id.iv_attachment_icon;
      ImageView ivAttachmentIcon = rootView.findViewById(id);
      if (ivAttachmentIcon == null) {
        break missingId;
      }

      id = R.id.tv_attachment_name;
      TextView tvAttachmentName = rootView.findViewById(id);
      if (tvAttachmentName == null) {
        break missingId;
      }

      id = R.id.tv_created_by;
      TextView tvCreatedBy = rootView.findViewById(id);
      if (tvCreatedBy == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.iv_options;
      ImageView ivOptions = rootView.findViewById(id);
      if (ivOptions == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, else this cast throws ClassCastException.
      return new AttachmentItemBinding((LinearLayout) rootView, ivAttachmentIcon, tvAttachmentName, tvCreatedBy, progressBar, ivOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
