package co.classplus.app.data.model.base;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's plain answer: a status and a message.
 */
public class BaseResponseModel {

  @SerializedName("status")
  private String status;

  @SerializedName("message")
  private String message;

  public String getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }
}
