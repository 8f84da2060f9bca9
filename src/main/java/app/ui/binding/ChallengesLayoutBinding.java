/*
 * Holds the views of layout_test_challenges after checking that each one is present. inflate
 * creates the layout and hands it to bind. bind finds the thirteen children by id in declaration
 * order and either builds the binding or throws, naming the first missing id. Unlike
 * ChallengesBinding, layoutChallenges is found by its own id rather than being the root passed in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Holds the views of layout_test_challenges. The student's scoreboard card on the tests tab.
 */
public final class ChallengesLayoutBinding implements ViewBinding {
  /**
   * The view given to bind, returned by getRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivIcon2;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  /**
   * Found with findViewById, which also matches the root itself, so this is either the root or one
   * of its descendants that carries layout_challenges.
   */
  @NonNull
  public final FrameLayout layoutChallenges;

  @NonNull
  public final RelativeLayout rlWinPoints;

  @NonNull
  public final TextView tvCta;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvHeading2;

  @NonNull
  public final TextView tvSubHeading;

  @NonNull
  public final TextView tvSubHeading2;

  /**
   * Private: instances come only from bind, which makes sure every argument was found before
   * calling it.
   */
  private ChallengesLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBackground, @NonNull ImageView ivIcon, @NonNull ImageView ivIcon2, @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull FrameLayout layoutChallenges, @NonNull RelativeLayout rlWinPoints, @NonNull TextView tvCta, @NonNull TextView tvFooter, @NonNull TextView tvHeading, @NonNull TextView tvHeading2, @NonNull TextView tvSubHeading, @NonNull TextView tvSubHeading2) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.ivIcon = ivIcon;
    this.ivIcon2 = ivIcon2;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.layoutChallenges = layoutChallenges;
    this.rlWinPoints = rlWinPoints;
    this.tvCta = tvCta;
    this.tvFooter = tvFooter;
    this.tvHeading = tvHeading;
    this.tvHeading2 = tvHeading2;
    this.tvSubHeading = tvSubHeading;
    this.tvSubHeading2 = tvSubHeading2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengesLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if given, supplies layout params; the view is attached only through the explicit
    // addView. attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_test_challenges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengesLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the throw after the block reports exactly the id that failed.
    int id;
    missingId: {
      id = R.id.iv_background;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon2;
      ImageView ivIcon2 = rootView.findViewById(id);
      if (ivIcon2 == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = rootView.findViewById(id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.layout_challenges;
      FrameLayout layoutChallenges = rootView.findViewById(id);
      if (layoutChallenges == null) {
        break missingId;
      }

      id = R.id.rl_win_points;
      RelativeLayout rlWinPoints = rootView.findViewById(id);
      if (rlWinPoints == null) {
        break missingId;
      }

      id = R.id.tv_cta;
      TextView tvCta = rootView.findViewById(id);
      if (tvCta == null) {
        break missingId;
      }

      id = R.id.tv_footer;
      TextView tvFooter = rootView.findViewById(id);
      if (tvFooter == null) {
        break missingId;
      }

      id = R.id.tv_heading;
      TextView tvHeading = rootView.findViewById(id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tv_heading2;
      TextView tvHeading2 = rootView.findViewById(id);
      if (tvHeading2 == null) {
        break missingId;
      }

      id = R.id.tv_sub_heading;
      TextView tvSubHeading = rootView.findViewById(id);
      if (tvSubHeading == null) {
        break missingId;
      }

      id = R.id.tv_sub_heading2;
      TextView tvSubHeading2 = rootView.findViewById(id);
      if (tvSubHeading2 == null) {
        break missingId;
      }

      // Assumes the layout's root is a FrameLayout; any other root type throws ClassCastException
      // here, after all the lookups have succeeded.
      return new ChallengesLayoutBinding((FrameLayout) rootView, ivBackground, ivIcon, ivIcon2, ivLeft, ivRight, layoutChallenges, rlWinPoints, tvCta, tvFooter, tvHeading, tvHeading2, tvSubHeading, tvSubHeading2);
    }
    // getResourceName gives the package-qualified name, so the message names the missing view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
