/*
 * Built in full through the constructor for sending, or filled by Gson when received; the class
 * has no setters.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** student_events, both ways: a participant's event in a live session. */
public class Events {

  @SerializedName("userId")
  private String userId;
  @SerializedName("sessionId")
  private String sessionId;
  @SerializedName("event")
  private String event;
  /**
   * eventType and userType are plain ints whose codes this class does not interpret.
   */
  @SerializedName("eventType")
  private int eventType;
  /**
   * Written under the key isAllowed; when received JSON lacks that key, allowed stays false.
   */
  @SerializedName("isAllowed")
  private boolean allowed;
  @SerializedName("userType")
  private int userType;
  @SerializedName("name")
  private String name;
  /**
   * Gson matches keys by exact case, so connectionID here and connectionId in SendNewMessage are
   * different keys.
   */
  @SerializedName("connectionID")
  private String connectionID;

  public Events(String userId, String sessionId, String event, int eventType, boolean allowed, int userType, String name, String connectionID) {
    this.userId = userId;
    this.sessionId = sessionId;
    this.event = event;
    this.eventType = eventType;
    this.allowed = allowed;
    this.userType = userType;
    this.name = name;
    this.connectionID = connectionID;
  }

  public String getUserId() {
    return userId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getEvent() {
    return event;
  }

  public int getEventType() {
    return eventType;
  }

  public boolean isAllowed() {
    return allowed;
  }

  public int getUserType() {
    return userType;
  }

  public String getName() {
    return name;
  }

  public String getConnectionID() {
    return connectionID;
  }
}
