/*
 * Gson fills this from the event's JSON: the session, its stream key and CDN URL, and three flags
 * for disabled video, audio and chat. The flags come from keys with an is prefix into fields
 * without it, and a key absent from the JSON leaves its flag false.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** class_started from the live chat server. */
public class ClassStarted {

  @SerializedName("sessionId")
  private String sessionId;
  @SerializedName("streamKey")
  private String streamKey;
  @SerializedName("cdnUrl")
  private String cdnUrl;
  @SerializedName("isVideoDisabled")
  private boolean videoDisabled;
  @SerializedName("isAudioDisabled")
  private boolean audioDisabled;
  @SerializedName("isChatDisabled")
  private boolean chatDisabled;

  public String getSessionId() {
    return sessionId;
  }

  public String getStreamKey() {
    return streamKey;
  }

  public String getCdnUrl() {
    return cdnUrl;
  }

  public boolean isVideoDisabled() {
    return videoDisabled;
  }

  public boolean isAudioDisabled() {
    return audioDisabled;
  }

  public boolean isChatDisabled() {
    return chatDisabled;
  }
}
