/*
 * Wraps an included item_video_option row with a LinearLayout root and no child views to look up,
 * so bind only checks and casts the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds one option row (item_video_option) of the video options sheet, where it is included.
 */
public final class OptionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private OptionItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionItemBinding bind(@NonNull View rootView) {
    // Throws for null even though the parameter is marked NonNull, because the annotation is not
    // enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new OptionItemBinding((LinearLayout) rootView);
  }
}
