/*
 * Gson wrapper of the coupon list; a missing data field is null, which CouponListing replaces with
 * an empty list.
 */
package co.classplus.app.ui.tutor.couponManagement.couponModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The org's coupons (GET v2/coupons). */
public class CouponListResponse {

  @SerializedName("data")
  private ArrayList<CouponListingModel> data;

  public ArrayList<CouponListingModel> getData() {
    return data;
  }
}
