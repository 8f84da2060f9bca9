/*
 * One shape for both directions: the constructor fills every field for sending, and Gson fills the
 * same fields from received JSON. It says who joined (uid, name, imageUrl), whether they are the
 * tutor, when they joined, from which platform and over which connection.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** join_session out, student_joined in. */
public class JoinSession {

  @SerializedName("sessionId")
  private String sessionId;
  /**
   * Key isTutor, field tutor; a received message without the key reads as not the tutor.
   */
  @SerializedName("isTutor")
  private boolean tutor;
  @SerializedName("uid")
  private String uid;
  @SerializedName("name")
  private String name;
  @SerializedName("imageUrl")
  private String imageUrl;
  /**
   * joinedAt stays the string it was given or received as; nothing here parses it.
   */
  @SerializedName("joinedAt")
  private String joinedAt;
  @SerializedName("platform")
  private String platform;
  @SerializedName("connectionID")
  private String connectionID;

  public JoinSession(String sessionId, boolean tutor, String uid, String name, String imageUrl, String joinedAt, String platform, String connectionID) {
    this.sessionId = sessionId;
    this.tutor = tutor;
    this.uid = uid;
    this.name = name;
    this.imageUrl = imageUrl;
    this.joinedAt = joinedAt;
    this.platform = platform;
    this.connectionID = connectionID;
  }

  public String getSessionId() {
    return sessionId;
  }

  public boolean isTutor() {
    return tutor;
  }

  public String getUid() {
    return uid;
  }

  public String getName() {
    return name;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getJoinedAt() {
    return joinedAt;
  }

  public String getPlatform() {
    return platform;
  }

  public String getConnectionID() {
    return connectionID;
  }
}
