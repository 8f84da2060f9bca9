/*
 * Binds a folder header whose LinearLayout root contains an add-folder button, a view held as
 * dummyView, and a title text. Only bind is offered, so the caller inflates the layout and passes
 * in its root. Ids are checked in field order, and the first missing one is named in the thrown
 * exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class FolderHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button addFolderButton;

  @NonNull
  public final View dummyView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView titleText;

  public FolderHeaderBinding(@NonNull LinearLayout rootView, @NonNull Button addFolderButton,
      @NonNull View dummyView, @NonNull LinearLayout contentLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.addFolderButton = addFolderButton;
    this.dummyView = dummyView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_add_folder;
      Button addFolderButton = rootView.findViewById(id);
      if (addFolderButton == null) {
        break missingId;
      }

      id = R.id.dummy_view;
      View dummyView = rootView.findViewById(id);
      if (dummyView == null) {
        break missingId;
      }

      // contentLayout is the root itself, not a child found by id. It needs no null check, is
      // always the same object as rootView, and leaves id unchanged, so a later miss still reports
      // the right view.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.tv_title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new FolderHeaderBinding((LinearLayout) rootView, addFolderButton, dummyView,
          contentLayout, titleText);
    }
    // Reached only through a break, so id always holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
