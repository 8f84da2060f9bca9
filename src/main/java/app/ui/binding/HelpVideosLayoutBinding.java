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

/** Holds the views of layout_help_videos: the help video button. */
public final class HelpVideosLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llHelpVideoContainer;

  @NonNull
  public final TextView tvHelpVideoText;

  public HelpVideosLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llHelpVideoContainer, @NonNull TextView tvHelpVideoText) {
    this.rootView = rootView;
    this.llHelpVideoContainer = llHelpVideoContainer;
    this.tvHelpVideoText = tvHelpVideoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpVideosLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpVideosLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_help_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpVideosLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_help_video_container;
      LinearLayout llHelpVideoContainer = rootView.findViewById(id);
      if (llHelpVideoContainer == null) {
        break missingId;
      }

      id = R.id.tv_help_video_text;
      TextView tvHelpVideoText = rootView.findViewById(id);
      if (tvHelpVideoText == null) {
        break missingId;
      }

      return new HelpVideosLayoutBinding((LinearLayout) rootView, llHelpVideoContainer, tvHelpVideoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
