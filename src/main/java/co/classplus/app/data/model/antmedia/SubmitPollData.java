/*
 * Names the session, the poll and the answering user, and carries the chosen option. All four are
 * set once in the constructor and written by Gson under their field names.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** poll_submitted sent to the live chat server: a participant's answer to a poll. */
public class SubmitPollData {

  @SerializedName("sessionId")
  private String sessionId;
  @SerializedName("pollId")
  private String pollId;
  @SerializedName("userId")
  private String userId;
  /**
   * Sent as the int the caller passes; nothing here checks its range.
   */
  @SerializedName("option")
  private int option;

  public SubmitPollData(String sessionId, String pollId, String userId, int option) {
    this.sessionId = sessionId;
    this.pollId = pollId;
    this.userId = userId;
    this.option = option;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getPollId() {
    return pollId;
  }

  public String getUserId() {
    return userId;
  }

  public int getOption() {
    return option;
  }
}
