/*
 * Unwraps "data" and then "responseData" into the section list, keeping the JSON array's order.
 * Each level is null when its key is missing.
 */
package co.classplus.app.data.model.studentprofile.info;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The info tab of a profile: its sections in order.
 */
public class InfoResponseModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("responseData")
    private ArrayList<InfoAdapterModel> responseData;

    public ArrayList<InfoAdapterModel> getResponseData() {
      return responseData;
    }
  }
}
