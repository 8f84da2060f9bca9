/*
 * Streams a file as a request body in 8192-byte chunks and, after each chunk, gives an optional
 * listener the bytes sent so far. Both the declared length and the progress total come from the
 * file's current size.
 */
package app.data.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file sent as a request body, telling a listener how many bytes went out so far.
 */
public class ProgressRequestBody extends RequestBody {

  public interface Listener {
    void onProgress(long sent, long total);
  }

  private final File file;
  private final Listener listener;

  public ProgressRequestBody(File file, Listener listener) {
    this.file = file;
    this.listener = listener;
  }

  @Override
  public MediaType contentType() {
    return MediaType.parse("application/octet-stream");
  }

  @Override
  public long contentLength() {
    return file.length();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    long total = file.length();
    long sent = 0;
    byte[] buffer = new byte[8192];
    try (InputStream in = new FileInputStream(file)) {
      int n;
      while ((n = in.read(buffer)) != -1) {
        sink.write(buffer, 0, n);
        sent += n;
        // The listener may be null. For a 20000-byte file whose reads fill the buffer, it sees
        // 8192, 16384, then 20000.
        if (listener != null) listener.onProgress(sent, total);
      }
    }
  }
}
