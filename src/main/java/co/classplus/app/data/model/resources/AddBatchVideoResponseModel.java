/*
 * Gson reads the share data nested under "data", then "shareabilityData". Either getter gives null
 * when its key is missing, so check getData() first.
 */
package co.classplus.app.data.model.resources;

import co.classplus.app.ui.common.appSharability.data.AppSharingData;
import com.google.gson.annotations.SerializedName;

/** The answer to adding a video: what its share button shares. */
public class AddBatchVideoResponseModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("shareabilityData")
    private AppSharingData shareabilityData;

    public AppSharingData getShareabilityData() {
      return shareabilityData;
    }
  }
}
