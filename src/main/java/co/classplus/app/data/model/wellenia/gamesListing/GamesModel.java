/*
 * Gson model holding only a title and an optional view-all CTAModel; no list of games is parsed
 * here.
 */
package co.classplus.app.data.model.wellenia.gamesListing;

import com.google.gson.annotations.SerializedName;

/**
 * A listing of games.
 */
public class GamesModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }
}
