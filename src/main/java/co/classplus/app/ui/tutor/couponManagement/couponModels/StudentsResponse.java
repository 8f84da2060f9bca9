/*
 * Gson wrapper of the selectable students; CouponCreateDiscountType passes data, possibly null, to
 * StudentSelectionAdapter.setUsers.
 */
package co.classplus.app.ui.tutor.couponManagement.couponModels;

import com.google.gson.annotations.SerializedName;

import app.coupon.studentselection.BaseUser;
import java.util.ArrayList;

/** The org's students a coupon may be for (GET v2/coupons/students). */
public class StudentsResponse {

  @SerializedName("data")
  private ArrayList<BaseUser> data;

  public ArrayList<BaseUser> getData() {
    return data;
  }
}
