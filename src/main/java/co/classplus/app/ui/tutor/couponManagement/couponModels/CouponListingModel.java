/*
 * Gson model for one row of the coupon list, fed to CouponListAdapter by CouponListing. Values
 * arrive preformatted as strings or labels; nothing here computes them.
 */
package co.classplus.app.ui.tutor.couponManagement.couponModels;

import com.google.gson.annotations.SerializedName;

/** A coupon as the org's coupon list shows it. */
public class CouponListingModel {

  @SerializedName("name")
  private String name;
  /**
   * Display text, unlike CouponBaseModel's numeric amount with its separate discountType.
   */
  @SerializedName("discount")
  private String discount;
  @SerializedName("couponType")
  private Label couponType;
  @SerializedName("couponStatus")
  private Label couponStatus;
  /**
   * Its code is what CouponListing passes as PARAM_COUPON_CODE; when this object or its code is
   * absent, the details screen receives null and loads nothing.
   */
  @SerializedName("couponCode")
  private CouponCode couponCode;
  @SerializedName("usageHistory")
  private String usageHistory;

  public String getName() {
    return name;
  }

  public String getDiscount() {
    return discount;
  }

  public Label getCouponType() {
    return couponType;
  }

  public Label getCouponStatus() {
    return couponStatus;
  }

  public CouponCode getCouponCode() {
    return couponCode;
  }

  public String getUsageHistory() {
    return usageHistory;
  }

  /** A coloured label: the coupon's type or status. */
  public static class Label {
    @SerializedName("name")
    private String name;
    @SerializedName("color")
    private String color;

    public String getName() {
      return name;
    }

    public String getColor() {
      return color;
    }
  }

  /** The coupon's code and the label shown before it. */
  public static class CouponCode {
    @SerializedName("label")
    private String label;
    @SerializedName("code")
    private String code;

    public String getLabel() {
      return label;
    }

    public String getCode() {
      return code;
    }
  }
}
