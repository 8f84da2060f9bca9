/*
 * Unwraps "data" and then "responseData" into a list of BatchProgressModel rows. Each level is
 * null when its key is absent, so check both before use.
 */
package co.classplus.app.data.model.studentprofile.batch;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The batches tab of a profile: the student's batches.
 */
public class BatchProgressResponse {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("responseData")
    private ArrayList<BatchProgressModel> responseData;

    public ArrayList<BatchProgressModel> getResponseData() {
      return responseData;
    }
  }
}
