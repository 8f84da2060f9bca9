/*
 * Binds the notice-history header row: a LinearLayout root holding an add-notice button and a view
 * held as dummyView. inflate builds the layout and passes its root to bind. bind looks up the two
 * children by id and throws with the name of the first one absent.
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

public final class NoticeHistoryHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button addNoticeButton;

  @NonNull
  public final View dummyView;

  @NonNull
  public final LinearLayout contentLayout;

  public NoticeHistoryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull Button addNoticeButton, @NonNull View dummyView,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.addNoticeButton = addNoticeButton;
    this.dummyView = dummyView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the returned view; attaching is done afterwards by hand, so
    // bind still gets the root.
    View root = inflater.inflate(R.layout.item_notice_history_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeHistoryHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.button_add_notice;
      Button addNoticeButton = rootView.findViewById(id);
      if (addNoticeButton == null) {
        break missingId;
      }

      id = R.id.dummy_view;
      View dummyView = rootView.findViewById(id);
      if (dummyView == null) {
        break missingId;
      }

      // The root itself is reused as contentLayout, so no lookup or null check is needed, and
      // contentLayout and rootView are the same object.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new NoticeHistoryHeaderBinding((LinearLayout) rootView, addNoticeButton, dummyView,
          contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
