/*
 * Gson model of a titled set of StaggeredTextItemModel chips with an optional view-all CTAModel.
 */
package co.classplus.app.data.model.wellenia.StaggeredText;

import com.google.gson.annotations.SerializedName;

/**
 * Text chips laid out staggered.
 */
public class StaggeredTextModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  /**
   * Null when the key is absent; otherwise the list keeps the order of the JSON array.
   */
  @SerializedName("items")
  private java.util.ArrayList<co.classplus.app.data.model.wellenia.StaggeredText.StaggeredTextItemModel> items;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.StaggeredText.StaggeredTextItemModel> getItems() {
    return items;
  }
}
