/*
 * The constructor fills every field for sending, and Gson fills the same fields when a message
 * arrives; there are no setters. The sender is nested as a User object under the key user.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** A live chat message: send_msg out, update_chat and chat_msgs in. */
public class SendNewMessage {

  @SerializedName("userId")
  private String userId;
  @SerializedName("sessionId")
  private String sessionId;
  @SerializedName("message")
  private String message;
  @SerializedName("user")
  private User user;
  /**
   * sent_at stays a string named like its key; nothing here parses it.
   */
  @SerializedName("sent_at")
  private String sent_at;
  /**
   * Key connectionId with a lower-case d, unlike connectionID in Events and JoinSession.
   */
  @SerializedName("connectionId")
  private String connectionId;

  public SendNewMessage(String userId, String sessionId, String message, User user, String sent_at, String connectionId) {
    this.userId = userId;
    this.sessionId = sessionId;
    this.message = message;
    this.user = user;
    this.sent_at = sent_at;
    this.connectionId = connectionId;
  }

  public String getUserId() {
    return userId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getMessage() {
    return message;
  }

  public User getUser() {
    return user;
  }

  public String getSent_at() {
    return sent_at;
  }

  public String getConnectionId() {
    return connectionId;
  }
}
