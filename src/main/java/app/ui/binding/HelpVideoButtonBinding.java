/*
 * Wraps the help video button layout: a FrameLayout root holding a LinearLayout container and a
 * text view. inflate builds the layout, and bind finds both views by ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Holds the views of layout_help_video_button. A help video's button.
 */
public final class HelpVideoButtonBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout helpVideoContainer;

  @NonNull
  public final TextView helpVideoText;

  private HelpVideoButtonBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout helpVideoContainer, @NonNull TextView helpVideoText) {
    this.rootView = rootView;
    this.helpVideoContainer = helpVideoContainer;
    this.helpVideoText = helpVideoText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpVideoButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching makes inflate return the layout's own root rather than the
    // parent, which is what bind needs. The root is attached afterwards only when asked, and that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_help_video_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpVideoButtonBinding bind(@NonNull View rootView) {
    int id;
    // The container is looked up before the text. id keeps the ID of whichever lookup fails first,
    // and the exit of the block turns it into a resource name for the exception message.
    missingId: {
      id = R.id.help_video_container;
      LinearLayout helpVideoContainer = rootView.findViewById(id);
      if (helpVideoContainer == null) {
        break missingId;
      }

      id = R.id.help_video_text;
      TextView helpVideoText = rootView.findViewById(id);
      if (helpVideoText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with a ClassCastException rather than the
      // missing-view error.
      return new HelpVideoButtonBinding((FrameLayout) rootView, helpVideoContainer, helpVideoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
