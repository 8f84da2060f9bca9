/*
 * Binds a bottom sheet of stacked text options: a LinearLayout root with a header layout, an
 * option header text, a cancel text and seven numbered option texts. Both inflate overloads
 * inflate layout_bottomsheet_2_option_new and pass its root to bind. bind looks up all ten
 * children in field order and throws with the first id it cannot find, so the layout must contain
 * every option view.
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

public final class TwoOptionBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView option1Text;

  @NonNull
  public final TextView option2Text;

  @NonNull
  public final TextView option3Text;

  @NonNull
  public final TextView option4Text;

  @NonNull
  public final TextView option5Text;

  @NonNull
  public final TextView option6Text;

  @NonNull
  public final TextView option7Text;

  @NonNull
  public final TextView optionHeaderText;

  /**
   * Stores the views as given. Only bind checks that each one exists.
   */
  public TwoOptionBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull TextView cancelText,
      @NonNull TextView option1Text, @NonNull TextView option2Text, @NonNull TextView option3Text,
      @NonNull TextView option4Text, @NonNull TextView option5Text, @NonNull TextView option6Text,
      @NonNull TextView option7Text, @NonNull TextView optionHeaderText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.cancelText = cancelText;
    this.option1Text = option1Text;
    this.option2Text = option2Text;
    this.option3Text = option3Text;
    this.option4Text = option4Text;
    this.option5Text = option5Text;
    this.option6Text = option6Text;
    this.option7Text = option7Text;
    this.optionHeaderText = optionHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoOptionBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoOptionBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return the sheet's own root, which bind casts; attaching to the
    // parent happens by hand afterwards.
    View root = inflater.inflate(R.layout.layout_bottomsheet_2_option_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoOptionBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    // The order below decides which id is reported when several views are missing: the header
    // comes first, then cancel, options 1 to 7, and the option header last.
    missingId: {
      id = R.id.ll_header;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancelText = rootView.findViewById(id);
      if (cancelText == null) {
        break missingId;
      }

      // All seven option views are required. bind has no path that leaves an option field unset,
      // so a layout with fewer options fails here.
      id = R.id.tv_option_1;
      TextView option1Text = rootView.findViewById(id);
      if (option1Text == null) {
        break missingId;
      }

      id = R.id.tv_option_2;
      TextView option2Text = rootView.findViewById(id);
      if (option2Text == null) {
        break missingId;
      }

      id = R.id.tv_option_3;
      TextView option3Text = rootView.findViewById(id);
      if (option3Text == null) {
        break missingId;
      }

      id = R.id.tv_option_4;
      TextView option4Text = rootView.findViewById(id);
      if (option4Text == null) {
        break missingId;
      }

      id = R.id.tv_option_5;
      TextView option5Text = rootView.findViewById(id);
      if (option5Text == null) {
        break missingId;
      }

      id = R.id.tv_option_6;
      TextView option6Text = rootView.findViewById(id);
      if (option6Text == null) {
        break missingId;
      }

      id = R.id.tv_option_7;
      TextView option7Text = rootView.findViewById(id);
      if (option7Text == null) {
        break missingId;
      }

      id = R.id.tv_option_header;
      TextView optionHeaderText = rootView.findViewById(id);
      if (optionHeaderText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new TwoOptionBottomSheetBinding((LinearLayout) rootView, headerLayout, cancelText,
          option1Text, option2Text, option3Text, option4Text, option5Text, option6Text, option7Text,
          optionHeaderText);
    }
    // Example: if tv_option_5 and tv_option_6 are both absent, options 1 to 4 resolve, the break
    // happens at tv_option_5, and the message ends with "id/tv_option_5".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
