// Stand-in for the live server's speed-test server (it can't be had): an HTTP server on 127.0.0.1, written for this project's tests.
package stubs.livechat;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The network check's server: the device's place (GET config: "lat", "lon"), the test servers
 * in a city (GET servers?city=, all of them for an empty city), each keyed by its upload address,
 * a file of random bytes to download (GET N/download) and a sink to upload to (POST N/upload).
 * A test sets the place and adds the servers; the bytes sent and received are real and counted,
 * so the speeds the app works out are measured.
 */
public final class SpeedTestStub {

  /** The size of the download file. */
  public static final int DOWNLOAD_BYTES = 1 << 20;

  private static SpeedTestStub instance;
  private final HttpServer server;
  private String[] place;
  /** The servers' names and their cities, in order added (server N is the Nth). */
  private final Map<String, String> servers = new LinkedHashMap<>();
  private long downloaded;
  private long uploaded;

  private SpeedTestStub(HttpServer server) {
    this.server = server;
  }

  /** Starts the stand-in once, on a free port. */
  public static synchronized SpeedTestStub start() {
    if (instance == null) {
      try {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
          Thread t = new Thread(r, "speedtest-stub");
          t.setDaemon(true);
          return t;
        }));
        instance = new SpeedTestStub(server);
        server.createContext("/speedtest/", instance::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new IllegalStateException(e);
      }
    }
    return instance;
  }

  /** The address the app's speed test is pointed at. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/speedtest";
  }

  /** Forgets the place, the servers and the counts. */
  public synchronized void reset() {
    place = null;
    servers.clear();
    downloaded = 0;
    uploaded = 0;
  }

  /** Where the device is, as the server would find it from its address. */
  public synchronized void setPlace(double lat, double lon) {
    place = new String[] {String.valueOf(lat), String.valueOf(lon)};
  }

  public synchronized void addServer(String name, String city) {
    servers.put(name, city);
  }

  /** The bytes of the download file sent so far. */
  public synchronized long downloaded() {
    return downloaded;
  }

  /** The bytes uploaded so far. */
  public synchronized long uploaded() {
    return uploaded;
  }

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath().substring("/speedtest/".length());
    byte[] out;
    if (path.equals("config")) {
      synchronized (this) {
        if (place == null) {
          out = null;
        } else {
          JsonObject config = new JsonObject();
          config.addProperty("lat", place[0]);
          config.addProperty("lon", place[1]);
          out = config.toString().getBytes(StandardCharsets.UTF_8);
        }
      }
    } else if (path.equals("servers")) {
      String query = ex.getRequestURI().getRawQuery();
      String city = query == null ? "" : URLDecoder.decode(query.replaceFirst("^city=", ""), StandardCharsets.UTF_8);
      JsonObject list = new JsonObject();
      synchronized (this) {
        int n = 0;
        for (Map.Entry<String, String> s : servers.entrySet()) {
          n++;
          if (city.isEmpty() || city.equalsIgnoreCase(s.getValue())) {
            JsonObject info = new JsonObject();
            info.addProperty("name", s.getKey());
            list.add(url() + "/" + n + "/upload", info);
          }
        }
      }
      out = list.toString().getBytes(StandardCharsets.UTF_8);
    } else if (path.matches("\\d+/download") && ex.getRequestMethod().equals("GET")) {
      out = new byte[DOWNLOAD_BYTES];
      ThreadLocalRandom.current().nextBytes(out);
      synchronized (this) {
        downloaded += out.length;
      }
    } else if (path.matches("\\d+/upload") && ex.getRequestMethod().equals("POST")) {
      long count = 0;
      try (InputStream in = ex.getRequestBody()) {
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
          count += read;
        }
      }
      synchronized (this) {
        uploaded += count;
      }
      out = "ok".getBytes(StandardCharsets.UTF_8);
    } else {
      out = null;
    }
    if (out == null) {
      ex.sendResponseHeaders(404, -1);
      ex.close();
      return;
    }
    ex.sendResponseHeaders(200, out.length);
    try (OutputStream o = ex.getResponseBody()) {
      o.write(out);
    }
  }
}
