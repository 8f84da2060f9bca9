/*
 * Gson model whose top-level "data" array is read straight into the list of tabs, with no wrapper
 * object in between.
 */
package co.classplus.app.data.model.videostore.storetabs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The store's tabs, as GET v2/course/store/tabs answers. */
public class StoreTabsModel {

  @SerializedName("data")
  private ArrayList<TabModel> tabs;

  public ArrayList<TabModel> getTabs() {
    return tabs;
  }
}
