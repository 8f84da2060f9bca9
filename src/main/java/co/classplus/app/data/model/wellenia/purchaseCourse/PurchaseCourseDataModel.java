/*
 * Gson fills this model with the section's title and view-all action, a heading and a description
 * with their colours, a background image and the course cards, each parsed as CardResponseModel.
 * Only getters are offered.
 */
package co.classplus.app.data.model.wellenia.purchaseCourse;

import com.google.gson.annotations.SerializedName;

/**
 * A carousel of courses to buy.
 */
public class PurchaseCourseDataModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  @SerializedName("heading")
  private String heading;

  @SerializedName("description")
  private String description;

  /**
   * Colours stay raw strings here; parsing them and falling back on a bad value is left to the
   * view.
   */
  @SerializedName("headingColor")
  private String headingColor;

  @SerializedName("descriptionColor")
  private String descriptionColor;

  /**
   * An image reference kept as the JSON string; null when absent.
   */
  @SerializedName("bgImage")
  private String bgImage;

  /**
   * Null, not empty, when the cards key is missing.
   */
  @SerializedName("cards")
  private java.util.ArrayList<co.classplus.app.data.model.wellenia.CardResponseModel> cards;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public String getHeading() {
    return heading;
  }

  public String getDescription() {
    return description;
  }

  public String getHeadingColor() {
    return headingColor;
  }

  public String getDescriptionColor() {
    return descriptionColor;
  }

  public String getBgImage() {
    return bgImage;
  }

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.CardResponseModel> getCards() {
    return cards;
  }
}
