/*
 * Gson wrapper of one CallbackRequestData under "data". It is null when the key is absent.
 */
package co.classplus.app.data.model.callnhelp;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to a callback request: {"data": CallbackRequestData}.
 */
public class CallbackRequestResponse {

  @SerializedName("data")
  private CallbackRequestData data;

  public CallbackRequestData getData() {
    return data;
  }

  public void setData(CallbackRequestData data) {
    this.data = data;
  }
}
