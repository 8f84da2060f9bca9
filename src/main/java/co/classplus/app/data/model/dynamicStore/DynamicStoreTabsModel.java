/*
 * Read-only Gson model of one store tab: name, card query, search flag and category id string.
 */
package co.classplus.app.data.model.dynamicStore;

import com.google.gson.annotations.SerializedName;

/** One tab of the store: its name, the query of its cards, and whether it shows a search. */
public class DynamicStoreTabsModel {

  @SerializedName("name")
  private String name;
  @SerializedName("query")
  private String query;
  /**
   * A primitive boolean, so an absent key reads as false and hides search.
   */
  @SerializedName("showSearch")
  private boolean showSearch;
  /**
   * Kept as a String even though it is an id, and passed through unchanged.
   */
  @SerializedName("tabCategoryId")
  private String tabCategoryId;

  public String getName() {
    return name;
  }

  public String getQuery() {
    return query;
  }

  public boolean getShowSearch() {
    return showSearch;
  }

  public String getTabCategoryId() {
    return tabCategoryId;
  }
}
