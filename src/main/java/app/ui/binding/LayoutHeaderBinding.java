/*
 * Wraps a layout_resources_header tree. inflate builds it from the layout and hands the root to
 * bind, which looks up the header bar, the message text and the add button by id, in that order.
 * bind returns a binding only when all three are found; otherwise it throws, naming the first id
 * that is missing.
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

/** Holds the views of layout_resources_header: the add-resource bar and its message. */
public final class LayoutHeaderBinding implements ViewBinding {
  /**
   * The root itself. bind casts the view it is given, so the layout's top element must be a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llItemAnnouncementsHeader;

  @NonNull
  public final TextView tvHeaderMessage;

  @NonNull
  public final TextView btnAddResource;

  public LayoutHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llItemAnnouncementsHeader, @NonNull TextView tvHeaderMessage, @NonNull TextView btnAddResource) {
    this.rootView = rootView;
    this.llItemAnnouncementsHeader = llItemAnnouncementsHeader;
    this.tvHeaderMessage = tvHeaderMessage;
    this.btnAddResource = btnAddResource;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching the root. Attaching is
    // left to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_resources_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_item_announcements_header;
      LinearLayout llItemAnnouncementsHeader = rootView.findViewById(id);
      if (llItemAnnouncementsHeader == null) {
        break missingId;
      }

      id = R.id.tv_header_message;
      TextView tvHeaderMessage = rootView.findViewById(id);
      if (tvHeaderMessage == null) {
        break missingId;
      }

      id = R.id.btn_add_resource;
      TextView btnAddResource = rootView.findViewById(id);
      if (btnAddResource == null) {
        break missingId;
      }

      return new LayoutHeaderBinding((LinearLayout) rootView, llItemAnnouncementsHeader, tvHeaderMessage, btnAddResource);
    }
    // Reached only by a break, with id still set to the lookup that failed. For example, a tree
    // that has the bar but no tv_header_message reports tv_header_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
