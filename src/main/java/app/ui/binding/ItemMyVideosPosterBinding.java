/*
 * Wraps the poster banner layout, which has no child views looked up by ID, so binding is only a
 * cast of its root to FrameLayout. The video templates binding uses it for its included poster.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Holds the root of the item_my_videos_poster banner.
 */
public final class ItemMyVideosPosterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemMyVideosPosterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyVideosPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_my_videos_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyVideosPosterBinding bind(@NonNull View rootView) {
    // Nothing is looked up, so this never throws the missing-view error; a root of another type
    // fails the cast instead.
    return new ItemMyVideosPosterBinding((FrameLayout) rootView);
  }
}
