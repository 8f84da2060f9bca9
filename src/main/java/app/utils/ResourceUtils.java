/*
 * One helper loads a drawable by resource id through ContextCompat, which handles older platform
 * versions; the id comes first.
 */
package app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource helpers the lists share.
 */
public final class ResourceUtils {

  private ResourceUtils() {
  }

  public static Drawable getDrawable(int id, Context context) {
    return ContextCompat.getDrawable(context, id);
  }
}
