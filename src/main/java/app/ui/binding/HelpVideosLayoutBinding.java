/*
 * Wraps the help videos card layout, whose FrameLayout root holds a LinearLayout parent and a help
 * text view. inflate creates the layout, and bind checks that both views exist before building the
 * holder.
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
 * Holds the views of layout_help_videos. A help video's card.
 */
public final class HelpVideosLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout cvHelpVideosParent;

  @NonNull
  public final TextView tvHelpText;

  private HelpVideosLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout cvHelpVideosParent, @NonNull TextView tvHelpText) {
    this.rootView = rootView;
    this.cvHelpVideosParent = cvHelpVideosParent;
    this.tvHelpText = tvHelpText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpVideosLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs; with true it
    // would return the parent instead.
    View root = inflater.inflate(R.layout.layout_help_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpVideosLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run cv_help_videos_parent, then tv_help_text. A failure breaks out with id
    // naming that view; for example, when only the help text is missing, the NullPointerException
    // reports tv_help_text's resource name.
    missingId: {
      id = R.id.cv_help_videos_parent;
      LinearLayout cvHelpVideosParent = rootView.findViewById(id);
      if (cvHelpVideosParent == null) {
        break missingId;
      }

      id = R.id.tv_help_text;
      TextView tvHelpText = rootView.findViewById(id);
      if (tvHelpText == null) {
        break missingId;
      }

      return new HelpVideosLayoutBinding((FrameLayout) rootView, cvHelpVideosParent, tvHelpText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
