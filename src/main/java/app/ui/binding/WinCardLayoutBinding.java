/*
 * Binds the win card layout. inflate builds the card's views, and bind looks up its image, points
 * row and text by id, making the binding only when all three are found. The constructor is
 * private, so inflate and bind are the only ways in, and the root must be a FrameLayout because
 * bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Holds the views of layout_win_card. The card that leads to a student's challenges.
 */
public final class WinCardLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivWin;

  @NonNull
  public final LinearLayout llWinPoints;

  @NonNull
  public final TextView tvWinText;

  private WinCardLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivWin, @NonNull LinearLayout llWinPoints, @NonNull TextView tvWinText) {
    this.rootView = rootView;
    this.ivWin = ivWin;
    this.llWinPoints = llWinPoints;
    this.tvWinText = tvWinText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WinCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_win_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WinCardLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so a break out of the labelled block leaves the id of
    // the first missing view. For example, with the image found and the points row missing, the
    // exception names the points row's resource and the text is never looked up.
    missingId: {
      id = R.id.iv_win;
      ImageView ivWin = rootView.findViewById(id);
      if (ivWin == null) {
        break missingId;
      }

      id = R.id.ll_win_points;
      LinearLayout llWinPoints = rootView.findViewById(id);
      if (llWinPoints == null) {
        break missingId;
      }

      id = R.id.tv_win_text;
      TextView tvWinText = rootView.findViewById(id);
      if (tvWinText == null) {
        break missingId;
      }

      return new WinCardLayoutBinding((FrameLayout) rootView, ivWin, llWinPoints, tvWinText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
