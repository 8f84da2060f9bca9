/*
 * Gson fills the list of schemes from the "data" array.
 */
package co.classplus.app.data.model.payments.zentelix;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The EMI schemes of the org. */
public class ZenteLixSchemesResponse {

  /**
   * Starts empty, so without a "data" key getData returns an empty list instead of null.
   */
  @SerializedName("data")
  private ArrayList<ZenteLixScheme> data = new ArrayList<>();

  public ArrayList<ZenteLixScheme> getData() {
    return data;
  }
}
