/*
 * Gson model for one history row, shown by CouponHistoryAdapter from CouponDetailsModel's history
 * list.
 */
package co.classplus.app.ui.tutor.couponManagement.couponModels;

import com.google.gson.annotations.SerializedName;

/** One entry of a coupon's use history. */
public class CouponHistoryModel {

  @SerializedName("name")
  private String name;
  @SerializedName("text")
  private String text;
  /**
   * Colour and time are kept as the strings sent; nothing here parses them.
   */
  @SerializedName("color")
  private String color;
  @SerializedName("updatedAt")
  private String updatedAt;

  public String getName() {
    return name;
  }

  public String getText() {
    return text;
  }

  public String getColor() {
    return color;
  }

  public String getUpdatedAt() {
    return updatedAt;
  }
}
