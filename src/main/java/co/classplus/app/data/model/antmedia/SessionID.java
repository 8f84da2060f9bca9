/*
 * Wraps one session id, set in the constructor and written by Gson under the key sessionId.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** get_students sent to the live chat server. */
public class SessionID {

  @SerializedName("sessionId")
  private String sessionId;

  public SessionID(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getSessionId() {
    return sessionId;
  }
}
