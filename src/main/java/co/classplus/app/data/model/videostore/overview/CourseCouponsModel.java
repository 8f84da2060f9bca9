/*
 * Holds the GraphQL reply for a course's coupons: an errors list of GraphQlError messages, and
 * data whose coupons array wraps each Coupon in a CouponItem, matching JSON shaped as coupons:
 * [{coupon: {...}}]. GraphQlError and Coupon are also used by the other overview responses in this
 * package.
 */
package co.classplus.app.data.model.videostore.overview;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The coupons that apply to a course, as the GraphQL query answers, or its errors. */
public class CourseCouponsModel {

  @SerializedName("errors")
  private ArrayList<GraphQlError> errors;
  @SerializedName("data")
  private CouponsData data;

  public ArrayList<GraphQlError> getErrors() {
    return errors;
  }

  public CouponsData getData() {
    return data;
  }

  public static class GraphQlError {
    @SerializedName("message")
    private String message;

    public String getMessage() {
      return message;
    }
  }

  public static class CouponsData {
    @SerializedName("coupons")
    private ArrayList<CouponItem> coupons = new ArrayList<>();

    public ArrayList<CouponItem> getCoupons() {
      return coupons;
    }
  }

  public static class CouponItem {
    /**
     * Each entry adds one level, so reaching a code takes
     * getData().getCoupons().get(i).getCoupon().getCode(). getCoupon() is null if an entry lacks
     * coupon.
     */
    @SerializedName("coupon")
    private Coupon coupon;

    public Coupon getCoupon() {
      return coupon;
    }
  }

  public static class Coupon {
    @SerializedName("id")
    private String id;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    /**
     * amount is a float whose meaning depends on discountType, a string this class does not
     * interpret.
     */
    @SerializedName("amount")
    private float amount;
    @SerializedName("discountType")
    private String discountType;
    @SerializedName("redeemId")
    private String redeemId;

    public String getId() {
      return id;
    }

    public String getCode() {
      return code;
    }

    public String getName() {
      return name;
    }

    public float getAmount() {
      return amount;
    }

    public String getDiscountType() {
      return discountType;
    }

    public String getRedeemId() {
      return redeemId;
    }
  }
}
