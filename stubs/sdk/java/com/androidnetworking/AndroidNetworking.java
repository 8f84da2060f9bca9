// Stand-in for Fast Android Networking (not served): file downloads only, done with OkHttp.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class AndroidNetworking {

  private static final OkHttpClient CLIENT = new OkHttpClient();

  private AndroidNetworking() {
  }

  public static DownloadBuilder download(String url, String dirPath, String fileName) {
    return new DownloadBuilder(url, dirPath, fileName);
  }

  public static final class DownloadBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadBuilder(String url, String dirPath, String fileName) {
      this.url = url;
      this.dirPath = dirPath;
      this.fileName = fileName;
    }

    public DownloadRequest build() {
      return new DownloadRequest(url, dirPath, fileName);
    }
  }

  /** Downloads on a background thread; the listener is told on the main thread. */
  public static final class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequest(String url, String dirPath, String fileName) {
      this.url = url;
      this.dirPath = dirPath;
      this.fileName = fileName;
    }

    /**
     * Each call starts its own thread and needs no AndroidNetworking.initialize call, which the
     * library's setup asks for; an HTTP error reaches onError with the status only in the cause's
     * message.
     */
    public void startDownload(DownloadListener listener) {
      Handler main = new Handler(Looper.getMainLooper());
      new Thread(() -> {
        File file = new File(dirPath, fileName);
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
          if (!response.isSuccessful() || response.body() == null) {
            throw new java.io.IOException("HTTP " + response.code());
          }
          File parent = file.getParentFile();
          if (parent != null) parent.mkdirs();
          try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
          }
          main.post(listener::onDownloadComplete);
        } catch (Exception e) {
          file.delete();
          main.post(() -> listener.onError(new ANError(e)));
        }
      }).start();
    }
  }
}
