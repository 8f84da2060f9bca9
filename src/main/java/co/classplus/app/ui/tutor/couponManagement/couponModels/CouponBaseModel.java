/*
 * Gson model for the lookup of a coupon by its code, read by CouponDetails in showCouponApplied.
 * The response holds either a Data that wraps one Coupon or a list of GraphQlError messages. Every
 * field is a boxed or object type, so anything absent from the JSON stays null and readers must
 * null-check it.
 */
package co.classplus.app.ui.tutor.couponManagement.couponModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The answer of the coupon-by-code query: the coupon, or the errors. */
public class CouponBaseModel {

  /**
   * When null, CouponDetails.showCouponApplied returns without changing its header.
   */
  @SerializedName("data")
  private Data data;
  @SerializedName("errors")
  private ArrayList<GraphQlError> errors;

  public Data getData() {
    return data;
  }

  public ArrayList<GraphQlError> getErrors() {
    return errors;
  }

  /** After the query's mapper: the user's coupon. */
  public static class Data {
    @SerializedName("coupon")
    private Coupon coupon;

    public Coupon getCoupon() {
      return coupon;
    }
  }

  /** A coupon. */
  public static class Coupon {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    /**
     * Same key as the creation body's startDateTime, which carries epoch milliseconds.
     */
    @SerializedName("startDateTime")
    private Long startDateTime;
    @SerializedName("endDateTime")
    private Long endDateTime;
    /**
     * A Float, while the creation screen sends a whole number; CouponDetails passes null as 0.
     */
    @SerializedName("amount")
    private Float amount;
    /**
     * Exactly "PERCENTAGE" selects the percent text in CouponDetails; any other value gets the
     * flat text.
     */
    @SerializedName("discountType")
    private String discountType;
    @SerializedName("isExpired")
    private Boolean isExpired;

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public String getCode() {
      return code;
    }

    public Long getStartDateTime() {
      return startDateTime;
    }

    public Long getEndDateTime() {
      return endDateTime;
    }

    public Float getAmount() {
      return amount;
    }

    public String getDiscountType() {
      return discountType;
    }

    public Boolean getIsExpired() {
      return isExpired;
    }
  }

  /** An error of the query. */
  public static class GraphQlError {
    @SerializedName("message")
    private String message;

    public String getMessage() {
      return message;
    }
  }
}
