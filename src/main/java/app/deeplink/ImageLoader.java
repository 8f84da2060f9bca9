package app.deeplink;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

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

  /** Loads the image at the URL (or file path); with none, shows the placeholder. */
  public static void loadImage(ImageView view, String url, Drawable placeholder) {
    if (TextUtils.isEmpty(url)) {
      view.setImageDrawable(placeholder);
    } else {
      Glide.with(view).load(url).placeholder(placeholder).into(view);
    }
  }

  /** Density-independent pixels to pixels on this screen. */
  public static int dpToPx(float dp) {
    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
  }
}
