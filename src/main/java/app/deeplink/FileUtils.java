package app.deeplink;

import android.content.Context;
import android.net.Uri;
import co.classplus.app.data.model.notices.history.Attachment;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Picked files: their paths, kinds and attachments. */
public final class FileUtils {

  private FileUtils() {
  }

  /** The device files of the attachments that have one. */
  public static ArrayList<Uri> getUris(List<Attachment> attachments) {
    ArrayList<Uri> uris = new ArrayList<>();
    if (attachments != null) {
      for (Attachment a : attachments) {
        if (a.getPathUri() != null) uris.add(a.getPathUri());
      }
    }
    return uris;
  }

  /** The path of a picked file: a file: link's path, another link's last part, or the text itself. */
  public static String getFilePath(Context context, String uri) {
    Uri parsed = Uri.parse(uri);
    if ("file".equals(parsed.getScheme())) return parsed.getPath();
    if (parsed.getScheme() != null && parsed.getLastPathSegment() != null) return parsed.getLastPathSegment();
    return uri;
  }

  /** The extension of a path or link, from its last '.', or "" when it has none. */
  public static String getFileFormat(String path) {
    if (path == null || path.lastIndexOf('.') < 0) return "";
    return path.substring(path.lastIndexOf('.'));
  }

  public static boolean isImageFile(String format) {
    String f = format == null ? "" : format.toLowerCase(Locale.ROOT);
    return f.endsWith(".jpg") || f.endsWith(".jpeg") || f.endsWith(".png") || f.endsWith(".webp") || f.endsWith(".gif");
  }

  public static boolean isPdfFile(String format) {
    return format != null && format.toLowerCase(Locale.ROOT).endsWith(".pdf");
  }

  /** A picked file as an attachment not yet uploaded. */
  public static Attachment toAttachment(String uri, Context context) {
    Attachment attachment = new Attachment();
    String path = getFilePath(context, uri);
    attachment.setLocalPath(path);
    attachment.setPathUri(Uri.parse(uri));
    attachment.setFileName(path.substring(path.lastIndexOf('/') + 1));
    return attachment;
  }
}
