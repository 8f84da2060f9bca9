/*
 * Gson model for a student row in the coupon details, shown by StudentListAdapter from
 * CouponDetailsModel's students list.
 */
package co.classplus.app.ui.tutor.couponManagement.couponModels;

import com.google.gson.annotations.SerializedName;

/** A student a coupon is for. */
public class UsersModel {

  @SerializedName("name")
  private String name;
  /**
   * Kept as text, as sent.
   */
  @SerializedName("number")
  private String number;
  @SerializedName("photo")
  private String photo;

  public String getName() {
    return name;
  }

  public String getNumber() {
    return number;
  }

  public String getPhoto() {
    return photo;
  }
}
