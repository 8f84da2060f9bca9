// Stand-in for the live class chat server (it can't be had): a Socket.IO server on 127.0.0.1, written for this project's tests.
package stubs.livechat;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.AuthorizationResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live class chat server's stand-in: a Socket.IO server on 127.0.0.1 that keeps each session
 * (a room: who joined, whether the class is live, its chat, raised hands, polls and their answers)
 * and passes the session's events between its participants, as LiveChatSocket sends and listens
 * to them. A test reads the sessions and starts polls (as the tutor's dashboard would). A live
 * session's stream is served as HLS from the media address (cdnUrl): a master playlist of the
 * variants a test gave the session, and their media playlists (no segments: no picture is sent).
 */
public final class LiveChatStub {

  /** One live session: a room. */
  public static final class Session {
    public final String id;
    public boolean live;
    public boolean ended;
    public String streamKey;
    public boolean chatDisabled;
    /** Chat messages in order, as sent (send_msg). */
    public final List<Map<String, Object>> messages = new ArrayList<>();
    /** Participants by user id: their join_session payloads. */
    public final Map<String, Map<String, Object>> participants = new LinkedHashMap<>();
    /** Connection ids whose hands are raised. */
    public final Set<String> raisedHands = new LinkedHashSet<>();
    /** The stream's variants, as the encoder makes them: resolution ("1280x720") to bandwidth. */
    public final Map<String, Integer> variants = new LinkedHashMap<>();
    /** Polls by id: "question", "options", and the answers by user id. */
    final Map<String, Map<String, Object>> polls = new LinkedHashMap<>();
    final Map<String, Map<String, Integer>> answers = new HashMap<>();

    Session(String id) {
      this.id = id;
    }
  }

  private static LiveChatStub instance;
  /** The codecs of every variant: H.264 video (High profile, level 4). */
  private static final String CODECS = "avc1.640028";
  private final SocketIOServer server;
  private final int port;
  private HttpServer media;
  private final Map<String, Session> sessions = new HashMap<>();
  /** The session and user id of each connection that joined. */
  private final Map<SocketIOClient, String[]> joined = new HashMap<>();
  /** The connections open when the sessions were last forgotten (an earlier test's): their events are dropped. */
  private final Set<SocketIOClient> stale = new HashSet<>();
  private final List<String> received = new ArrayList<>();
  private int nextPoll = 1;

  private LiveChatStub(int port) {
    this.port = port;
    Configuration config = new Configuration();
    config.setHostname("127.0.0.1");
    config.setPort(port);
    config.setAuthorizationListener(data -> {
      String token = data.getSingleUrlParam("authToken");
      return token == null || token.isEmpty() || token.equals("null")
          ? AuthorizationResult.FAILED_AUTHORIZATION : AuthorizationResult.SUCCESSFUL_AUTHORIZATION;
    });
    server = new SocketIOServer(config);
    on("join_session", this::joinSession);
    on("join_room", (client, data) -> client.joinRoom(str(data, "sessionId")));
    on("get_students", (client, data) -> sendRoster(client, session(str(data, "sessionId"))));
    on("get_session_details", this::sessionDetails);
    on("start_class", this::startClass);
    on("end_class", this::endClass);
    on("send_msg", this::sendMessage);
    on("student_events", this::studentEvent);
    on("poll_submitted", this::pollSubmitted);
    server.addEventListener("ping", String.class, (client, data, ack) -> { });
    server.addDisconnectListener(client -> {
      synchronized (this) {
        joined.remove(client);
        stale.remove(client);
      }
    });
  }

  /** Starts the stand-in once, on a free port. */
  public static synchronized LiveChatStub start() {
    if (instance == null) {
      try (ServerSocket probe = new ServerSocket(0)) {
        instance = new LiveChatStub(probe.getLocalPort());
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      instance.server.start();
      try {
        instance.media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        instance.media.createContext("/live/", instance::playlist);
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(instance.media::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
      } catch (IOException | InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    return instance;
  }

  public String url() {
    return "http://127.0.0.1:" + port;
  }

  /** Forgets every session, and the connections open until now. */
  public synchronized void reset() {
    sessions.clear();
    received.clear();
    stale.addAll(server.getAllClients());
  }

  /** The session, made empty when no one has used it yet. */
  public synchronized Session session(String id) {
    return sessions.computeIfAbsent(id, Session::new);
  }

  /** The names of the events received, in order. */
  public synchronized List<String> received() {
    return new ArrayList<>(received);
  }

  /** Starts a poll in the session (as the tutor's dashboard does): poll_created to its room. */
  public synchronized String createPoll(String sessionId, String question, String... options) {
    Session s = session(sessionId);
    String pollId = "poll-" + nextPoll++;
    Map<String, Object> poll = new LinkedHashMap<>();
    poll.put("pollId", pollId);
    poll.put("sessionId", sessionId);
    poll.put("question", question);
    poll.put("options", List.of(options));
    s.polls.put(pollId, poll);
    s.answers.put(pollId, new LinkedHashMap<>());
    server.getRoomOperations(sessionId).sendEvent("poll_created", poll);
    return pollId;
  }

  private interface Handler {
    void handle(SocketIOClient client, Map<String, Object> data);
  }

  @SuppressWarnings("unchecked")
  private void on(String event, Handler handler) {
    server.addEventListener(event, Map.class, (client, data, ack) -> {
      synchronized (this) {
        if (stale.contains(client)) {
          return;
        }
        received.add(event);
        handler.handle(client, (Map<String, Object>) data);
      }
      answer(ack, "ok");
    });
  }

  private static void answer(AckRequest ack, String what) {
    if (ack.isAckRequested()) {
      ack.sendAckData(what);
    }
  }

  private void joinSession(SocketIOClient client, Map<String, Object> data) {
    Session s = session(str(data, "sessionId"));
    client.joinRoom(s.id);
    joined.put(client, new String[] {s.id, str(data, "uid")});
    s.participants.put(str(data, "uid"), data);
    server.getRoomOperations(s.id).sendEvent("student_joined", client, data);
    if (s.live) {
      client.sendEvent("class_started", classStarted(s));
    }
  }

  private void sessionDetails(SocketIOClient client, Map<String, Object> data) {
    Session s = session(str(data, "sessionId"));
    Map<String, Object> details = new LinkedHashMap<>();
    details.put("sessionId", s.id);
    details.put("name", data.get("name"));
    details.put("batchName", data.get("batchName"));
    client.sendEvent("session_details", details);
    sendRoster(client, s);
  }

  /** The students already in the session, and its chat so far. */
  private void sendRoster(SocketIOClient client, Session s) {
    List<Map<String, Object>> students = new ArrayList<>();
    for (Map<String, Object> p : s.participants.values()) {
      if (!Boolean.TRUE.equals(p.get("isTutor"))) {
        Map<String, Object> student = new LinkedHashMap<>();
        student.put("userId", p.get("uid"));
        student.put("name", p.get("name"));
        student.put("sessionId", s.id);
        students.add(student);
      }
    }
    client.sendEvent("session_students", students);
    client.sendEvent("chat_msgs", new ArrayList<>(s.messages));
  }

  private Map<String, Object> classStarted(Session s) {
    Map<String, Object> started = new LinkedHashMap<>();
    started.put("sessionId", s.id);
    started.put("streamKey", s.streamKey);
    started.put("cdnUrl", "http://127.0.0.1:" + media.getAddress().getPort() + "/live/" + s.streamKey + ".m3u8");
    started.put("isChatDisabled", s.chatDisabled);
    started.put("isVideoDisabled", false);
    started.put("isAudioDisabled", false);
    return started;
  }

  private void startClass(SocketIOClient client, Map<String, Object> data) {
    Session s = session(str(data, "sessionId"));
    s.live = true;
    s.ended = false;
    s.streamKey = str(data, "streamKey");
    server.getRoomOperations(s.id).sendEvent("class_started", client, classStarted(s));
  }

  private void endClass(SocketIOClient client, Map<String, Object> data) {
    Session s = session(str(data, "sessionId"));
    s.live = false;
    s.ended = true;
    Map<String, Object> ended = new LinkedHashMap<>();
    ended.put("sessionId", s.id);
    ended.put("expected", true);
    server.getRoomOperations(s.id).sendEvent("class_ended", client, ended);
  }

  /** A student's message is dropped while the tutor has the chat off. */
  private void sendMessage(SocketIOClient client, Map<String, Object> data) {
    Session s = session(str(data, "sessionId"));
    Map<String, Object> sender = s.participants.get(str(data, "userId"));
    boolean tutor = sender != null && Boolean.TRUE.equals(sender.get("isTutor"));
    if (s.chatDisabled && !tutor) {
      return;
    }
    s.messages.add(data);
    server.getRoomOperations(s.id).sendEvent("update_chat", client, data);
  }

  private void studentEvent(SocketIOClient client, Map<String, Object> data) {
    Session s = session(str(data, "sessionId"));
    int type = ((Number) data.get("eventType")).intValue();
    boolean allowed = Boolean.TRUE.equals(data.get("isAllowed"));
    if (type == 98) {
      s.chatDisabled = !allowed;
    } else if (type == 93) {
      if (allowed) {
        s.raisedHands.add(str(data, "connectionID"));
      } else {
        s.raisedHands.remove(str(data, "connectionID"));
      }
    } else if (type == 155) {
      s.participants.remove(str(data, "userId"));
    }
    server.getRoomOperations(s.id).sendEvent("student_events", client, data);
  }

  /** Records the answer (one per user, the last counts) and sends the results to the room. */
  private void pollSubmitted(SocketIOClient client, Map<String, Object> data) {
    Session s = session(str(data, "sessionId"));
    Map<String, Object> poll = s.polls.get(str(data, "pollId"));
    if (poll == null) {
      return;
    }
    Map<String, Integer> answers = s.answers.get(str(data, "pollId"));
    answers.put(str(data, "userId"), ((Number) data.get("option")).intValue());
    List<?> options = (List<?>) poll.get("options");
    int[] counts = new int[options.size()];
    for (int option : answers.values()) {
      if (option >= 0 && option < counts.length) {
        counts[option]++;
      }
    }
    Map<String, Object> results = new LinkedHashMap<>(poll);
    List<Integer> countList = new ArrayList<>();
    for (int c : counts) {
      countList.add(c);
    }
    results.put("counts", countList);
    server.getRoomOperations(s.id).sendEvent("poll_results", results);
  }

  /** live/KEY.m3u8: the master playlist of the live session with that stream key; live/KEY/RES.m3u8: a variant's. */
  private void playlist(HttpExchange ex) throws IOException {
    String[] path = ex.getRequestURI().getPath().substring("/live/".length()).replace(".m3u8", "").split("/");
    StringBuilder out = new StringBuilder("#EXTM3U\n");
    synchronized (this) {
      Session s = sessions.values().stream().filter(it -> it.live && path[0].equals(it.streamKey)).findFirst().orElse(null);
      if (s == null || s.variants.isEmpty() || path.length > 1 && !s.variants.containsKey(path[1])) {
        ex.sendResponseHeaders(404, -1);
        ex.close();
        return;
      }
      if (path.length == 1) {
        s.variants.forEach((resolution, bandwidth) -> out.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(bandwidth)
            .append(",RESOLUTION=").append(resolution).append(",CODECS=\"").append(CODECS).append("\"\n")
            .append(s.streamKey).append('/').append(resolution).append(".m3u8\n"));
      } else {
        out.append("#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n");
      }
    }
    byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/vnd.apple.mpegurl");
    ex.sendResponseHeaders(200, bytes.length);
    try (OutputStream o = ex.getResponseBody()) {
      o.write(bytes);
    }
  }

  private static String str(Map<String, Object> data, String key) {
    Object value = data.get(key);
    return value == null ? null : String.valueOf(value);
  }
}
