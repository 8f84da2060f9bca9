/*
 * Gson model for a course row in the coupon details, read by CourseSelectedAdapter through
 * CouponDetailsModel.
 */
package co.classplus.app.ui.tutor.couponManagement.couponModels;

import com.google.gson.annotations.SerializedName;

/** A course a coupon covers. */
public class CoursesModel {

  @SerializedName("title")
  private String title;
  /**
   * Null when absent; the creator's name sits one level down.
   */
  @SerializedName("createdBy")
  private CreatedBy createdBy;
  /**
   * Primitive floats, so a price or discount missing from the JSON reads as 0 rather than null.
   */
  @SerializedName("price")
  private float price;
  @SerializedName("discount")
  private float discount;
  @SerializedName("thumbnail")
  private String thumbnail;

  public String getTitle() {
    return title;
  }

  public CreatedBy getCreatedBy() {
    return createdBy;
  }

  public float getPrice() {
    return price;
  }

  public float getDiscount() {
    return discount;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  /** Who made the course. */
  public static class CreatedBy {
    @SerializedName("name")
    private String name;

    public String getName() {
      return name;
    }
  }
}
