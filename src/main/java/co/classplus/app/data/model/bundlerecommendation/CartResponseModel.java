/*
 * Read-only Gson wrapper of the order id and amount under "data". Only deserialization sets them.
 */
package co.classplus.app.data.model.bundlerecommendation;

import com.google.gson.annotations.SerializedName;

/** The order the backend made for a course to be paid. */
public class CartResponseModel {

  @SerializedName("data")
  private Cart data;

  public Cart getData() {
    return data;
  }

  public static class Cart {
    @SerializedName("orderId")
    private String orderId;
    /**
     * A long, so it is parsed as a whole number. A missing key leaves it 0.
     */
    @SerializedName("amount")
    private long amount;

    public String getOrderId() {
      return orderId;
    }

    public long getAmount() {
      return amount;
    }
  }
}
