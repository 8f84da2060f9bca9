/*
 * Binds the late-submission bottom sheet: a LinearLayout root with a header layout, a cancel
 * button, an emblem text and an option header text. Both inflate overloads end in bind, which
 * resolves the four children in field order. If one is missing, bind throws and names the first
 * absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class LateSubmissionBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView emblemText;

  @NonNull
  public final TextView optionHeaderText;

  public LateSubmissionBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull Button cancelButton,
      @NonNull TextView emblemText, @NonNull TextView optionHeaderText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.cancelButton = cancelButton;
    this.emblemText = emblemText;
    this.optionHeaderText = optionHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LateSubmissionBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LateSubmissionBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the returned view, so bind searches and casts the right
    // view.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_late_submission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LateSubmissionBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.ll_header;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      // tv_cancel is requested as a Button. If the view with that id is some other TextView type,
      // the assignment fails with ClassCastException rather than the missing-id exception.
      id = R.id.tv_cancel;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tvEmblem;
      TextView emblemText = rootView.findViewById(id);
      if (emblemText == null) {
        break missingId;
      }

      id = R.id.tv_option_header;
      TextView optionHeaderText = rootView.findViewById(id);
      if (optionHeaderText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LateSubmissionBottomSheetBinding((LinearLayout) rootView, headerLayout,
          cancelButton, emblemText, optionHeaderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
