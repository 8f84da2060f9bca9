/*
 * Holds one course in the store's list, filled by Gson and read-only afterwards. Its flags are
 * ints, some primitive and some boxed, so absent keys read 0 for some and null for others. The
 * card's look comes from two nested Label objects and a Likes object.
 */
package co.classplus.app.data.model.videostore.course;

import com.google.gson.annotations.SerializedName;

/** A course as the store lists it. */
public class CourseBaseModel {

  @SerializedName("id")
  private int id;
  @SerializedName("name")
  private String name;
  @SerializedName("thumbnail")
  private String thumbnail;
  @SerializedName("faded")
  private int faded;
  /**
   * The JSON key description lands in courseDescription, because SerializedName decides the key,
   * not the field name.
   */
  @SerializedName("description")
  private String courseDescription;
  @SerializedName("isNew")
  private int isNew;
  @SerializedName("freeResources")
  private int freeResources;
  /**
   * price and discount are parsed separately, and this class never combines them into a final
   * price.
   */
  @SerializedName("price")
  private float price;
  @SerializedName("discount")
  private float discount;
  /**
   * Starts at -1, so a missing key leaves -1 instead of Java's default 0, and "not sent" can be
   * told apart from an explicit 0. Gson keeps this initializer because the class has a no-argument
   * constructor.
   */
  @SerializedName("isPurchased")
  private int isPurchased = -1;
  /**
   * The boxed flags here are null when absent, while the primitive ones (faded, isNew,
   * freeResources, isOwn) read 0.
   */
  @SerializedName("isReselling")
  private Integer isReselling;
  @SerializedName("isGlobal")
  private Integer isGlobal;
  @SerializedName("isLifetime")
  private Integer isLifetime;
  @SerializedName("expiresAt")
  private String expiresAt;
  @SerializedName("isFeatured")
  private Integer isFeatured;
  @SerializedName("isOwn")
  private int isOwn;
  @SerializedName("label")
  private Label label;
  @SerializedName("likes")
  private Likes likes;
  /**
   * tag reuses the nested Label type, with text, icon and colours. It is not the top-level Label
   * class in this package, which adds header and subHeader.
   */
  @SerializedName("tag")
  private Label tag;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public int getFaded() {
    return faded;
  }

  public String getCourseDescription() {
    return courseDescription;
  }

  public int getIsNew() {
    return isNew;
  }

  public int getFreeResources() {
    return freeResources;
  }

  public float getPrice() {
    return price;
  }

  public float getDiscount() {
    return discount;
  }

  public int getIsPurchased() {
    return isPurchased;
  }

  public Integer getIsReselling() {
    return isReselling;
  }

  public Integer getIsGlobal() {
    return isGlobal;
  }

  public Integer getIsLifetime() {
    return isLifetime;
  }

  public String getExpiresAt() {
    return expiresAt;
  }

  public Integer getIsFeatured() {
    return isFeatured;
  }

  public int getIsOwn() {
    return isOwn;
  }

  public Label getLabel() {
    return label;
  }

  public Likes getLikes() {
    return likes;
  }

  public Label getTag() {
    return tag;
  }

  /** A label or tag drawn on the course card. */
  public static class Label {
    @SerializedName("text")
    private String text;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("bgColor")
    private String bgColor;
    @SerializedName("color")
    private String color;

    public String getText() {
      return text;
    }

    public String getIconUrl() {
      return iconUrl;
    }

    public String getBgColor() {
      return bgColor;
    }

    public String getColor() {
      return color;
    }
  }

  /** The course's likes. */
  public static class Likes {
    @SerializedName("value")
    private String value;
    @SerializedName("icon")
    private String icon;

    public String getValue() {
      return value;
    }

    public String getIcon() {
      return icon;
    }
  }
}
