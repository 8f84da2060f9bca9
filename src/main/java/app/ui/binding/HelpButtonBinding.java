/*
 * Wraps the help button layout, a LinearLayout root holding one text view. The batch list binding
 * also binds it for each of its two included help buttons.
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

/**
 * Holds the views of layout_help_button. A help video's button.
 */
public final class HelpButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView helpButtonText;

  private HelpButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView helpButtonText) {
    this.rootView = rootView;
    this.helpButtonText = helpButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When given, the parent only supplies layout parameters here. With attachToParent true it
    // must be non-null, because the root is added to it directly.
    View root = inflater.inflate(R.layout.layout_help_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpButtonBinding bind(@NonNull View rootView) {
    int id;
    // help_button_text is the only required view; if it is absent, the exception carries its
    // resource name. The root must be a LinearLayout for the cast below to succeed.
    missingId: {
      id = R.id.help_button_text;
      TextView helpButtonText = rootView.findViewById(id);
      if (helpButtonText == null) {
        break missingId;
      }

      return new HelpButtonBinding((LinearLayout) rootView, helpButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
