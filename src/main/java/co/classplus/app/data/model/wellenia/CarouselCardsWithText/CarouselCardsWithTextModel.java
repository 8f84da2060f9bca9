/*
 * Gson model of a card carousel with a heading and description in addition to its title. The cards
 * use the shared CardResponseModel, and the view-all link uses the shared CTAModel.
 */
package co.classplus.app.data.model.wellenia.CarouselCardsWithText;

import com.google.gson.annotations.SerializedName;

/**
 * A carousel of cards under a heading and description.
 */
public class CarouselCardsWithTextModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  @SerializedName("heading")
  private String heading;

  @SerializedName("description")
  private String description;

  /**
   * Null when the key is missing. There is no empty default, so check for null before iterating.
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

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.CardResponseModel> getCards() {
    return cards;
  }
}
