/*
 * Follows the GraphQL shape of an errors list beside data, reusing CourseCouponsModel's
 * GraphQlError and Coupon types. errors is null rather than empty when none are sent, and data may
 * also be null.
 */
package co.classplus.app.data.model.videostore.overview;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A page of a course's coupons (or the coupon claimed on it and the price with it) as the GraphQL query's mapper answers, or its errors. */
public class CouponOverviewResponse {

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
    @SerializedName("couponsList")
    private ArrayList<CourseCouponsModel.Coupon> couponsList;
    /**
     * totalCount and price are primitives, so they read 0 when a query doesn't return them. For
     * example, a coupon-list reply leaves price at 0.
     */
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("price")
    private long price;

    public ArrayList<CourseCouponsModel.Coupon> getCouponsList() {
      return couponsList;
    }

    public int getTotalCount() {
      return totalCount;
    }

    /** The student's price query: what the course costs with the coupon claimed on it. */
    public long getPrice() {
      return price;
    }
  }
}
