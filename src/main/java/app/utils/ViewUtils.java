/*
 * Loads drawables and colours views from colour strings. When the given string is null or empty, a
 * fallback string is used instead. Both strings go through Color.parseColor, which throws on text
 * it cannot parse.
 */
package app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * View helpers the lists share.
 */
public final class ViewUtils {

  private ViewUtils() {
  }

  public static Drawable getDrawable(int id, Context context) {
    return ContextCompat.getDrawable(context, id);
  }

  /** Tints the drawable with the colour (a null drawable is left alone). */
  public static void setTintColor(Drawable drawable, int color) {
    // mutate gives this drawable its own state, so the tint does not spread to other drawables
    // loaded from the same resource.
    if (drawable != null) drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
  }

  /** Sets the drawable, tinted with the colour given (or the fallback when none), as the view's background. */
  public static void loadIntoCircle(Drawable drawable, View view, String color, String fallback) {
    if (drawable == null) return;
    // Only a null or empty color falls back; any other string is parsed as given.
    setTintColor(drawable, Color.parseColor(TextUtils.isEmpty(color) ? fallback : color));
    view.setBackground(drawable);
  }

  /** Colours the text with the colour given, or with the fallback when none is given. */
  public static void loadIntoText(TextView view, String color, String fallback) {
    view.setTextColor(Color.parseColor(TextUtils.isEmpty(color) ? fallback : color));
  }
}
