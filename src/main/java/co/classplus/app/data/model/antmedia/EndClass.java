/*
 * Built with the session id and stream key, then written by Gson under the keys sessionId and
 * streamKey; with no setters, the values are fixed at construction.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** end_class sent to the live chat server. */
public class EndClass {

  @SerializedName("sessionId")
  private String sessionId;
  @SerializedName("streamKey")
  private String streamKey;

  public EndClass(String sessionId, String streamKey) {
    this.sessionId = sessionId;
    this.streamKey = streamKey;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getStreamKey() {
    return streamKey;
  }
}
