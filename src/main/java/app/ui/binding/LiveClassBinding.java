/*
 * Wraps the live_class card tree: inflate creates it from the layout, and bind looks up twelve
 * child views by id and then builds the binding around the root. The lookups form a chain in which
 * each id is checked before the next is tried, so the exception names the first absent view in
 * that order. The constructor is private, so inflate and bind are the only ways to get an
 * instance, and every field they set is non-null. Only the three-argument inflate exists here, so
 * callers must state the parent and whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Binds live_class: a live class card of a batch.
 */
public final class LiveClassBinding implements ViewBinding {
  /**
   * Card root. getRoot returns it, and bind reaches it by casting the view it was given.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivEmblemIcon;

  @NonNull
  public final ImageView ivLiveIcon;

  @NonNull
  public final ImageView ivLiveOptions;

  @NonNull
  public final LinearLayout llCreditsWarning;

  @NonNull
  public final LinearLayout llEmblemRow;

  @NonNull
  public final LinearLayout llEmblemTwo;

  @NonNull
  public final LinearLayout llGoLive;

  @NonNull
  public final TextView tvCreditsWarning;

  @NonNull
  public final TextView tvEmblem;

  @NonNull
  public final TextView tvEmblemTwo;

  @NonNull
  public final TextView tvGoLive;

  @NonNull
  public final TextView tvLiveSubText;

  @NonNull
  public final TextView tvLiveText;

  /**
   * Private, so it is reached only from bind, which has already checked each looked-up view for
   * null.
   */
  private LiveClassBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmblemIcon, @NonNull ImageView ivLiveIcon, @NonNull ImageView ivLiveOptions, @NonNull LinearLayout llCreditsWarning, @NonNull LinearLayout llEmblemRow, @NonNull LinearLayout llEmblemTwo, @NonNull LinearLayout llGoLive, @NonNull TextView tvCreditsWarning, @NonNull TextView tvEmblem, @NonNull TextView tvEmblemTwo, @NonNull TextView tvGoLive, @NonNull TextView tvLiveSubText, @NonNull TextView tvLiveText) {
    this.rootView = rootView;
    this.ivEmblemIcon = ivEmblemIcon;
    this.ivLiveIcon = ivLiveIcon;
    this.ivLiveOptions = ivLiveOptions;
    this.llCreditsWarning = llCreditsWarning;
    this.llEmblemRow = llEmblemRow;
    this.llEmblemTwo = llEmblemTwo;
    this.llGoLive = llGoLive;
    this.tvCreditsWarning = tvCreditsWarning;
    this.tvEmblem = tvEmblem;
    this.tvEmblemTwo = tvEmblemTwo;
    this.tvGoLive = tvGoLive;
    this.tvLiveSubText = tvLiveSubText;
    this.tvLiveText = tvLiveText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater only uses the parent for layout params. Attaching is left
    // to the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.live_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveClassBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup returned null.
    int id;
    missingId: {
      // The lookup order runs icons first, then rows, then texts. Reordering changes which id is
      // reported for a layout with several absent views.
      id = R.id.iv_emblem_icon;
      ImageView ivEmblemIcon = rootView.findViewById(id);
      if (ivEmblemIcon == null) {
        break missingId;
      }

      id = R.id.iv_live_icon;
      ImageView ivLiveIcon = rootView.findViewById(id);
      if (ivLiveIcon == null) {
        break missingId;
      }

      id = R.id.iv_live_options;
      ImageView ivLiveOptions = rootView.findViewById(id);
      if (ivLiveOptions == null) {
        break missingId;
      }

      id = R.id.ll_credits_warning;
      LinearLayout llCreditsWarning = rootView.findViewById(id);
      if (llCreditsWarning == null) {
        break missingId;
      }

      id = R.id.ll_emblem_row;
      LinearLayout llEmblemRow = rootView.findViewById(id);
      if (llEmblemRow == null) {
        break missingId;
      }

      id = R.id.ll_emblem_two;
      LinearLayout llEmblemTwo = rootView.findViewById(id);
      if (llEmblemTwo == null) {
        break missingId;
      }

      id = R.id.tv_credits_warning;
      TextView tvCreditsWarning = rootView.findViewById(id);
      if (tvCreditsWarning == null) {
        break missingId;
      }

      id = R.id.tv_emblem;
      TextView tvEmblem = rootView.findViewById(id);
      if (tvEmblem == null) {
        break missingId;
      }

      id = R.id.tv_emblem_two;
      TextView tvEmblemTwo = rootView.findViewById(id);
      if (tvEmblemTwo == null) {
        break missingId;
      }

      id = R.id.tv_go_live;
      TextView tvGoLive = rootView.findViewById(id);
      if (tvGoLive == null) {
        break missingId;
      }

      id = R.id.tv_live_sub_text;
      TextView tvLiveSubText = rootView.findViewById(id);
      if (tvLiveSubText == null) {
        break missingId;
      }

      id = R.id.tv_live_text;
      TextView tvLiveText = rootView.findViewById(id);
      if (tvLiveText == null) {
        break missingId;
      }

      return new LiveClassBinding((LinearLayout) rootView, ivEmblemIcon, ivLiveIcon, ivLiveOptions, llCreditsWarning, llEmblemRow, llEmblemTwo, (LinearLayout) rootView, tvCreditsWarning, tvEmblem, tvEmblemTwo, tvGoLive, tvLiveSubText, tvLiveText);
    }
    // getResourceName turns the int id into its package:type/name form for the message; it runs
    // only after a failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
