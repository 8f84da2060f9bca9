/*
 * Binds the row used for rejected notice-history entries. The LinearLayout root holds four nested
 * LinearLayouts (container, announcement status, attachment status, image container) and two
 * TextViews (details and text). inflate builds the layout and passes its root to bind. bind
 * resolves the six children in field order, reuses the root as contentLayout, and throws naming
 * the first child it cannot find.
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

public final class NoticeHistoryRejectedBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout announcementContainer;

  @NonNull
  public final LinearLayout announcementStatus;

  @NonNull
  public final LinearLayout attachmentStatus;

  @NonNull
  public final LinearLayout imageContainer;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView announcementDetails;

  @NonNull
  public final TextView announcementText;

  public NoticeHistoryRejectedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout announcementContainer, @NonNull LinearLayout announcementStatus,
      @NonNull LinearLayout attachmentStatus, @NonNull LinearLayout imageContainer,
      @NonNull LinearLayout contentLayout, @NonNull TextView announcementDetails,
      @NonNull TextView announcementText) {
    this.rootView = rootView;
    this.announcementContainer = announcementContainer;
    this.announcementStatus = announcementStatus;
    this.attachmentStatus = attachmentStatus;
    this.imageContainer = imageContainer;
    this.contentLayout = contentLayout;
    this.announcementDetails = announcementDetails;
    this.announcementText = announcementText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeHistoryRejectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return the row's own root, which bind needs; attaching to the
    // parent is done by hand afterwards.
    View root = inflater.inflate(R.layout.item_notice_history_rejected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeHistoryRejectedBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    // The order below decides which id is reported when more than one view is missing.
    missingId: {
      id = R.id.ll_announcement_container;
      LinearLayout announcementContainer = rootView.findViewById(id);
      if (announcementContainer == null) {
        break missingId;
      }

      id = R.id.ll_announcement_status;
      LinearLayout announcementStatus = rootView.findViewById(id);
      if (announcementStatus == null) {
        break missingId;
      }

      id = R.id.ll_attachment_status;
      LinearLayout attachmentStatus = rootView.findViewById(id);
      if (attachmentStatus == null) {
        break missingId;
      }

      id = R.id.ll_image_container;
      LinearLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      // contentLayout is the root, cast rather than looked up. It does not touch id, so a miss
      // further down still reports its own id.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // The two text views are checked last. A layout missing both reports
      // tv_announcement_details, never tv_announcement_text.
      id = R.id.tv_announcement_details;
      TextView announcementDetails = rootView.findViewById(id);
      if (announcementDetails == null) {
        break missingId;
      }

      id = R.id.tv_announcement_text;
      TextView announcementText = rootView.findViewById(id);
      if (announcementText == null) {
        break missingId;
      }

      return new NoticeHistoryRejectedBinding((LinearLayout) rootView, announcementContainer,
          announcementStatus, attachmentStatus, imageContainer, contentLayout, announcementDetails,
          announcementText);
    }
    // Example: if only tv_announcement_text is absent, the five earlier lookups succeed and id
    // ends as R.id.tv_announcement_text. The message then ends with "id/tv_announcement_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
