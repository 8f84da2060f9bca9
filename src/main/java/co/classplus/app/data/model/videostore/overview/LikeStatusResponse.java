/*
 * Gson reads a top-level message string and a data object holding one boxed status, which is null
 * when the server omits it.
 */
package co.classplus.app.data.model.videostore.overview;

import com.google.gson.annotations.SerializedName;

/** A course's status changed: the message and the new status. */
public class LikeStatusResponse {

  @SerializedName("message")
  private String message;
  @SerializedName("data")
  private Data data;

  public String getMessage() {
    return message;
  }

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("status")
    private Integer status;

    public Integer getStatus() {
      return status;
    }
  }
}
