package app.deeplink;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers the screens share.
 */
public final class ImageLoader {

  private ImageLoader() {
  }

  /** Enables or disables the view and every view inside it. */
  public static void setTouchEnabled(View view, boolean enabled) {
    view.setEnabled(enabled);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        setTouchEnabled(group.getChildAt(i), enabled);
      }
    }
  }
}
