/*
 * Wraps the recent_announcement tree: inflate creates it from the layout, and bind finds its
 * attachment and download icons and its description and time texts by id. The private constructor
 * leaves inflate and bind as the only entry points. bind either returns a binding with all four
 * views or throws, naming the first one absent.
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

/**
 * Binds recent_announcement: the latest announcement of a batch.
 */
public final class RecentAnnouncementBinding implements ViewBinding {
  /**
   * Root of the tree, cast from the view given to bind.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivAttachment;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final TextView tvAnnouncementDescription;

  @NonNull
  public final TextView tvAnnouncementTime;

  private RecentAnnouncementBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAttachment, @NonNull ImageView ivDownload, @NonNull TextView tvAnnouncementDescription, @NonNull TextView tvAnnouncementTime) {
    this.rootView = rootView;
    this.ivAttachment = ivAttachment;
    this.ivDownload = ivDownload;
    this.tvAnnouncementDescription = tvAnnouncementDescription;
    this.tvAnnouncementTime = tvAnnouncementTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. When attachToParent is true, addView does
    // it and needs a non-null parent.
    View root = inflater.inflate(R.layout.recent_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentAnnouncementBinding bind(@NonNull View rootView) {
    // Holds the id under lookup, so a break leaves it at the id that was not found.
    int id;
    missingId: {
      id = R.id.iv_attachment;
      ImageView ivAttachment = rootView.findViewById(id);
      if (ivAttachment == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = rootView.findViewById(id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.tv_announcement_description;
      TextView tvAnnouncementDescription = rootView.findViewById(id);
      if (tvAnnouncementDescription == null) {
        break missingId;
      }

      id = R.id.tv_announcement_time;
      TextView tvAnnouncementTime = rootView.findViewById(id);
      if (tvAnnouncementTime == null) {
        break missingId;
      }

      return new RecentAnnouncementBinding((LinearLayout) rootView, ivAttachment, ivDownload, tvAnnouncementDescription, tvAnnouncementTime);
    }
    // For example, a tree with iv_attachment and iv_download but no tv_announcement_description
    // throws with that name and never reaches tv_announcement_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
