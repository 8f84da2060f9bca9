/*
 * Pairs a Bitmap with a text. Both are set once in the constructor and never change. It has no
 * Gson mapping, so it is built in code.
 */
package co.classplus.app.data.model.leaderboard;

import android.graphics.Bitmap;

/** What a leaderboard shares: the image of its first rows and the text. */
public class WhatsAppSharingContent {

  private final Bitmap bitmap;
  private final String text;

  public WhatsAppSharingContent(Bitmap bitmap, String text) {
    this.bitmap = bitmap;
    this.text = text;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public String getText() {
    return text;
  }
}
