/*
 * Extends BaseResponseModel. Its "data" is a plain array of tabs, kept in the order received.
 */
package co.classplus.app.data.model.dynamicStore;

import co.classplus.app.data.model.base.BaseResponseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** The store's tabs, in order. */
public class DynamicStoreTabsResponse extends BaseResponseModel {

  @SerializedName("data")
  private ArrayList<DynamicStoreTabsModel> data;

  public ArrayList<DynamicStoreTabsModel> getData() {
    return data;
  }
}
