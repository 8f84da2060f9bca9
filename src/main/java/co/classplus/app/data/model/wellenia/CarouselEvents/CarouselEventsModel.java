/*
 * Gson model of an events carousel with a title, an optional view-all CTAModel and
 * CardResponseModel cards, the same card type the other carousels use.
 */
package co.classplus.app.data.model.wellenia.CarouselEvents;

import com.google.gson.annotations.SerializedName;

/**
 * A carousel of event cards.
 */
public class CarouselEventsModel {

  @SerializedName("title")
  private String title;

  /**
   * Null when the section has no view-all link.
   */
  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  @SerializedName("cards")
  private java.util.ArrayList<co.classplus.app.data.model.wellenia.CardResponseModel> cards;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.CardResponseModel> getCards() {
    return cards;
  }
}
