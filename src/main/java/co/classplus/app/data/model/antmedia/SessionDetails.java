/*
 * Gson fills only sessionId from the event; other keys are ignored, and a missing sessionId leaves
 * null.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** session_details from the live chat server. */
public class SessionDetails {

  @SerializedName("sessionId")
  private String sessionId;

  public String getSessionId() {
    return sessionId;
  }
}
