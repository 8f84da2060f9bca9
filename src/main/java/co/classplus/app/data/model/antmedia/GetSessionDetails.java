/*
 * Carries who is asking (name), for which org, session and batch, and from which platform; Gson
 * writes each field under its own name. All five are strings fixed at construction, with getters
 * only.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** get_session_details sent to the live chat server. */
public class GetSessionDetails {

  @SerializedName("name")
  private String name;
  @SerializedName("orgId")
  private String orgId;
  @SerializedName("sessionId")
  private String sessionId;
  @SerializedName("batchName")
  private String batchName;
  /**
   * platform is a free string here; whatever the caller passes is sent unchanged.
   */
  @SerializedName("platform")
  private String platform;

  public GetSessionDetails(String name, String orgId, String sessionId, String batchName, String platform) {
    this.name = name;
    this.orgId = orgId;
    this.sessionId = sessionId;
    this.batchName = batchName;
    this.platform = platform;
  }

  public String getName() {
    return name;
  }

  public String getOrgId() {
    return orgId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getBatchName() {
    return batchName;
  }

  public String getPlatform() {
    return platform;
  }
}
