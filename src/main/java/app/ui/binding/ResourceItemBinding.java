/*
 * Wraps one item_resource row: inflate builds it from the layout, and bind collects eleven views
 * by id. They run from the item container and thumbnail, through the title, tag, creator and
 * duration texts and the two badges, to the actions row with its options and delete icons. The
 * lookups run in field order, and the first one that finds nothing ends bind with an exception
 * naming that id. The public constructor lets a caller build a binding from views it already has,
 * with none of bind's checks.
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

/** Holds the views of item_resource: one video row. */
public final class ResourceItemBinding implements ViewBinding {
  /**
   * Row root; bind casts the given view to LinearLayout to fill it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTags;

  @NonNull
  public final TextView tvCreatedBy;

  /**
   * liveBadge and hiddenBadge are both TextViews and both required, so every row tree must contain
   * them. This holds even if a row keeps them hidden, since findViewById finds views regardless of
   * visibility.
   */
  @NonNull
  public final TextView liveBadge;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView hiddenBadge;

  /**
   * actionsLayout is looked up from the root, as are the two icons, so bind does not check that
   * the icons sit inside it.
   */
  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final ImageView ivVideoOptions;

  @NonNull
  public final ImageView deleteButton;

  public ResourceItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemContainer, @NonNull ImageView ivThumbnail, @NonNull TextView tvTitle, @NonNull TextView tvTags, @NonNull TextView tvCreatedBy, @NonNull TextView liveBadge, @NonNull TextView tvDuration, @NonNull TextView hiddenBadge, @NonNull LinearLayout actionsLayout, @NonNull ImageView ivVideoOptions, @NonNull ImageView deleteButton) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.ivThumbnail = ivThumbnail;
    this.tvTitle = tvTitle;
    this.tvTags = tvTags;
    this.tvCreatedBy = tvCreatedBy;
    this.liveBadge = liveBadge;
    this.tvDuration = tvDuration;
    this.hiddenBadge = hiddenBadge;
    this.actionsLayout = actionsLayout;
    this.ivVideoOptions = ivVideoOptions;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate for callers with no parent at hand.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attaching to the addView below, so the parent only shapes layout
    // params. attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.item_resource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceItemBinding bind(@NonNull View rootView) {
    // Survives the labelled block so the message can name the failed id.
    int id;
    missingId: {
      id = R.id.item_container;
      LinearLayout itemContainer = rootView.findViewById(id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_tags;
      TextView tvTags = rootView.findViewById(id);
      if (tvTags == null) {
        break missingId;
      }

      id = R.id.tv_created_by;
      TextView tvCreatedBy = rootView.findViewById(id);
      if (tvCreatedBy == null) {
        break missingId;
      }

      id = R.id.live_badge;
      TextView liveBadge = rootView.findViewById(id);
      if (liveBadge == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.hidden_badge;
      TextView hiddenBadge = rootView.findViewById(id);
      if (hiddenBadge == null) {
        break missingId;
      }

      id = R.id.actions_layout;
      LinearLayout actionsLayout = rootView.findViewById(id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.iv_video_options;
      ImageView ivVideoOptions = rootView.findViewById(id);
      if (ivVideoOptions == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      // Eleven views in constructor order; swapping two of the same type here would compile and
      // bind the wrong views.
      return new ResourceItemBinding((LinearLayout) rootView, itemContainer, ivThumbnail, tvTitle, tvTags, tvCreatedBy, liveBadge, tvDuration, hiddenBadge, actionsLayout, ivVideoOptions, deleteButton);
    }
    // For example, a row whose layout lacks tv_duration, with all earlier ids present, throws
    // naming tv_duration; hidden_badge and later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
