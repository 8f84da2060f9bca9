/*
 * Gson-mapped holder of the single "message" string. A missing key leaves it null.
 */
package co.classplus.app.data.model.batchV2;

import com.google.gson.annotations.SerializedName;

/** The answer to archiving or unarchiving a batch. */
public class ArchiveBatchesResponse {

  @SerializedName("message")
  private String message;

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

}
