/*
 * Read-only Gson wrapper of one status string. It is not mapped to an enum, so any value passes
 * through, and a missing one is null.
 */
package co.classplus.app.data.model.bundlerecommendation;

import com.google.gson.annotations.SerializedName;

/** An order's payment status. */
public class OrderStatusResponse {

  @SerializedName("data")
  private OrderStatus data;

  public OrderStatus getData() {
    return data;
  }

  public static class OrderStatus {
    @SerializedName("status")
    private String status;

    public String getStatus() {
      return status;
    }
  }
}
