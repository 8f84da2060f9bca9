/*
 * Gson model of the response; only data.result is read, and either level is null when the JSON
 * leaves it out.
 */
package app.platform.core.ui.feature.payments.model;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to creating or updating a fee record; a result, when present, tells what it
 * could not do (such as students that already have the record).
 */
public class FeeRecordCreateResponse {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("result")
    private String result;

    public String getResult() {
      return result;
    }
  }
}
