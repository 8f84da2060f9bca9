package app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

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
}
