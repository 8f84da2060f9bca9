/*
 * Gson model of a page of sign-ups: "data" wraps the users on this page together with totalCount,
 * the count the server reports.
 */
package co.classplus.app.data.model.videostore.recommendCourse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A page of the users who signed up in the org's app. */
public class SignupsResponse {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("users")
    private ArrayList<RecommendUser> users = new ArrayList<>();
    @SerializedName("totalCount")
    private int totalCount;

    public ArrayList<RecommendUser> getUsers() {
      return users;
    }

    public int getTotalCount() {
      return totalCount;
    }
  }
}
