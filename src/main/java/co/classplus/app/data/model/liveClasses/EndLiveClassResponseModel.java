/*
 * Reads the message string from the reply to ending a live class.
 */
package co.classplus.app.data.model.liveClasses;

import com.google.gson.annotations.SerializedName;

/** The answer to ending a live class. */
public class EndLiveClassResponseModel {

  @SerializedName("message")
  private String message;

  public String getMessage() {
    return message;
  }
}
