/*
 * Gson fills only status, a string this class leaves uninterpreted; it is null when the key is
 * missing.
 */
package co.classplus.app.data.model.antmedia.createSessionRM;

import com.google.gson.annotations.SerializedName;

/** The answer to creating or starting a live session. */
public class CreateOVLiveSessionResponseModel {

  @SerializedName("status")
  private String status;

  public String getStatus() {
    return status;
  }
}
