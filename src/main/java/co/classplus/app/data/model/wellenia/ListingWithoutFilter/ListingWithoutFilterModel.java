/*
 * Gson model of a titled list whose items are ListingWithoutFilterItemModel rows, with an optional
 * view-all CTAModel.
 */
package co.classplus.app.data.model.wellenia.ListingWithoutFilter;

import com.google.gson.annotations.SerializedName;

/**
 * A list of items under a title.
 */
public class ListingWithoutFilterModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  /**
   * Null rather than empty when the key is absent, because no default list is set; the JSON
   * array's order is kept.
   */
  @SerializedName("items")
  private java.util.ArrayList<co.classplus.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel> items;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel> getItems() {
    return items;
  }
}
