/*
 * Gson fills this model with a title, a view-all call to action and the live class cards, which
 * parse as LiveClassResponse.
 */
package co.classplus.app.data.model.wellenia.liveClasses;

import com.google.gson.annotations.SerializedName;

/**
 * A carousel of live classes.
 */
public class LiveClassesModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  /**
   * Null when the cards key is missing; callers must check before iterating.
   */
  @SerializedName("cards")
  private java.util.ArrayList<co.classplus.app.data.model.wellenia.LiveClassResponse> cards;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.LiveClassResponse> getCards() {
    return cards;
  }
}
