package app.deeplink;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import android.graphics.PorterDuff;
import android.widget.TextView;


import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;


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
    applyColor(view, color, defaultColor);
  }

  /** Loads the image at the URL into the view; nothing happens for an empty URL. */
  public static void loadImage(ImageView view, String url) {
    if (TextUtils.isEmpty(url)) return;
    Glide.with(view).load(url).into(view);
  }

  /** Loads the icon at the URL, with the app's icon of that id until then and on failure. */
  public static void loadIcon(ImageView view, String url, int placeholderRes) {
    loadImage(view, url, ContextCompat.getDrawable(view.getContext(), placeholderRes));
  }

  /** Loads the image as the view's picture, without a placeholder. */
  public static void loadBackgroundImage(ImageView view, String url) {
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
    applyColor(view, color, fallback);
  }

  /** Colours the view's background with the colour given, or with the fallback when none is given. */
  public static void setBackgroundColor(View view, String color, String fallback) {
    applyBgColor(view, color, fallback);
  }

  /** Density-independent pixels to pixels on this screen. */
  public static int dpToPx(float dp) {
    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
  }

  /** A user's picture, or the initials of the name when there is none. */
  public static void loadProfile(ImageView view, String url, String name) {
    loadImageWithInitials(view, url, name);
  }

  /** A person's picture, or a circle with their initial when there is none. */
  public static void loadImageWithInitials(ImageView view, String url, String name) {
    loadImage(view, url, getNameDrawable(name, "#1e88f5"));
  }

  /** A person's picture or initial. */
  public static void load(ImageView view, String url, String name) {
    loadImageWithInitials(view, url, name);
  }

  /** The same circle as getNameDrawable, as the lists call it. */
  public static Drawable getTextDrawable(String name, String color) {
    return getNameDrawable(name, color);
  }

  /** A circle of the colour, standing for the name until a picture loads. */
  public static Drawable getNameDrawable(String name, String color) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.OVAL);
    drawable.setColor(parseColor(color, Color.GRAY));
    return drawable;
  }

  /** Sets the text colour from "#RRGGBB", or the fallback when it is missing or unreadable. */
  public static void applyTextColor(TextView view, String color, String fallback) {
    view.setTextColor(parseColor(color, parseColor(fallback, view.getCurrentTextColor())));
  }

  /** Tints the drawable (a view's background) to the colour. */
  public static void tintDrawable(Drawable drawable, int color) {
    if (drawable == null) return;
    DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color);
  }

  private static int parseColor(String color, int fallback) {
    if (TextUtils.isEmpty(color)) return fallback;
    try {
      return Color.parseColor(color);
    } catch (IllegalArgumentException e) {
      return fallback;
    }
  }

  /** Loads the image of a person or thing; with no URL the view is left as it is. */
  public static void loadImageWithTitle(ImageView view, String url, String title) {
    loadImage(view, url);
  }

  public static void loadImageOptional(ImageView view, String url, Drawable placeholder) {
    loadImage(view, url, placeholder);
  }

  public static void loadImageWithPlaceholder(ImageView view, String url, int placeholder) {
    loadImage(view, url, placeholder);
  }

  public static void loadImageWithDrawable(ImageView view, String url, Drawable placeholder) {
    loadImage(view, url, placeholder);
  }

  /** Loads an icon; a view that isn't there is left alone. */
  public static void loadIcon(ImageView view, String url, Drawable placeholder) {
    if (view != null) loadImage(view, url, placeholder);
  }

  public static int convertDpToPx(float dp) {
    return dpToPx(dp);
  }

  public static int toPx(float dp) {
    return dpToPx(dp);
  }

  /** Where a click came from: the screen and the card's key. */
  public static String buildClickSource(String screenName, String sourceKey) {
    return screenName + "_" + sourceKey;
  }

  /** A colour resource as "#RRGGBB" text. */
  public static String getColor(Context context, int colorRes) {
    return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorRes));
  }

  /** The colour of "#RRGGBB" (or "RRGGBB") text; an empty or unreadable one gives the fallback's. */
  private static int parse(String color, String fallback) {
    try {
      return Color.parseColor(withHash(TextUtils.isEmpty(color) ? fallback : color));
    } catch (IllegalArgumentException e) {
      return Color.parseColor(withHash(fallback));
    }
  }

  private static String withHash(String color) {
    return color.startsWith("#") ? color : "#" + color;
  }

  public static void applyColor(TextView view, String color, String fallback) {
    view.setTextColor(parse(color, fallback));
  }

  public static void applyBgColor(View view, String color, String fallback) {
    view.setBackgroundColor(parse(color, fallback));
  }

  /** Tints the drawable with the colour and makes it the view's background. */
  public static void applyDrawableTint(Drawable drawable, View view, String color, String fallback) {
    setBackgroundDrawable(drawable, view, color, fallback);
  }

  public static void setBackgroundDrawable(Drawable drawable, View view, String color, String fallback) {
    if (drawable == null) return;
    setDrawableColor(drawable, parse(color, fallback));
    view.setBackground(drawable);
  }

  public static void setBackgroundTint(Drawable drawable, int color) {
    setDrawableColor(drawable, color);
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

  /** Colours the text with the colour given (e.g. "#009AE0"), or with the fallback when none is given. */
  public static void setColors(TextView view, String color, String fallback) {
    applyColor(view, color, fallback);
  }

  /** A user's picture, or the initials of the name when there is none. */
  public static void loadProfileImage(ImageView view, String url, String name) {
    loadImageWithInitials(view, url, name);
  }
}
