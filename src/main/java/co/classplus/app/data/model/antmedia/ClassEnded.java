/*
 * Gson fills both fields from the event's JSON; a missing expected stays false and a missing
 * sessionId stays null.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** class_ended from the live chat server. */
public class ClassEnded {

  @SerializedName("sessionId")
  private String sessionId;
  @SerializedName("expected")
  private boolean expected;

  public String getSessionId() {
    return sessionId;
  }

  public boolean getExpected() {
    return expected;
  }
}
