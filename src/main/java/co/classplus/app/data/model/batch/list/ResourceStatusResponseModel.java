/*
 * Gson mapping of a two-field response: a boxed status that is null when absent, and a youtubeKey
 * string.
 */
package co.classplus.app.data.model.batch.list;

import com.google.gson.annotations.SerializedName;

/** Whether a resource link can be added to a batch. */
public class ResourceStatusResponseModel {

  @SerializedName("status")
  private Integer status;

  @SerializedName("youtubeKey")
  private String youtubeKey;

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public String getYoutubeKey() {
    return youtubeKey;
  }

  public void setYoutubeKey(String youtubeKey) {
    this.youtubeKey = youtubeKey;
  }

}
