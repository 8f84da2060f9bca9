/*
 * Holds only the session id, set once in the constructor and written by Gson as sessionId.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** join_room sent to the live chat server. */
public class JoinRoom {

  @SerializedName("sessionId")
  private String sessionId;

  public JoinRoom(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getSessionId() {
    return sessionId;
  }
}
