/*
 * Gives typed access to a drawer row's icon, title and badge. inflate creates item_drawer and
 * passes the result to bind. bind requires all four children to be present and throws, naming the
 * first missing id, before the private constructor can run. The badge container and its text are
 * kept as separate fields, so the badge can be changed as a whole or through its text alone.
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
 * Holds the views of item_drawer. A drawer item.
 */
public final class DrawerItemBinding implements ViewBinding {
  /**
   * Public and returned by getRoot; bind casts it from the view it received.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * The container around badgeText, held apart from the text so callers can change the whole badge
   * without touching the text.
   */
  @NonNull
  public final FrameLayout badge;

  @NonNull
  public final TextView badgeText;

  private DrawerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView title, @NonNull FrameLayout badge, @NonNull TextView badgeText) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.badge = badge;
    this.badgeText = badgeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent only provides layout params at this step; the view is attached just when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerItemBinding bind(@NonNull View rootView) {
    // Tracks the id tried last, so the exception after the block names the missing view.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.badge;
      FrameLayout badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.badge_text;
      TextView badgeText = rootView.findViewById(id);
      if (badgeText == null) {
        break missingId;
      }

      // The casts require the layout's root to be a LinearLayout, otherwise ClassCastException is
      // thrown.
      return new DrawerItemBinding((LinearLayout) rootView, icon, title, badge, badgeText);
    }
    // Converts the failed id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
