/*
 * Gathers stateless helpers reached through one shared instance. They turn ISO-8601 durations into
 * clock text, launch share and WhatsApp intents, build an HLS media source for ExoPlayer, and
 * number duplicate file names. The methods read no fields and do not call each other, so they can
 * be used in any order.
 */
package co.classplus.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helpers shared across screens.
 */
public class Utility {

  /** How a video is hosted and played; type is the value the backend sends. */
  public enum VIDEO_TYPE {
    /**
     * YOUTUBE_HTML and YOUTUBE_LIVE share their strings with AppConstants.RESOURCE_VIDEO_TYPE.
     */
    YOUTUBE_NEW("youtube_new"), YOUTUBE_HTML("youtube_html"), YOUTUBE_EXO("youtube_exo"),
    YOUTUBE_LIVE("youtube_live"), YOUTUBE("youtube"), EXO_HOSTED("exo_hosted");

    private final String type;

    VIDEO_TYPE(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }
  }

  /**
   * Created once when the class loads; getInstance just returns it.
   */
  public static final Utility instance = new Utility();

  public static Utility getInstance() {
    return instance;
  }

  /**
   * An ISO-8601 duration ("PT1H5M3S", as YouTube gives it) as "H:MM:SS", or "M:SS" under an hour;
   * text it can't read comes back as it is.
   */
  public String formatDuration(String duration) {
    // Every part is optional, so "PT5M" gives "5:00" and a bare "PT" gives "0:00". Input with a
    // day part, such as "P1DT2H", does not match.
    java.util.regex.Matcher m = java.util.regex.Pattern
        .compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?").matcher(duration);
    if (!m.matches()) return duration;
    // A number too long for an int makes parseInt throw NumberFormatException.
    int h = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
    int min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
    int sec = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
    // Values are not carried over into larger units, so "PT90M" gives "90:00", not "1:30:00".
    // Minutes under an hour are not padded: "PT45S" gives "0:45".
    return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, min, sec)
        : String.format(java.util.Locale.US, "%d:%02d", min, sec);
  }

  /** An ISO-8601 duration ("PT1H5M3S") as "HH:mm:ss" ("01:05:03"); text it can't read comes back as it is. */
  public String parseDuration(String duration) {
    java.util.regex.Matcher m = java.util.regex.Pattern
        .compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?").matcher(duration);
    if (!m.matches()) return duration;
    int h = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
    int min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
    int sec = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
    // Each field has at least two digits, so "PT3S" gives "00:00:03"; 100 hours or more simply
    // widens the first field.
    return String.format(java.util.Locale.US, "%02d:%02d:%02d", h, min, sec);
  }

  /** Opens the share sheet with the text. */
  public void shareText(Context context, String text) {
    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start the
    // chooser.
    context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /** Opens WhatsApp with the text, to the number when there is one. */
  public void shareOnWhatsApp(Context context, String text, String phone) {
    String url;
    try {
      // The text is URL-encoded as UTF-8 so spaces and & cannot break the query; for example, "a
      // b" becomes "a+b". The phone goes in as given, and a null phone or null text becomes empty.
      url = "https://api.whatsapp.com/send?phone=" + (phone == null ? "" : phone)
          + "&text=" + URLEncoder.encode(text == null ? "" : text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always supported by Java, so this only wraps the checked exception.
      throw new IllegalStateException(e);
    }
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /** Opens the share sheet with the message; nothing for an empty one. */
  public void shareMessage(String message, Context context) {
    // Null or empty text returns before anything launches.
    if (message == null || message.isEmpty()) return;
    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
    context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /** The HLS stream at the URL, for ExoPlayer. */
  public HlsMediaSource preparePlayerMediaSource(Context context, String url) {
    // The string given to DefaultDataSourceFactory is the user agent for the stream's HTTP
    // requests. A null url becomes an empty URI.
    return new HlsMediaSource.Factory(new DefaultDataSourceFactory(context, "psvql"))
        .createMediaSource(MediaItem.fromUri(url == null ? "" : url));
  }

  /** The name with " (count)" before its extension, e.g. "notes.pdf", 2 gives "notes (2).pdf". */
  public String getUniqueFileName(String fileName, int count) {
    String name = fileName == null ? "" : fileName;
    // Requiring dot > 0 keeps a leading dot as part of the name, so ".env" gives ".env (2)". Only
    // the last extension is moved, so "a.tar.gz" gives "a.tar (2).gz".
    int dot = name.lastIndexOf('.');
    return dot > 0
        ? name.substring(0, dot) + " (" + count + ")" + name.substring(dot)
        : name + " (" + count + ")";
  }
}
