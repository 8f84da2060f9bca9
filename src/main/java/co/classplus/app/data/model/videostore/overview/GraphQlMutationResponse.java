/*
 * Uses the same errors-beside-data shape as the other GraphQL responses here, with data carrying
 * only an id string. getData() is null when the reply has no data object.
 */
package co.classplus.app.data.model.videostore.overview;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A coupon redeemed or reversed through a GraphQL mutation: the redeem's id, or its errors. */
public class GraphQlMutationResponse {

  @SerializedName("errors")
  private ArrayList<CourseCouponsModel.GraphQlError> errors;
  @SerializedName("data")
  private Data data;

  public ArrayList<CourseCouponsModel.GraphQlError> getErrors() {
    return errors;
  }

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("id")
    private String id;

    public String getId() {
      return id;
    }
  }
}
