/*
 * Unwraps the tab list the backend sends under data.tabs and lets code read or replace it.
 */
package co.classplus.app.data.model.batch.settings;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** The tabs of a batch, in order. */
public class BatchTabsOrderSettings {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public void setData(Data data) {
    this.data = data;
  }


  /**
   * The tab order is the list order. The strings are kept as sent, and the list is null if the key
   * is missing.
   */
  public static class Data {

    @SerializedName("tabs")
    private ArrayList<String> tabs;

    public ArrayList<String> getTabs() {
      return tabs;
    }

    public void setTabs(ArrayList<String> tabs) {
      this.tabs = tabs;
    }

  }

}
