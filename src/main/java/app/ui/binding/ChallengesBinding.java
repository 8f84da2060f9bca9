/*
 * Turns the challenges layout into a typed holder for its scoreboard views. Callers either inflate
 * the layout, optionally adding it to a parent, or pass an existing root to bind. bind looks up
 * each required child by id in a fixed order and stops at the first one that is absent, throwing
 * an exception that names that id. The private constructor runs only when all eleven children are
 * found. The root FrameLayout is stored twice, once as rootView and once as clScoreboard, so both
 * fields refer to the same view.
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
 * Binds challenges: the scoreboard (challenges) card of a student's batch.
 */
public final class ChallengesBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view that bind received, cast to FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Not looked up by id: bind passes the root for this argument, so clScoreboard == rootView and
   * any change to one shows on the other.
   */
  @NonNull
  public final FrameLayout clScoreboard;

  @NonNull
  public final ImageView ivFooterLeftIcon;

  @NonNull
  public final ImageView ivFooterRightIcon;

  @NonNull
  public final ImageView ivInfoIcon;

  @NonNull
  public final ImageView ivInfoTwoIcon;

  @NonNull
  public final ImageView ivScoreboardBackground;

  @NonNull
  public final LinearLayout llScoreboardFooter;

  @NonNull
  public final TextView tvFooterText;

  @NonNull
  public final TextView tvInfoHeading;

  @NonNull
  public final TextView tvInfoSubHeading;

  @NonNull
  public final TextView tvInfoTwoText;

  @NonNull
  public final TextView tvScoreboardCta;

  private ChallengesBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout clScoreboard, @NonNull ImageView ivFooterLeftIcon, @NonNull ImageView ivFooterRightIcon, @NonNull ImageView ivInfoIcon, @NonNull ImageView ivInfoTwoIcon, @NonNull ImageView ivScoreboardBackground, @NonNull LinearLayout llScoreboardFooter, @NonNull TextView tvFooterText, @NonNull TextView tvInfoHeading, @NonNull TextView tvInfoSubHeading, @NonNull TextView tvInfoTwoText, @NonNull TextView tvScoreboardCta) {
    this.rootView = rootView;
    this.clScoreboard = clScoreboard;
    this.ivFooterLeftIcon = ivFooterLeftIcon;
    this.ivFooterRightIcon = ivFooterRightIcon;
    this.ivInfoIcon = ivInfoIcon;
    this.ivInfoTwoIcon = ivInfoTwoIcon;
    this.ivScoreboardBackground = ivScoreboardBackground;
    this.llScoreboardFooter = llScoreboardFooter;
    this.tvFooterText = tvFooterText;
    this.tvInfoHeading = tvInfoHeading;
    this.tvInfoSubHeading = tvInfoSubHeading;
    this.tvInfoTwoText = tvInfoTwoText;
    this.tvScoreboardCta = tvScoreboardCta;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply the layout params;
    // the view is then added by hand. When attachToParent is true, parent must not be null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.challenges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengesBinding bind(@NonNull View rootView) {
    // Holds the id tried last, so after a break it identifies the view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below; a complete pass ends
    // in the return instead.
    missingId: {
      id = R.id.iv_footer_left_icon;
      ImageView ivFooterLeftIcon = rootView.findViewById(id);
      if (ivFooterLeftIcon == null) {
        break missingId;
      }

      id = R.id.iv_footer_right_icon;
      ImageView ivFooterRightIcon = rootView.findViewById(id);
      if (ivFooterRightIcon == null) {
        break missingId;
      }

      id = R.id.iv_info_icon;
      ImageView ivInfoIcon = rootView.findViewById(id);
      if (ivInfoIcon == null) {
        break missingId;
      }

      id = R.id.iv_info_two_icon;
      ImageView ivInfoTwoIcon = rootView.findViewById(id);
      if (ivInfoTwoIcon == null) {
        break missingId;
      }

      id = R.id.iv_scoreboard_background;
      ImageView ivScoreboardBackground = rootView.findViewById(id);
      if (ivScoreboardBackground == null) {
        break missingId;
      }

      id = R.id.ll_scoreboard_footer;
      LinearLayout llScoreboardFooter = rootView.findViewById(id);
      if (llScoreboardFooter == null) {
        break missingId;
      }

      id = R.id.tv_footer_text;
      TextView tvFooterText = rootView.findViewById(id);
      if (tvFooterText == null) {
        break missingId;
      }

      id = R.id.tv_info_heading;
      TextView tvInfoHeading = rootView.findViewById(id);
      if (tvInfoHeading == null) {
        break missingId;
      }

      id = R.id.tv_info_sub_heading;
      TextView tvInfoSubHeading = rootView.findViewById(id);
      if (tvInfoSubHeading == null) {
        break missingId;
      }

      id = R.id.tv_info_two_text;
      TextView tvInfoTwoText = rootView.findViewById(id);
      if (tvInfoTwoText == null) {
        break missingId;
      }

      id = R.id.tv_scoreboard_cta;
      TextView tvScoreboardCta = rootView.findViewById(id);
      if (tvScoreboardCta == null) {
        break missingId;
      }

      // Both casts assume the layout's root is a FrameLayout; a root of any other type gives
      // ClassCastException here.
      return new ChallengesBinding((FrameLayout) rootView, (FrameLayout) rootView, ivFooterLeftIcon, ivFooterRightIcon, ivInfoIcon, ivInfoTwoIcon, ivScoreboardBackground, llScoreboardFooter, tvFooterText, tvInfoHeading, tvInfoSubHeading, tvInfoTwoText, tvScoreboardCta);
    }
    // Turns the numeric id into its full resource name for the message. For example, a missing
    // tv_scoreboard_cta yields a message ending in ":id/tv_scoreboard_cta".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
