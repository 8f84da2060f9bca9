package app.deeplink;

import android.graphics.drawable.Drawable;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.widget.TextView;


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

  public static void loadImageWithPlaceholder(ImageView view, String url, Drawable placeholder) {
    loadImage(view, url, placeholder);
  }

  /** Tints the drawable with the colour (a null drawable is left alone). */
  public static void setDrawableColor(Drawable drawable, int color) {
    if (drawable != null) drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
  }

  /** Sets the text colour from "#RRGGBB"-style text; an empty or unreadable one uses the default. */
  public static void setTextColorOrDefault(TextView view, String color, String defaultColor) {
    try {
      view.setTextColor(Color.parseColor(TextUtils.isEmpty(color) ? defaultColor : color));
    } catch (IllegalArgumentException e) {
      view.setTextColor(Color.parseColor(defaultColor));
    }
  }

  /** Loads the image at the URL into the view; nothing happens for an empty URL. */
  public static void loadImage(ImageView view, String url) {
    if (TextUtils.isEmpty(url)) return;
    Glide.with(view).load(url).into(view);
  }

  /** Loads the image at the URL into the view, showing the placeholder until it comes or instead of it. */
  public static void loadImage(ImageView view, String url, int placeholder) {
    if (TextUtils.isEmpty(url)) {
      view.setImageResource(placeholder);
      return;
    }
    Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
  }

  /** Colours the text with the colour given (e.g. "#FFFFFF"), or with the fallback when none is given. */
  public static void setTextColor(TextView view, String color, String fallback) {
    view.setTextColor(Color.parseColor(TextUtils.isEmpty(color) ? fallback : color));
  }

  /** Colours the view's background with the colour given, or with the fallback when none is given. */
  public static void setBackgroundColor(View view, String color, String fallback) {
    view.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(color) ? fallback : color));
  }

  /** Density-independent pixels to pixels on this screen. */
  public static int dpToPx(float dp) {
    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
  }

  /** Loads the image at the URL, or shows the placeholder when there is none. */
  public static void load(ImageView view, String url, Drawable placeholder) {
    loadImage(view, url, placeholder);
  }

  /** Loads the image at the URL into a rounded image view, or shows the placeholder. */
  public static void loadRoundedImage(ImageView view, String url, Drawable placeholder) {
    loadImage(view, url, placeholder);
  }

  /** Loads the person's photo into a circular image view; with none, the view is left empty. */
  public static void loadCircularImage(ImageView view, String url, String name) {
    if (TextUtils.isEmpty(url)) {
      view.setImageDrawable(null);
      view.setContentDescription(name);
      return;
    }
    Glide.with(view).load(url).into(view);
  }
}
