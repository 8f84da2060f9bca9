/*
 * Gson model of an action-card carousel: a title, an optional view-all CTAModel, an image URL and
 * CardResponseModel cards, all read-only once parsed.
 */
package co.classplus.app.data.model.wellenia.ActionCarousel;

import com.google.gson.annotations.SerializedName;

/**
 * A carousel of action cards.
 */
public class ActionCarouselModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  @SerializedName("imageUrl")
  private String imageUrl;

  /**
   * Null, not empty, when the JSON has no cards key, because no default list is set.
   */
  @SerializedName("cards")
  private java.util.ArrayList<co.classplus.app.data.model.wellenia.CardResponseModel> cards;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.CardResponseModel> getCards() {
    return cards;
  }
}
